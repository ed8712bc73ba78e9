/*
 * Drives the subsystem-facing registry API with a subsystem token and checks each result through
 * the admin registry list. Saves are matched by extId, so a repeated save edits the same person.
 * Batch save, deactivate and activate follow the same path.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

class PublicApiResourceTest extends IntegrationTest {

    /**
     * Builds a person body with the given extId and docNum, always claiming supplier "rtk", so
     * tests can see which supplier the server actually stores.
     */
    private String person(String extId, String docNum) {
        return "{\"lastName\": \"Петров\", \"firstName\": \"Пётр\", \"supplier\": \"rtk\", \"extId\": \"" + extId
                + "\", \"docNum\": \"" + docNum + "\"}";
    }

    /**
     * Finds the person through the admin list, searching by extId, and takes the first hit; each
     * test uses a random UUID extId so that hit is the one just saved.
     */
    private JsonNode stored(String extId) {
        return call(POST, "/api/v1/registry/list", ADMIN, "{\"search\": \"" + extId + "\"}").getBody().get(0);
    }

    @Test
    void subsystemSavesAndEditsPersonWithPassport() {
        String token = subsystemToken("norvix");
        String extId = UUID.randomUUID().toString();
        call(POST, "/public/api/v1/registry/save", token, person(extId, "4510 000001"));
        // Same extId as the previous save, so this edits the person rather than adding a second
        // one.
        call(POST, "/public/api/v1/registry/save", token, person(extId, "4510 000002"));

        JsonNode person = stored(extId);
        // The stored supplier comes from the calling subsystem's token, not from the "rtk" sent in
        // the body.
        assertThat(person.get("supplier").asText()).isEqualTo("norvix");
        // docNum in the request is stored under params.passport, and the later value wins.
        assertThat(person.get("params").get("passport").asText()).isEqualTo("4510 000002");
    }

    @Test
    void batchIsSavedThenDeactivatedAndActivated() {
        String token = subsystemToken("ebs");
        String first = UUID.randomUUID().toString();
        String second = UUID.randomUUID().toString();
        call(POST, "/public/api/v1/registry/save-batch", token, "[" + person(first, "1") + ", " + person(second, "2") + "]");
        assertThat(stored(second).get("params").get("passport").asText()).isEqualTo("2");

        call(GET, "/public/api/v1/registry/deactivate/" + first, token, null);
        // Deactivation sets sysStatus to D, and activation sets it back to A.
        assertThat(stored(first).get("sysStatus").asText()).isEqualTo("D");
        call(GET, "/public/api/v1/registry/activate/" + first, token, null);
        assertThat(stored(first).get("sysStatus").asText()).isEqualTo("A");

        // An extId that was never saved gives 404 instead of an empty success.
        assertThat(call(GET, "/public/api/v1/registry/activate/" + UUID.randomUUID(), token, null).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
    }
}
