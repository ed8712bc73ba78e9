/*
 * Base class for the integration tests. It holds the injected REST, JDBC and RabbitMQ clients,
 * plus helpers that create devices and persons through the admin API, fetch device and subsystem
 * tokens, connect a device over WebSocket, seed template 1 and read bio-server commands from a
 * private queue. The helpers build on each other; for example, connectDevice takes its token from
 * deviceToken.
 */
package ru.obretec.bioskud;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.StreamSupport;

import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.FanoutExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.client.standard.StandardWebSocketClient;
import org.springframework.web.socket.handler.TextWebSocketHandler;

import ru.obretec.bioskud.config.RabbitConfig;
import ru.obretec.bioskud.dto.BioServerCommand;

/**
 * The running application on a fixed port (the mock URLs carry server.port) with the real
 * PostgreSQL and RabbitMQ; tests make their own data and do not count on an empty database.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT,
        properties = {"server.port=18080", "bioskud.jwt.secret=test-signing-key"})
public abstract class IntegrationTest {
    // HTTP Basic header for the seeded admin operator, whose password the tests take to be admin.
    protected static final String ADMIN = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes());

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected RabbitTemplate rabbitTemplate;

    @Autowired
    private AmqpAdmin amqpAdmin;

    @Value("${server.port}")
    private int port;

    protected ResponseEntity<JsonNode> call(HttpMethod method, String url, String auth, Object body) {
        HttpHeaders headers = new HttpHeaders();
        if (auth != null) {
            headers.set(HttpHeaders.AUTHORIZATION, auth);
        }
        // A byte[] body goes as octet-stream and anything else as JSON, including a null body.
        headers.setContentType(body instanceof byte[] ? MediaType.APPLICATION_OCTET_STREAM : MediaType.APPLICATION_JSON);
        // Error statuses come back as a ResponseEntity rather than an exception, so tests can read
        // the error body.
        return rest.exchange(url, method, new HttpEntity<>(body, headers), JsonNode.class);
    }

    protected JsonNode newDevice() {
        // A random number from one million upward keeps a clash with another device's number
        // unlikely.
        String device = "{\"name\": \"Турникет\", \"type\": \"terminal\", \"number\": "
                + ThreadLocalRandom.current().nextInt(1_000_000, Integer.MAX_VALUE) + "}";
        return call(HttpMethod.POST, "/api/v1/device/save", ADMIN, device).getBody();
    }

    /**
     * "Bearer <token>" as the operator receives it for the device
     */
    protected String deviceToken(long deviceId) {
        // Read from the response headers, not from the body.
        return call(HttpMethod.GET, "/api/v1/device/token/" + deviceId, ADMIN, null)
                .getHeaders().getFirst(HttpHeaders.AUTHORIZATION);
    }

    /**
     * Connects as the device, waits until the operator sees it online, and collects the messages it gets
     */
    protected BlockingQueue<String> connectDevice(long deviceId) throws Exception {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // get() blocks until the handshake completes; the socket takes the bare token in the query
        // string, so the Bearer prefix is cut off.
        new StandardWebSocketClient().doHandshake(new TextWebSocketHandler() {
            @Override
            protected void handleTextMessage(WebSocketSession session, TextMessage message) {
                messages.add(message.getPayload());
            }
        }, "ws://localhost:" + port + "/websocket/accessibility?token=" + deviceToken(deviceId).substring("Bearer ".length())).get();
        // Polls up to 50 times at 100 ms, about five seconds; if the device never shows online,
        // the helper returns anyway and the caller's assertions decide.
        for (int i = 0; i < 50 && !call(HttpMethod.GET, "/api/v1/device/get/" + deviceId, ADMIN, null).getBody().get("online").asBoolean(); i++) {
            Thread.sleep(100);
        }
        return messages;
    }

    protected String subsystemToken(String login) {
        JsonNode subsystems = call(HttpMethod.GET, "/api/v1/subsystem/list", ADMIN, null).getBody();
        // Matches the subsystem by login and takes its token; an unknown login makes get() throw
        // NoSuchElementException.
        return "Bearer " + StreamSupport.stream(subsystems.spliterator(), false)
                .filter(s -> login.equals(s.get("subsystem").get("login").asText()))
                .findFirst().get().get("token").asText();
    }

    protected JsonNode newPerson(String templatesJson) {
        // A random extId keeps each person apart from earlier runs.
        String person = "{\"lastName\": \"Иванов\", \"firstName\": \"Иван\", \"supplier\": \"bioskud\", \"extId\": \""
                + UUID.randomUUID() + "\", \"params\": {\"passport\": \"4510 123456\"}, \"templates\": " + templatesJson + "}";
        return call(HttpMethod.POST, "/api/v1/registry/save", ADMIN, person).getBody();
    }

    /**
     * The vendor mocks answer template id 1: make sure it exists, with a person
     */
    protected void ensureTemplateOne() {
        jdbc.update("INSERT INTO registry (last_name, first_name, supplier, ext_id) "
                + "VALUES ('Шаблонов', 'Первый', 'bioskud', 'template-1') ON CONFLICT (ext_id) DO NOTHING");
        // Advances the template id sequence, so on a fresh database the generated ids skip 1,
        // which is inserted explicitly below.
        jdbc.queryForObject("SELECT nextval('template_id_seq')", Long.class);
        // Template 1 is tied to the seeded person through ext_id, and ON CONFLICT leaves an
        // existing row untouched.
        jdbc.update("INSERT INTO template (id, registry_id, modality, vendor) SELECT 1, id, 'face', 'NTECH' "
                + "FROM registry WHERE ext_id = 'template-1' ON CONFLICT (id) DO NOTHING");
    }

    /**
     * A queue of the test's own on bio-server-exchange, gone with the connection
     */
    protected String bioServerQueue() {
        // Non-durable, exclusive and auto-delete, with a random name, so separate tests and runs
        // do not share a queue.
        Queue queue = new Queue("test-" + UUID.randomUUID(), false, true, false);
        amqpAdmin.declareQueue(queue);
        // A fanout exchange copies each command to every bound queue, so this queue sees commands
        // without taking them from other consumers.
        amqpAdmin.declareBinding(BindingBuilder.bind(queue).to(new FanoutExchange(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE)));
        return queue.getName();
    }

    protected boolean receivedCommand(String queue, int code, long value) {
        Object command;
        // Drains the queue, waiting up to five seconds per message, and returns true at the first
        // match; non-matching commands are discarded, and false comes only after five quiet
        // seconds.
        while ((command = rabbitTemplate.receiveAndConvert(queue, 5000)) != null) {
            if (command.equals(new BioServerCommand(code, value))) {
                return true;
            }
        }
        return false;
    }
}
