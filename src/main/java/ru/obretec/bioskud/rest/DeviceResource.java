/*
 * REST endpoints for managing device records and for reaching devices that are connected. Records
 * are stored and read through the device repository. The websocket registry lists the ids of
 * devices that have an open session, and can return the session for one id. That registry sets the
 * online flag on read results and carries commands to devices. The token endpoint issues a bearer
 * token whose subject is the device id, for later calls made by the device itself.
 */
package ru.obretec.bioskud.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.socket.TextMessage;
import org.springframework.web.socket.WebSocketSession;

import ru.obretec.bioskud.dto.DeviceCommandRequest;
import ru.obretec.bioskud.dto.DeviceSearchRequest;
import ru.obretec.bioskud.dto.DeviceTypeEnum;
import ru.obretec.bioskud.entity.DeviceEntity;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;
import ru.obretec.bioskud.repository.DeviceRepository;
import ru.obretec.bioskud.security.JwtService;
import ru.obretec.bioskud.service.WebSocketRegistryService;

import static org.springframework.http.MediaType.ALL_VALUE;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

@Slf4j
@RestController
@Api(description = "Управление устройствами")
public class DeviceResource {

    @Autowired
    private DeviceRepository deviceRepository;

    /**
     * Supplies the ids of devices with a registered websocket session, which drive the online
     * flag, and the session used to deliver commands.
     */
    @Autowired
    private WebSocketRegistryService webSocketRegistryService;

    @Autowired
    private JwtService jwtService;

    @ApiOperation(value = "Получение типов устройств", response = Iterable.class)
    @RequestMapping(value = "/api/v1/device/types", method = RequestMethod.GET, consumes = ALL_VALUE, produces = APPLICATION_JSON_VALUE)
    public List<DeviceTypeEnum> types() {
        // Lists every enum constant in declaration order, as a fixed-size list backed by a fresh
        // values() array.
        return Arrays.asList(DeviceTypeEnum.values());
    }

    @ApiOperation(value = "Получение списка устройств", response = Iterable.class)
    @RequestMapping(value = "/api/v1/device/list", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE, produces = {APPLICATION_JSON_VALUE})
    public List<DeviceEntity> search(@RequestBody(required = false) DeviceSearchRequest body) {
        // The body is optional, so a request without a filter reaches the repository as null.
        List<DeviceEntity> deviceEntities = deviceRepository.search(body);
        List<Long> deviceIds = webSocketRegistryService.getDeviceIds();
        // Marks each entity online when its id is in the registry snapshot taken above. For
        // example, with ids [3, 7] online, device 7 gets true and device 5 gets false.
        // List.contains does a linear scan for each entity.
        deviceEntities.stream().forEach((entity) -> entity.setOnline(deviceIds.contains(entity.getId())));
        return deviceEntities;
    }

    @ApiOperation(value = "Отправка команды на устройство идентифкации", response = Iterable.class)
    @RequestMapping(value = "/api/v1/device/send/{id}", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE, produces = {APPLICATION_JSON_VALUE})
    public void send(@PathVariable Long id, @RequestBody DeviceCommandRequest body) throws JsonProcessingException {
        // When the device has no registered session, the command is dropped without error and the
        // call still returns success.
        Optional<WebSocketSession> webSocketSessionOptional = webSocketRegistryService.getByDeviceId(id);
        if (webSocketSessionOptional.isPresent()) {
            // The request body is serialized back to JSON with a new ObjectMapper and sent as one
            // text frame. A serialization failure propagates as JsonProcessingException.
            webSocketRegistryService.sendMessageToClient(new TextMessage(new ObjectMapper().writeValueAsString(body)), webSocketSessionOptional.get());
        }
    }

    @ApiOperation(value = "Добавление / редактирование устройства", response = DeviceEntity.class)
    @RequestMapping(value = "/api/v1/device/save", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE, produces = {APPLICATION_JSON_VALUE})
    public DeviceEntity save(@Valid @RequestBody DeviceEntity body) {
        try {
            // A null id means a new record, so it is inserted; any non-null id is handed to
            // update.
            if (body.getId() == null) {
                deviceRepository.insert(body);
            } else {
                deviceRepository.update(body);
            }
            // Returns the same object that was passed to the repository.
            return body;
        } catch (DuplicateKeyException e) {
            // A unique-key clash from either insert or update is reported as the duplicate-device
            // business error.
            throw new ApplicationException(BusinessErrorCode.DUPLICATE_DEVICE);
        }
    }

    @ApiOperation(value = "Удаление устройства")
    @RequestMapping(value = "/api/v1/device/remove/{id}", method = RequestMethod.DELETE, consumes = APPLICATION_JSON_VALUE, produces = {APPLICATION_JSON_VALUE})
    public void remove(@PathVariable("id") Long id) {
        // Deletion is delegated with the id as given; nothing here checks that the device exists.
        deviceRepository.remove(id);
    }

    @ApiOperation(value = "Авторизация устройства", notes = "Доступен для роли ADMIN. " +
            "Формирует токен для устройства, который нужно передавать в метод идентификации")
    @RequestMapping(value = "/api/v1/device/token/{id}", method = RequestMethod.GET, consumes = ALL_VALUE, produces = APPLICATION_JSON_VALUE)
    public void token(@PathVariable(value = "id") Long id, HttpServletResponse response) {
        DeviceEntity deviceEntity = deviceRepository.getById(id);

        // An unknown id fails here, before any token is generated.
        if (deviceEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }
        // The subject is the device id as a decimal string, so id 42 gives "42". The token carries
        // the single role DEVICE.
        final String accessToken = jwtService
          .generateToken(String.valueOf(deviceEntity.getId()), "device", Collections.singletonList("DEVICE"));

        // The token is returned only in the Authorization header, as "Bearer " followed by the
        // token; the response body stays empty.
        response.addHeader(HttpHeaders.AUTHORIZATION, "Bearer " + accessToken);
    }

    @ApiOperation(value = "Получение информации об устройстве")
    @RequestMapping(value = "/api/v1/device/get/{id}", method = RequestMethod.GET, consumes = ALL_VALUE, produces = APPLICATION_JSON_VALUE)
    public DeviceEntity getById(@PathVariable(value = "id") Long id) {
        DeviceEntity deviceEntity = deviceRepository.getById(id);

        if (deviceEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }
        // The online flag is recomputed from the registry on every call, in the same way as in
        // search.
        deviceEntity.setOnline(webSocketRegistryService.getDeviceIds().contains(deviceEntity.getId()));
        return deviceEntity;
    }

}
