/*
 * Checks the monitoring endpoints: a bio reload request reaches RabbitMQ as a RELOAD command, and
 * server parameters are relayed from localhost but refused for an unmonitored host.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import ru.obretec.bioskud.dto.BioServerActionCode;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.GET;

class MonitoringResourceTest extends IntegrationTest {

    @Test
    void reloadSendsReloadCommand() {
        String queue = bioServerQueue();
        call(GET, "/api/v1/monitoring/reload_bio", ADMIN, null);
        // RELOAD is sent with value 0.
        assertThat(receivedCommand(queue, BioServerActionCode.RELOAD.getValue(), 0)).isTrue();
    }

    @Test
    void paramsAreReadFromMonitoredServer() throws Exception {
        // A stub on a free port answers any path with a fixed JSON body, which the endpoint must
        // relay.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"cpu\": 12}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertThat(call(GET, "/api/v1/monitoring/get-params/localhost/" + server.getAddress().getPort(), ADMIN, null)
                    .getBody().get("cpu").asInt()).isEqualTo(12);
            // A .invalid name cannot resolve, so getting 403 with UNMONITORED_HOST rather than a
            // connection error shows that the host is checked before any request is made.
            ResponseEntity<JsonNode> other = call(GET, "/api/v1/monitoring/get-params/other.invalid/80", ADMIN, null);
            assertThat(other.getStatusCode()).isEqualTo(HttpStatus.FORBIDDEN);
            assertThat(other.getBody().get("code").asInt()).isEqualTo(BusinessErrorCode.UNMONITORED_HOST.getCode());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the stub running.
            server.stop(0);
        }
    }
}
