/*
 * Consumes identification success messages from the results queue and forwards each to the remote
 * access application over HTTP. It then tells the reporting device to advance by sending a next
 * command over its registered WebSocket session. The nested types define the JSON exchanged with
 * the remote application: the device and external identifiers sent, and the status it returns.
 */
package ru.obretec.bioskud.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Optional;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.socket.WebSocketSession;

import ru.obretec.bioskud.config.RabbitConfig;
import ru.obretec.bioskud.dto.DeviceCommandEnum;
import ru.obretec.bioskud.dto.DeviceCommandRequest;

@Component
public class ResultIdentListener {
    private static final Logger log = LoggerFactory.getLogger(ResultIdentListener.class);

    @Autowired
    private RestTemplate norvicsTemplate;

    @Autowired
    private WebSocketRegistryService webSocketRegistryService;

    @RabbitListener(queues = RabbitConfig.IDENT_RESULTS_QUEUE)
    public void listen(final PersonAccessParams personAccessParams) {
        log.info("Message read from identification_result_queue: " + personAccessParams);
        try {
            // The path is relative, so the target host comes from how norvicsTemplate is
            // configured; the returned status is only logged and does not change what follows.
            final AccessResult accessResult = norvicsTemplate.postForObject("/api/bio", personAccessParams, AccessResult.class);
            log.info("Message response from identification_result_queue: " + accessResult);

            // devId holds the device number set by the publisher; if no session is registered for
            // it, no command is sent.
            final Optional<WebSocketSession> session = webSocketRegistryService.getByDeviceNumber(personAccessParams.getDevId());
            if (session.isPresent()) {
                final DeviceCommandRequest request = new DeviceCommandRequest();
                request.setCommand(DeviceCommandEnum.next);

                // The next command is sent whatever status came back, including forbidden or an
                // empty response body.
                webSocketRegistryService.sendJsonMessage(request, session.get());
            }

        } catch (Exception e) {
            // Any failure, from the HTTP call or the socket send, is caught and logged, so the
            // listener returns normally and the message counts as handled.
            log.error("Could not sent identification success", e);
        }
    }

    /**
     * Parameter of the request to the remote application about a successful identification.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @Builder
    public static class PersonAccessParams {
        /**
         * unique identifier of the object in external system.
         */
        @JsonProperty("extId")
        String extId;

        /**
         *  device identifier.
         */
        @JsonProperty("devId")
        Integer devId;
    }

    /**
     * Remote application response.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @FieldDefaults(level = AccessLevel.PRIVATE)
    @Builder
    public static class AccessResult {
        /**
         * Request processing result.
         */
        @JsonProperty("status")
        AccessResultStatusEnum status;
    }

    /**
     * The status of processing a successful identification in an external application.
     * <p>
     * grunted - access is granted.
     * forbidden - access is denied
     */
    public enum AccessResultStatusEnum {
        /**
         * Jackson maps these by constant name, so the remote status text must match these
         * spellings exactly.
         */
        grunted, forbidden
    }
}
