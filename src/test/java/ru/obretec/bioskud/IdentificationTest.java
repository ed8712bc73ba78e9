/*
 * Sends samples with a device's token to the identification endpoint, then checks the result, the
 * command the device receives over its WebSocket, and the logged entry with its stored sample.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.concurrent.BlockingQueue;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.POST;

class IdentificationTest extends IntegrationTest {
    /**
     * Raw bytes, compared byte for byte after they are logged and read back.
     */
    private static final byte[] SAMPLE = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};

    private JsonNode logOf(long deviceId) {
        // Each test uses a fresh device, so filtering by its id must give exactly one entry.
        JsonNode entries = call(POST, "/api/v1/ident-list", ADMIN, "{\"deviceIds\": [" + deviceId + "]}").getBody();
        assertThat(entries).hasSize(1);
        return entries.get(0);
    }

    private byte[] sampleOf(JsonNode entry) {
        // The sample is read back as raw bytes with the admin's Basic credentials.
        return rest.withBasicAuth("admin", "admin").getForObject("/api/v1/ident-log/bio/" + entry.get("id"), byte[].class);
    }

    @Test
    void identifiedPersonIsLoggedAndDeviceLetsThrough() throws Exception {
        // Must run before identifying, because the match result points at template 1.
        ensureTemplateOne();
        long deviceId = newDevice().get("id").asLong();
        BlockingQueue<String> messages = connectDevice(deviceId);

        // A byte array goes as octet-stream, and the door query parameter ends up in the log
        // entry's params.
        JsonNode result = call(POST, "/api/v1/identify/face?door=7", deviceToken(deviceId), SAMPLE).getBody();
        assertThat(result.get("success").asBoolean()).isTrue();
        // A successful match makes the device receive the next command, with up to fifteen seconds
        // allowed.
        assertThat(messages.poll(15, SECONDS)).isEqualTo("{\"command\":\"next\"}");

        JsonNode entry = logOf(deviceId);
        assertThat(entry.get("device").get("id").asLong()).isEqualTo(deviceId);
        assertThat(entry.get("sourceTemplate").get("id").asLong()).isEqualTo(1);
        assertThat(entry.get("sourceTemplate").get("registry").get("extId").isTextual()).isTrue();
        assertThat(entry.get("params").get("door").asText()).isEqualTo("7");
        assertThat(entry.get("score").asDouble()).isPositive();
        assertThat(sampleOf(entry)).isEqualTo(SAMPLE);
    }

    @Test
    void base64SampleIsDecodedAndFailedAttemptIsLogged() {
        long deviceId = newDevice().get("id").asLong();

        // The sample is sent Base64-encoded with an unsupported modality; the log must still hold
        // the decoded bytes.
        JsonNode result = call(POST, "/api/v1/identify/voice", deviceToken(deviceId), Base64.getEncoder().encode(SAMPLE)).getBody();
        assertThat(result.get("success").asBoolean()).isFalse();

        JsonNode entry = logOf(deviceId);
        assertThat(entry.get("success").asBoolean()).isFalse();
        assertThat(entry.get("errorMessage").asText()).isEqualTo("Unsupported modality");
        assertThat(sampleOf(entry)).isEqualTo(SAMPLE);
        // A log id that does not exist gives 404.
        assertThat(rest.withBasicAuth("admin", "admin").getForEntity("/api/v1/ident-log/bio/-1", String.class).getStatusCode())
                .isEqualTo(HttpStatus.NOT_FOUND);
    }
}
