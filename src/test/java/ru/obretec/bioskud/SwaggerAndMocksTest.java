/*
 * Checks that the Swagger UI, the API docs and the mock endpoints answer without valid
 * credentials.
 */
package ru.obretec.bioskud;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.GET;
import static org.springframework.http.HttpMethod.POST;

class SwaggerAndMocksTest extends IntegrationTest {

    @Test
    void swaggerIsOpen() {
        assertThat(rest.getForEntity("/swagger-ui.html", String.class).getStatusCode()).isEqualTo(HttpStatus.OK);
        // The docs are fetched without auth and must still list the device list path.
        assertThat(call(GET, "/v2/api-docs", null, null).getBody().get("paths").has("/api/v1/device/list")).isTrue();
    }

    @Test
    void mocksAreOpenWhateverTheCredentials() {
        // Arbitrary basic credentials are sent, and the sync mock still answers 200.
        assertThat(call(POST, "/mock/ebs/pds/api/v1/sync", "Basic Zm9yZWlnbjpjcmVkZW50aWFscw==", "{}").getStatusCode())
                .isEqualTo(HttpStatus.OK);
        // The descriptor mock accepts a raw byte body without auth and returns id 1.
        assertThat(call(POST, "/mock/api/identification/descriptor", null, new byte[] {1}).getBody().get("id").asLong())
                .isEqualTo(1);
    }
}
