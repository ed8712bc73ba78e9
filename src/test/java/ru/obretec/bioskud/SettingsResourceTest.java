/*
 * Checks the settings API: the fixed list of value types, single and batch saves keyed by code,
 * and search.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

class SettingsResourceTest extends IntegrationTest {

    @Test
    void typesAreListed() {
        // The whole array is compared as a string, so both the order and the set of type names
        // matter.
        assertThat(call(GET, "/api/v1/settings/types", ADMIN, null).getBody().toString())
                .isEqualTo("[\"STRING\",\"LONG\",\"LOCAL_DATE\",\"FLOAT\"]");
    }

    @Test
    void settingIsAddedThenEditedByCodeAndFound() {
        // A random code keeps the later search from matching settings left by other tests.
        String code = "test." + UUID.randomUUID();
        JsonNode added = call(POST, "/api/v1/settings/save", ADMIN,
                "{\"code\": \"" + code + "\", \"type\": \"LONG\", \"value\": \"1\", \"description\": \"Попытки\"}").getBody();
        // The first item repeats an existing code, so it edits that setting; the second item
        // creates a sibling with the suffix ".other".
        JsonNode all = call(POST, "/api/v1/settings/save-all", ADMIN, "[{\"code\": \"" + code + "\", \"type\": \"LONG\", "
                + "\"value\": \"3\"}, {\"code\": \"" + code + ".other\", \"type\": \"STRING\", \"value\": \"x\"}]").getBody();
        // Same id shows that save-all updated the setting instead of inserting a copy.
        assertThat(all.get(0).get("id")).isEqualTo(added.get("id"));

        JsonNode found = call(POST, "/api/v1/settings/list", ADMIN, "{\"search\": \"" + code + "\"}").getBody();
        // The search on the base code matches both settings, expected in the order "3", then "x".
        assertThat(found.findValuesAsText("value")).containsExactly("3", "x");
    }
}
