/*
 * Checks authentication and role separation across basic auth, device tokens, subsystem tokens and
 * a forged JWT. Bad or missing credentials must give 401, while valid credentials on another
 * role's path must give 403. Each request sends an empty JSON object so the body never decides the
 * result.
 */
package ru.obretec.bioskud;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Base64;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

class SecurityTest extends IntegrationTest {
    /**
     * A path that admin basic auth may reach and that device and subsystem tokens may not.
     */
    private static final String OPERATOR_PATH = "/api/v1/device/types";

    private HttpStatus status(HttpMethod method, String url, String auth) {
        return call(method, url, auth, "{}").getStatusCode();
    }

    @Test
    void missingOrWrongCredentialsAreUnauthorized() {
        assertThat(status(GET, OPERATOR_PATH, null)).isEqualTo(HttpStatus.UNAUTHORIZED);
        // A wrong password is rejected like no credentials at all.
        assertThat(status(GET, OPERATOR_PATH, "Basic " + Base64.getEncoder().encodeToString("admin:wrong".getBytes())))
                .isEqualTo(HttpStatus.UNAUTHORIZED);
        // A subsystem name with an empty password does not count as a login.
        assertThat(status(GET, OPERATOR_PATH, "Basic " + Base64.getEncoder().encodeToString("ebs:".getBytes())))
                .isEqualTo(HttpStatus.UNAUTHORIZED);
        // A well-formed HS512 token with the SUBSYSTEM role but the wrong signing key must be
        // rejected as unauthenticated, not merely forbidden.
        String forged = Jwts.builder().setSubject("2").claim("roles", Collections.singletonList("SUBSYSTEM"))
                .signWith(SignatureAlgorithm.HS512, "another-key".getBytes()).compact();
        assertThat(status(GET, "/public/api/v1/registry/activate/x", "Bearer " + forged)).isEqualTo(HttpStatus.UNAUTHORIZED);
    }

    @Test
    void eachRoleIsKeptToItsOwnPaths() {
        String device = deviceToken(newDevice().get("id").asLong());
        String subsystem = subsystemToken("norvix");

        // Device tokens reach neither operator paths nor the public subsystem API.
        assertThat(status(GET, OPERATOR_PATH, device)).isEqualTo(HttpStatus.FORBIDDEN);
        assertThat(status(POST, "/public/api/v1/registry/save", device)).isEqualTo(HttpStatus.FORBIDDEN);
        // Subsystem tokens are limited to the public API, so operator, subsystem admin and
        // identification paths are refused.
        assertThat(status(GET, OPERATOR_PATH, subsystem)).isEqualTo(HttpStatus.FORBIDDEN);
        assertThat(status(GET, "/api/v1/subsystem/list", subsystem)).isEqualTo(HttpStatus.FORBIDDEN);
        assertThat(status(POST, "/api/v1/identify/face", subsystem)).isEqualTo(HttpStatus.FORBIDDEN);
        // Admin credentials are refused on the public subsystem API and on the device path
        // /api/v1/in.
        assertThat(status(GET, "/public/api/v1/registry/activate/x", ADMIN)).isEqualTo(HttpStatus.FORBIDDEN);
        assertThat(status(POST, "/api/v1/in", ADMIN)).isEqualTo(HttpStatus.FORBIDDEN);
    }
}
