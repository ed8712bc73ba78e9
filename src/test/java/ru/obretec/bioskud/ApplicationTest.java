/*
 * Checks that the started application has its schema and seed data: the expected public tables
 * exist, and the admin operator plus two subsystem accounts are present with their user types.
 */
package ru.obretec.bioskud;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class ApplicationTest extends IntegrationTest {

    @Test
    void startsWithSchemaAndSeedUsers() {
        assertThat(jdbc.queryForList("SELECT table_name FROM information_schema.tables WHERE table_schema = 'public'", String.class))
                .contains("device", "registry", "template", "ident_log", "settings", "users", "stage", "stage_vector");
        assertThat(jdbc.queryForList("SELECT login || ':' || type FROM users", String.class))
                .contains("admin:USER", "ebs:SUBSYSTEM", "norvix:SUBSYSTEM");
    }
}
