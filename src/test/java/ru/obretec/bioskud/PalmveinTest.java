/*
 * Starts the application under the palmveinRest profile on fixed port 18082 and checks that a hand
 * sample posted by a registered device is identified against template 1. It also checks that the
 * sample bytes themselves are written to the identification log as the descriptor.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.POST;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18082")
@ActiveProfiles("palmveinRest")
@DirtiesContext
class PalmveinTest extends IntegrationTest {

    @Test
    void handIsIdentifiedByPalmveinVendorFromTheSampleItself() {
        // Identification is expected to return template id 1, so that template has to exist before
        // the call.
        ensureTemplateOne();
        long deviceId = newDevice().get("id").asLong();
        byte[] sample = {(byte) 0xFF, 4, 5};

        // The raw sample bytes are the request body, and the device's own token authorises the
        // call.
        JsonNode result = call(POST, "/api/v1/identify/hand", deviceToken(deviceId), sample).getBody();
        assertThat(result.get("success").asBoolean()).isTrue();
        assertThat(result.get("sourceTemplate").get("id").asLong()).isEqualTo(1);
        // the palm vendor takes the sample as its descriptor; the face vendor would store its own
        assertThat(jdbc.queryForObject("SELECT template FROM ident_log WHERE id = ?", byte[].class, result.get("id").asLong()))
                .isEqualTo(sample);
    }
}
