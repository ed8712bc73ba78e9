/*
 * Endpoints for application settings: list the possible value types, search, save one setting and
 * save a list. saveAll calls save for each element, so every element goes through the same update
 * and duplicate-key handling, and results come back in input order.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.dto.SettingsSearchRequest;
import ru.obretec.bioskud.entity.SettingsEntity;
import ru.obretec.bioskud.entity.SettingsTypeEnum;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;
import ru.obretec.bioskud.repository.SettingsRepository;

@RestController
@Api(description = "Управление настройками приложения")
public class SettingsResource {
    private static final Logger logger = LoggerFactory.getLogger(SettingsResource.class);

    @Autowired
    private SettingsRepository settingsRepository;

    @ApiOperation(value = "Получение типов возможных значений",
            response = Iterable.class)
    @RequestMapping(value = "/api/v1/settings/types", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.ALL_VALUE})
    public List<SettingsTypeEnum> types() {
        // Returns the enum constants in declaration order as a new fixed-size list on each call.
        return Arrays.asList(SettingsTypeEnum.values());
    }

    @ApiOperation(value = "Получение списка настроек",
            response = Iterable.class)
    @RequestMapping(value = "/api/v1/settings/list", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public List<SettingsEntity> search(@RequestBody(required = false) SettingsSearchRequest searchRequest) {
        // The body is optional; a missing body reaches the repository search as null.
        return settingsRepository.search(searchRequest);
    }

    @ApiOperation(value = "Добавление / редактирование настройки",
            response = SettingsEntity.class)
    @RequestMapping(value = "/api/v1/settings/save", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public SettingsEntity save(@Valid @RequestBody SettingsEntity settingsEntity) {
        try {
            // Every save goes through update; this class has no insert path.
            settingsRepository.update(settingsEntity);
        } catch (DuplicateKeyException e) {
            // Duplicate keys are reported with the same DUPLICATE_DEVICE code the registry
            // endpoints use.
            throw new ApplicationException(BusinessErrorCode.DUPLICATE_DEVICE);
        }

        // Returns the request object as received, not a re-read copy.
        return settingsEntity;
    }

    @ApiOperation("Сохранение списка настроек")
    @RequestMapping(value = "/api/v1/settings/save-all", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public List<SettingsEntity> saveAll(@Valid @RequestBody List<SettingsEntity> settings) {
        List<SettingsEntity> result = new ArrayList<>();
        // Saves run one after another; if one throws, the partial result list is discarded, but
        // updates made earlier in the loop remain applied.
        settings.forEach(e -> {
            result.add(save(e));
        });

        return result;
    }
}
