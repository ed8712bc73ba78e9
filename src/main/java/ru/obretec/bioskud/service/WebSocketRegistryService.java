/*
 * Tracks the live WebSocket connections of devices and lets other services find and message them.
 * On connect, a JWT from the "token" query parameter is checked. Its audience must be "device",
 * and its subject is read as the device id. The matching device entity is stored in the session
 * attributes before the session joins the shared list. Lookups scan that list and read the stored
 * entity back. The send helpers write to an already open session and log I/O failures instead of
 * throwing.
 */
package ru.obretec.bioskud.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.MultiValueMap;
import org.springframework.web.socket.CloseStatus;
import org.springframework.web.socket.PongMessage;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;
import org.springframework.web.socket.handler.TextWebSocketHandler;
import org.springframework.web.util.UriComponentsBuilder;

import ru.obretec.bioskud.entity.DeviceEntity;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;
import ru.obretec.bioskud.repository.DeviceRepository;

@Service
public class WebSocketRegistryService extends TextWebSocketHandler {
    private static final Logger log = LoggerFactory.getLogger(WebSocketRegistryService.class);

    /**
     * A copy-on-write list, so connects and closes that change it while a lookup is streaming over
     * it do not break the iteration. Every session in it has a "deviceEntity" attribute, and the
     * lookups cast that attribute without checking for null.
     */
    private List<WebSocketSession> sessions = new CopyOnWriteArrayList<>();

    @Autowired
    private DeviceRepository deviceRepository;

    @Value("${bioskud.jwt.secret}")
    private String jwtSecret;

    @Override
    public void afterConnectionEstablished(WebSocketSession session) {

        UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromUriString(session.getUri().toString());
        MultiValueMap<String, String> queryParameters = uriComponentsBuilder.build().getQueryParams();
        String token = queryParameters.get("token").get(0);
        byte[] secret = jwtSecret.getBytes();

        // Checks the signature using the secret's bytes as the HMAC key and throws on a bad or
        // expired token. The audience check and the numeric parse of the subject can also throw.
        // In every such case the session is never added to the list.
        Jws<Claims> claims = Jwts.parser().setSigningKey(secret).parseClaimsJws(token);
        String deviceId = claims.getBody().getSubject();
        if (!"device".equals(claims.getBody().getAudience())) {
            throw new ApplicationException(CommonErrorCode.UNKNOWN_ERROR);
        }
        DeviceEntity deviceEntity = deviceRepository.getById(Long.parseLong(deviceId));
        // Stored before the add below, so any session a lookup can see already has its device
        // entity attached.
        session.getAttributes().put("deviceEntity", deviceEntity);

        sessions.add(session);
    }

    @Override
    public void afterConnectionClosed(WebSocketSession session, CloseStatus status) {
        sessions.remove(session);
    }

    @Override
    protected void handleTextMessage(WebSocketSession session, TextMessage message) {
        log.info("handleTextMessage {}", message);
    }

    @Override
    protected void handlePongMessage(WebSocketSession session, PongMessage message) throws Exception {
        super.handlePongMessage(session, message);
    }

    /**
     * Builds a new ObjectMapper on each call. Serialization errors are also IOExceptions, so they
     * are logged here like send failures and never reach the caller.
     */
    public void sendJsonMessage(Object message, WebSocketSession establishedSession) {
        try {
            String messageSerialized = new ObjectMapper().writeValueAsString(message);
            establishedSession.sendMessage(new TextMessage(messageSerialized));
        } catch (IOException e) {
            log.error("Failed to send message.", e);
        }
    }

    public void sendMessageToClient(TextMessage message, WebSocketSession establishedSession) {
        try {
            establishedSession.sendMessage(message);
        } catch (IOException e) {
            log.error("Failed to send message.", e);
        }
    }

    /**
     * Returns the first session in list order for this device. If the same device is connected
     * twice, the earlier session is found.
     */
    public Optional<WebSocketSession> getByDeviceId(Long deviceId) {
        return sessions
                .stream()
                .filter(session -> deviceId.equals(((DeviceEntity) session.getAttributes().get("deviceEntity")).getId()))
                .findFirst();
    }

    /**
     * Duplicate connections of one device collapse into one entry, and the session later in the
     * list overwrites the earlier one.
     */
    public Map<Long, DeviceEntity> getDeviceMap() {
        Map<Long, DeviceEntity> devices = new HashMap<>();
        sessions
                .stream()
                .forEach(session -> {
                    DeviceEntity deviceEntity = (DeviceEntity) session.getAttributes().get("deviceEntity");
                    devices.put(deviceEntity.getId(), deviceEntity);
                });
        return devices;
    }

    /**
     * Holds one id per session, so a device connected twice appears twice.
     */
    public List<Long> getDeviceIds() {
        return sessions
                .stream()
                .map(session -> {
                    DeviceEntity deviceEntity = (DeviceEntity) session.getAttributes().get("deviceEntity");
                    return deviceEntity.getId();
                })
                .collect(Collectors.toList());
    }

    public Optional<WebSocketSession> getByDeviceNumber(Integer deviceNum) {
        return sessions
                .stream()
                .filter(session -> deviceNum.equals(((DeviceEntity) session.getAttributes().get("deviceEntity")).getNumber()))
                .findFirst();
    }
}
