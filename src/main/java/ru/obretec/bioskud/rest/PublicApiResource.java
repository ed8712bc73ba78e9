/*
 * Lets external systems create, update, activate and deactivate employee records, identifying them
 * by their own external id (extId) instead of the internal numeric id. Single and batch saves
 * share one path: save looks up the record by extId, copies the name and document number onto the
 * existing or a new entity, inserts or updates it, and then passes it to the EBS service.
 * Activation and deactivation resolve extId the same way and raise ENTITY_NOT_FOUND when no record
 * matches.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.dto.PublicRegistryEntity;
import ru.obretec.bioskud.dto.SupplierEnum;
import ru.obretec.bioskud.entity.JsonbType;
import ru.obretec.bioskud.entity.RegistryEntity;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;
import ru.obretec.bioskud.repository.RegistryRepository;
import ru.obretec.bioskud.service.ebs.EbsService;

@RestController
@Api(description = "API для интеграции с внешними системами")
public class PublicApiResource {
    private static final Logger logger = LoggerFactory.getLogger(PublicApiResource.class);

    @Autowired
    private RegistryRepository registryRepository;

    @Autowired
    private EbsService ebsService;


    @ApiOperation("Добавление / редактирование данных о сотрудниках")
    @RequestMapping(value = "/public/api/v1/registry/save-batch", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public void batchSave(@Valid @RequestBody List<PublicRegistryEntity> registryEntities) {

        // A null or empty list does nothing and returns normally. Elements are saved one by one
        // through save; an exception on one element stops the loop, and elements saved before it
        // stay stored and already sent to EBS.
        if (registryEntities != null && registryEntities.size() > 0) {
            registryEntities.stream().forEach(entity -> {
                save(entity);
            });
        }
    }

    @ApiOperation("Активация записи сотрудника")
    @RequestMapping(value = "/public/api/v1/registry/activate/{extId}", method = RequestMethod.GET,
            consumes = {MediaType.ALL_VALUE})
    public void activate(@PathVariable("extId") String extId) {
        // The repository's activate takes the internal id, so the extId must first resolve to an
        // existing record.
        RegistryEntity registryEntity = registryRepository.getByExtId(extId);
        if (registryEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }

        registryRepository.activate(registryEntity.getId());
    }

    @ApiOperation("Деактивация записи сотрудника")
    @RequestMapping(value = "/public/api/v1/registry/deactivate/{extId}", method = RequestMethod.GET,
            consumes = {MediaType.ALL_VALUE})
    public void deactivate(@PathVariable("extId") String extId) {
        RegistryEntity registryEntity = registryRepository.getByExtId(extId);
        if (registryEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }

        // Same lookup as activate; only the internal id reaches the repository.
        registryRepository.deactivate(registryEntity.getId());
    }

    @ApiOperation("Добавление / редактирование данных о сотруднике")
    @RequestMapping(value = "/public/api/v1/registry/save", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public PublicRegistryEntity save(@Valid @RequestBody PublicRegistryEntity registry) {
        try {

            // extId is the matching key: when a record exists it is reused, so its id and any
            // params keys other than passport are kept.
            RegistryEntity registryEntity = registryRepository.getByExtId(registry.getExtId());
            if (registryEntity == null)
                registryEntity = new RegistryEntity();

            registryEntity.setExtId(registry.getExtId());
            registryEntity.setLastName(registry.getLastName());
            registryEntity.setFirstName(registry.getFirstName());
            registryEntity.setMiddleName(registry.getMiddleName());
            // An existing params map is changed in place, so only the "passport" key is
            // overwritten with docNum. When params is null, a new JsonbType holding just that key
            // is built by an anonymous subclass with an instance initializer.
            if (registryEntity.getParams() != null) {
                registryEntity.getParams().put("passport",registry.getDocNum());
            } else {
                registryEntity.setParams(new JsonbType() {{
                    put("passport", registry.getDocNum());
                }});
            }
            // The supplier is overwritten with the same fixed constant on every save, including
            // records first created through other endpoints.
            registryEntity.setSupplier(SupplierEnum.norvix);

            // A null id means the lookup at 156 found nothing and the entity was created above.
            if (registryEntity.getId() == null) {
                registryRepository.insert(registryEntity);
            } else {
                registryRepository.update(registryEntity);
            }

            // Runs only after the insert or update has succeeded, so the entity passed to EBS is
            // the stored one; if this call throws, the database write has already happened.
            ebsService.sendEBSRequest(registryEntity);

        } catch (DuplicateKeyException e) {
            // Only duplicate-key failures become a business error; any other exception propagates
            // unchanged.
            throw new ApplicationException(BusinessErrorCode.DUPLICATE_DEVICE);
        }

        // Returns the request body as received rather than the stored entity, so the caller never
        // sees the internal id.
        return registry;
    }
}
