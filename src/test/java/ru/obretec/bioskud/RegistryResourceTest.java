/*
 * Covers the operator registry API end to end: saving a person with face templates, the commands
 * sent to the bio server queue, search filters, fetching the stored photo, and removal. Template
 * rows hold the mock vendor's descriptor, while the original photo stays retrievable separately.
 * Error cases check the status and the error code in the body.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import ru.obretec.bioskud.dto.BioServerActionCode;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;
import ru.obretec.bioskud.rest.MockResource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

class RegistryResourceTest extends IntegrationTest {
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 7};
    /**
     * One face template in request form, with the photo bytes Base64-encoded in the bio field.
     */
    private static final String FACE = "{\"bio\": \"" + Base64.getEncoder().encodeToString(PHOTO) + "\", \"modality\": \"face\"}";

    /**
     * Number of people the admin list returns for the given search body.
     */
    private int found(String search) {
        return call(POST, "/api/v1/registry/list", ADMIN, search).getBody().size();
    }

    @Test
    void personIsSavedWithVendorDescriptorsListedFoundAndRemoved() {
        // Every later ADD, UPDATE or DELETE check reads commands from this queue by template id.
        String queue = bioServerQueue();
        JsonNode person = newPerson("[" + FACE + "]");
        long id = person.get("id").asLong();
        long templateId = person.get("templates").get(0).get("id").asLong();
        assertThat(receivedCommand(queue, BioServerActionCode.ADD.getValue(), templateId)).isTrue();
        // The template column stores the descriptor from MockResource rather than the uploaded
        // photo.
        assertThat(jdbc.queryForObject("SELECT template FROM template WHERE id = ?", byte[].class, templateId))
                .isEqualTo(new MockResource().descriptor(null));

        String extId = person.get("extId").asText();
        // The hasTemplates filter narrows the extId search: true finds the person with one face
        // template, and false finds nobody.
        assertThat(found("{\"search\": \"" + extId + "\", \"hasTemplates\": true}")).isEqualTo(1);
        assertThat(found("{\"search\": \"" + extId + "\", \"hasTemplates\": false}")).isZero();

        assertThat(call(GET, "/api/v1/registry/get/" + id, ADMIN, null).getBody().get("templates")).hasSize(1);
        // The original photo bytes come back from the bio endpoint, here reached with basic auth
        // as admin.
        assertThat(rest.withBasicAuth("admin", "admin").getForObject("/api/v1/template/bio/" + templateId, byte[].class))
                .isEqualTo(PHOTO);

        call(DELETE, "/api/v1/registry/remove/" + id, ADMIN, null);
        assertThat(call(GET, "/api/v1/registry/get/" + id, ADMIN, null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        // Removing the person also removes their template rows.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM template WHERE registry_id = ?", Integer.class, id)).isZero();
    }

    @Test
    void editSendsUpdateAndAddAndTemplateRemovalSendsDelete() {
        String queue = bioServerQueue();
        JsonNode person = newPerson("[" + FACE + "]");
        long kept = person.get("templates").get(0).get("id").asLong();

        // The edit keeps the existing template by id with a new bio and appends FACE without an
        // id, so the server should update one template and add the other.
        String edit = "{\"id\": " + person.get("id") + ", \"lastName\": \"Иванова\", \"firstName\": \"Анна\", "
                + "\"supplier\": \"bioskud\", \"extId\": " + person.get("extId") + ", \"templates\": [{\"id\": " + kept
                + ", \"bio\": \"AQI=\", \"modality\": \"face\"}, " + FACE + "]}";
        JsonNode saved = call(POST, "/api/v1/registry/save", ADMIN, edit).getBody();
        assertThat(saved.get("lastName").asText()).isEqualTo("Иванова");
        // The new template is second in the saved list, after the kept one.
        long added = saved.get("templates").get(1).get("id").asLong();
        assertThat(receivedCommand(queue, BioServerActionCode.UPDATE.getValue(), kept)).isTrue();
        assertThat(receivedCommand(queue, BioServerActionCode.ADD.getValue(), added)).isTrue();

        // Removing a single template sends DELETE for it, and the person then lists only the kept
        // template.
        call(DELETE, "/api/v1/template/remove/" + added, ADMIN, null);
        assertThat(receivedCommand(queue, BioServerActionCode.DELETE.getValue(), added)).isTrue();
        assertThat(call(GET, "/api/v1/registry/get/" + person.get("id"), ADMIN, null).getBody().get("templates").findValuesAsText("id"))
                .containsExactly(String.valueOf(kept));
    }

    @Test
    void unknownPeopleAndTemplatesAndDuplicateExtIdsAreRefused() {
        // Id -1 never exists; get, remove and template remove must each answer 404 with
        // ENTITY_NOT_FOUND in the body.
        for (ResponseEntity<JsonNode> unknown : new ResponseEntity[] {call(GET, "/api/v1/registry/get/-1", ADMIN, null),
                call(DELETE, "/api/v1/registry/remove/-1", ADMIN, null), call(DELETE, "/api/v1/template/remove/-1", ADMIN, null)}) {
            assertThat(unknown.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
            assertThat(unknown.getBody().get("code").asInt()).isEqualTo(CommonErrorCode.ENTITY_NOT_FOUND.getCode());
        }
        assertThat(rest.withBasicAuth("admin", "admin").getForEntity("/api/v1/template/bio/-1", String.class).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);

        // Reuses the extId of a freshly saved person who has no templates, so the save must be
        // refused.
        String twin = "{\"lastName\": \"Двойник\", \"firstName\": \"Иван\", \"supplier\": \"bioskud\", \"extId\": "
                + newPerson("[]").get("extId") + "}";
        // Refusal is read from the code field of the error body.
        assertThat(call(POST, "/api/v1/registry/save", ADMIN, twin).getBody().get("code").asInt())
                .isEqualTo(BusinessErrorCode.DUPLICATE_DEVICE.getCode());
    }
}
