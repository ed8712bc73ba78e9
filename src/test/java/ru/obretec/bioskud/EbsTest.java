/*
 * Runs the application under the EBS profile against a stub EBS server that the test starts
 * itself, and checks both directions. A person saved by the ebs subsystem must be synced out with
 * a hashed identity, and stages for this project must be stored and turned into template updates.
 * The separate port and @DirtiesContext keep this profile's context apart from the shared one.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bouncycastle.crypto.digests.GOST3411_2012_512Digest;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import ru.obretec.bioskud.dto.BioServerActionCode;
import ru.obretec.bioskud.exception.errors.EbsErrorCode;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.http.HttpMethod.POST;

/**
 * Profile EBS; the sync requests go to a small server of the test's own.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = "server.port=18081")
@ActiveProfiles({"ntechRest", "EBS"})
@DirtiesContext
class EbsTest extends IntegrationTest {
    // Bodies of the sync calls the stub receives, handed from the stub's thread to the test.
    private static final BlockingQueue<String> syncRequests = new LinkedBlockingQueue<>();
    private static HttpServer ebs;

    @DynamicPropertySource
    static void ebsHost(DynamicPropertyRegistry registry) throws IOException {
        // Runs before the context is created; port 0 lets the system pick a free port, which is
        // then passed to the application as bioskud.ebs.host.
        ebs = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        ebs.createContext("/pds/api/v1/sync", exchange -> {
            syncRequests.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Length -1 sends a 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        ebs.start();
        registry.add("bioskud.ebs.host", () -> "http://localhost:" + ebs.getAddress().getPort());
    }

    @AfterAll
    static void stopEbs() {
        ebs.stop(0);
    }

    @Test
    void savedPersonHashGoesToEbs() throws Exception {
        String extId = UUID.randomUUID().toString();
        call(POST, "/public/api/v1/registry/save", subsystemToken("ebs"), "{\"lastName\": \"Петров\", \"firstName\": "
                + "\"Пётр\", \"middleName\": \"Петрович\", \"supplier\": \"rtk\", \"extId\": \"" + extId + "\", \"docNum\": \"4511 000001\"}");

        JsonNode sync;
        // Other saves may sync too, so bodies are read until one carries this extId; if nothing
        // arrives within ten seconds, poll returns null and the test fails.
        do {
            sync = new ObjectMapper().readTree(syncRequests.poll(10, SECONDS));
        } while (!extId.equals(sync.get("external_id").asText()));

        // The hash input is the document number without its space, followed by the upper-cased
        // last, middle and first names, with no separators between them.
        byte[] input = "4511000001ПЕТРОВПЕТРОВИЧПЁТР".getBytes(StandardCharsets.UTF_8);
        byte[] hash = new byte[64];
        GOST3411_2012_512Digest digest = new GOST3411_2012_512Digest();
        digest.update(input, 0, input.length);
        digest.doFinal(hash, 0);
        // The expected value is the GOST R 34.11-2012 512-bit digest of those UTF-8 bytes in
        // upper-case hex, where 64 bytes give 128 characters.
        assertThat(sync.get("hash").asText()).isEqualTo(Hex.toHexString(hash).toUpperCase());
        assertThat(sync.get("project_name").asText()).isEqualTo("bioskud");
    }

    @Test
    void stageOfThisProjectIsStoredAndUpdatesFaceTemplates() {
        // The queue is bound before the stages are posted, so no command sent in the meantime is
        // missed.
        String queue = bioServerQueue();
        JsonNode person = newPerson("[{\"bio\": \"AQI=\", \"modality\": \"face\", \"vendor\": \"NTECH\"}]");
        // The saved person has one face template, whose id is kept to check that a stage updates
        // it in place.
        long kept = person.get("templates").get(0).get("id").asLong();

        String stage = "{\"externalId\": " + person.get("extId") + ", \"projectName\": \"%s\", \"vectors\": ["
                + "{\"vendor\": \"NTECH\", \"modality\": \"face\", \"data\": \"AQE=\"},"
                + "{\"vendor\": \"NTECH\", \"modality\": \"face\", \"data\": \"AgI=\"}]}";
        // Both a foreign project name and a missing one are refused with 400 and
        // WRONG_PROJECT_NAME.
        for (String other : new String[] {String.format(stage, "other"), "{\"externalId\": " + person.get("extId") + "}"}) {
            ResponseEntity<JsonNode> wrong = call(POST, "/api/v1/in", subsystemToken("ebs"), other);
            assertThat(wrong.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
            assertThat(wrong.getBody().get("code").asInt()).isEqualTo(EbsErrorCode.WRONG_PROJECT_NAME.getCode());
        }

        // An empty stage is accepted; together with the next one it makes the two stored stages
        // counted at the end.
        call(POST, "/api/v1/in", subsystemToken("ebs"), "{\"externalId\": " + person.get("extId") + ", \"projectName\": \"bioskud\", \"vectors\": []}");
        call(POST, "/api/v1/in", subsystemToken("ebs"), String.format(stage, "bioskud"));
        // The first face vector replaces the kept template, sending UPDATE with its id, and the
        // second adds a template, sending ADD.
        assertThat(receivedCommand(queue, BioServerActionCode.UPDATE.getValue(), kept)).isTrue();
        // The added template is expected to take the next id after the kept one.
        assertThat(receivedCommand(queue, BioServerActionCode.ADD.getValue(), kept + 1)).isTrue();

        List<String> templates = jdbc.queryForList("SELECT supplier || ':' || encode(template, 'hex') FROM template "
                + "WHERE registry_id = ? ORDER BY id", String.class, person.get("id").asLong());
        // The added template is attributed to the ebs supplier and holds the second vector's data.
        assertThat(templates.get(1)).isEqualTo("ebs:0202");
        assertThat(jdbc.queryForObject("SELECT encode(template, 'hex') FROM template WHERE id = ?", String.class, kept)).isEqualTo("0101");
        // Only the non-empty stage contributes vectors, giving two rows.
        assertThat(jdbc.queryForObject("SELECT count(*) FROM stage_vector v JOIN stage s ON s.id = v.stage_id "
                + "WHERE s.external_id = ?", Integer.class, person.get("extId").asText())).isEqualTo(2);
        assertThat(jdbc.queryForObject("SELECT count(*) FROM stage WHERE external_id = ?", Integer.class,
                person.get("extId").asText())).isEqualTo(2);
    }
}
