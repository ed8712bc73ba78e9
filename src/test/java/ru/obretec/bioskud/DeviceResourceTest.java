/*
 * Exercises the device endpoints as the admin operator: type listing, editing, lookup, removal,
 * online status over the WebSocket link, command delivery and refusals. Each test creates its own
 * devices with random numbers, so earlier data in the database does not get in the way.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.BlockingQueue;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import ru.obretec.bioskud.exception.errors.BusinessErrorCode;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.DELETE;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

class DeviceResourceTest extends IntegrationTest {
    private static final String SAVE = "/api/v1/device/save";

    @Test
    void typesAreTerminalAndCheckpoint() {
        assertThat(call(GET, "/api/v1/device/types", ADMIN, null).getBody().findValuesAsText("code"))
                .containsExactly("terminal", "checkpoint");
    }

    @Test
    void deviceIsEditedFoundAndRemoved() {
        JsonNode device = newDevice();
        long id = device.get("id").asLong();
        // Saving with the existing id and the same number edits this device, as the lookup below
        // confirms.
        call(POST, SAVE, ADMIN, "{\"id\": " + id + ", \"name\": \"Проходная\", \"type\": \"checkpoint\", \"number\": "
                + device.get("number") + "}");

        JsonNode found = call(GET, "/api/v1/device/get/" + id, ADMIN, null).getBody();
        assertThat(found.get("name").asText()).isEqualTo("Проходная");
        assertThat(found.get("type").get("code").asText()).isEqualTo("checkpoint");

        call(DELETE, "/api/v1/device/remove/" + id, ADMIN, null);
        // After removal the lookup answers 404, the ENTITY_NOT_FOUND status.
        assertThat(call(GET, "/api/v1/device/get/" + id, ADMIN, null).getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }

    @Test
    void connectedDeviceIsListedOnlineAndGetsCommands() throws Exception {
        long id = newDevice().get("id").asLong();
        BlockingQueue<String> messages = connectDevice(id);

        JsonNode devices = call(POST, "/api/v1/device/list", ADMIN, null).getBody();
        // The list may hold other devices, so the test picks out its own by id.
        assertThat(StreamSupport.stream(devices.spliterator(), false)
                .filter(d -> d.get("id").asLong() == id).findFirst().get().get("online").asBoolean()).isTrue();

        call(POST, "/api/v1/device/send/" + id, ADMIN, "{\"command\": \"restart\"}");
        // The device receives the command as compact JSON; poll waits up to five seconds and
        // returns null if nothing arrives.
        assertThat(messages.poll(5, SECONDS)).isEqualTo("{\"command\":\"restart\"}");
    }

    @Test
    void unknownDuplicateAndNamelessDevicesAreRefused() {
        // An id that does not exist gives 404, with ENTITY_NOT_FOUND's code in the body.
        ResponseEntity<JsonNode> unknown = call(GET, "/api/v1/device/token/-1", ADMIN, null);
        assertThat(unknown.getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
        assertThat(unknown.getBody().get("code").asInt()).isEqualTo(CommonErrorCode.ENTITY_NOT_FOUND.getCode());

        // A new device that reuses a freshly saved device's number must be refused with
        // DUPLICATE_DEVICE.
        String twin = "{\"name\": \"Двойник\", \"type\": \"terminal\", \"number\": " + newDevice().get("number") + "}";
        assertThat(call(POST, SAVE, ADMIN, twin).getBody().get("code").asInt())
                .isEqualTo(BusinessErrorCode.DUPLICATE_DEVICE.getCode());

        // An empty name is enough for a 400 response.
        assertThat(call(POST, SAVE, ADMIN, "{\"name\": \"\", \"type\": \"terminal\", \"number\": 1}").getStatusCode())
                .isEqualTo(HttpStatus.BAD_REQUEST);
    }
}
