/*
 * Admin API for employee records and their biometric templates. save writes the record, then for
 * each attached template computes a descriptor from the raw bio bytes with buildTemplate, stores
 * the template, and publishes an ADD or UPDATE command carrying its id to the biometric server
 * exchange. removeTemplate deactivates a template and publishes DELETE. Each template is written
 * before its message is sent, so every message carries a database id. After the templates, the
 * record is passed to the EBS service, and the response is re-read from the repository together
 * with its templates.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.config.RabbitConfig;
import ru.obretec.bioskud.dto.BioServerActionCode;
import ru.obretec.bioskud.dto.BioServerCommand;
import ru.obretec.bioskud.dto.ModalityEnum;
import ru.obretec.bioskud.dto.RegistrySearchRequest;
import ru.obretec.bioskud.entity.DeviceEntity;
import ru.obretec.bioskud.entity.RegistryEntity;
import ru.obretec.bioskud.entity.TemplateEntity;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.BusinessErrorCode;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;
import ru.obretec.bioskud.repository.RegistryRepository;
import ru.obretec.bioskud.repository.TemplateRepository;
import ru.obretec.bioskud.service.bioService.VendorService;
import ru.obretec.bioskud.service.ebs.EbsService;

@RestController
@Api(description = "Управление данными о сотрудниках")
public class RegistryResource {
    private static final Logger logger = LoggerFactory.getLogger(RegistryResource.class);

    @Autowired
    private RegistryRepository registryRepository;

    @Autowired
    private TemplateRepository templateRepository;

    @Autowired
    private RabbitTemplate rabbitTemplate;

    @Autowired
    private EbsService ebsService;

    @Autowired
    private VendorService vendorService;

    @ApiOperation(value = "Получение списка сотрудников",
            response = Iterable.class)
    @RequestMapping(value = "/api/v1/registry/list", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public List<RegistryEntity> search(@RequestBody(required = false) RegistrySearchRequest searchRequest) {
        return registryRepository.search(searchRequest);
    }

    @ApiOperation(value = "Добавление / редактирование данных о сотруднике",
            response = DeviceEntity.class)
    @RequestMapping(value = "/api/v1/registry/save", method = RequestMethod.POST,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.APPLICATION_JSON_VALUE})
    public RegistryEntity save(@Valid @RequestBody RegistryEntity registryEntity) {
        try {
            // New record: it is inserted first, because each of its templates needs the record's
            // id as registryId at 265.
            if (registryEntity.getId() == null) {
                registryRepository.insert(registryEntity);
                if (registryEntity.getTemplates() != null) {
                    registryEntity.getTemplates().stream().forEach(template -> {
                        // The descriptor is computed from the uploaded bio bytes before the
                        // insert; an unsupported modality throws here and stops the remaining
                        // templates.
                        template.setTemplate(buildTemplate(template.getBio(), template.getModality()));
                        template.setRegistryId(registryEntity.getId());
                        templateRepository.insert(template);
                        // The message is built after the insert so that template.getId() holds the
                        // newly stored id.
                        rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder()
                                .value(template.getId())
                                .code(BioServerActionCode.ADD.getValue())
                                .build());
                    });
                }
            } else {
                // Existing record: templates sent with an id are updates and those without an id
                // are new. Stored templates missing from the list are not touched; removing them
                // goes through removeTemplate.
                registryRepository.update(registryEntity);
                if (registryEntity.getTemplates() != null) {
                    registryEntity.getTemplates().stream().forEach(e -> {
                        if (e.getId() != null) {
                            // The stored template is loaded and only its bio and recomputed
                            // descriptor change; other fields of the incoming template are
                            // ignored, except modality, which selects how the descriptor is built.
                            TemplateEntity templateEntity = templateRepository.getById(e.getId());
                            templateEntity.setBio(e.getBio());
                            templateEntity.setTemplate(buildTemplate(e.getBio(), e.getModality()));
                            templateRepository.update(templateEntity);
                            rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder()
                            .value(templateEntity.getId())
                            .code(BioServerActionCode.UPDATE.getValue())
                            .build());
                        } else {
                            // A template added to an existing record is linked to that record's id
                            // before it is inserted.
                            e.setRegistryId(registryEntity.getId());
                            e.setTemplate(buildTemplate(e.getBio(), e.getModality()));
                            templateRepository.insert(e);
                            rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder()
                                    .value(e.getId())
                                    .code(BioServerActionCode.ADD.getValue())
                                    .build());
                        }
                    });
                }
            }

            // Called only after all templates are written and their messages published.
            ebsService.sendEBSRequest(registryEntity);
        } catch (DuplicateKeyException e) {
            // If a duplicate key occurs partway through, the messages for templates handled before
            // it have already been published.
            throw new ApplicationException(BusinessErrorCode.DUPLICATE_DEVICE);
        }

        // The record is re-read so the response holds generated ids and the stored template list,
        // not the request object.
        return registryRepository.getByIdWithTemplates(registryEntity.getId());
    }

    @ApiOperation("Удаление сотрудника")
    @RequestMapping(value = "/api/v1/registry/remove/{id}", method = RequestMethod.DELETE,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.ALL_VALUE})
    public void remove(@PathVariable("id") Long id) {
        // The existence check turns an unknown id into ENTITY_NOT_FOUND before remove is called.
        RegistryEntity registryEntity = registryRepository.getById(id);
        if (registryEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }

        // Unlike removeTemplate, this path publishes no broker message.
        registryRepository.remove(id);
    }

    @ApiOperation("Удаление шаблона")
    @RequestMapping(value = "/api/v1/template/remove/{id}", method = RequestMethod.DELETE,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.ALL_VALUE})
    public void removeTemplate(@PathVariable("id") Long id) {
        TemplateEntity templateEntity = templateRepository.getById(id);
        if (templateEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }

        // The template is deactivated rather than removed, and the DELETE command carries the same
        // id taken from the path.
        templateRepository.deactivate(id);

        rabbitTemplate.convertAndSend(RabbitConfig.BIO_SERVER_NOTIFY_DATA_EXCHANGE, RabbitConfig.BIO_SERVER_NOTIFY_DATA_ROUTING_KEY, BioServerCommand.builder()
                .value(id)
                .code(BioServerActionCode.DELETE.getValue())
                .build());
    }

    @ApiOperation("Получение детальной информации об сотруднике")
    @RequestMapping(value = "/api/v1/registry/get/{id}", method = RequestMethod.GET,
            produces = {MediaType.APPLICATION_JSON_VALUE}, consumes = {MediaType.ALL_VALUE})
    public RegistryEntity getById(@PathVariable("id") Long id) {
        RegistryEntity registryEntity = registryRepository.getByIdWithTemplates(id);
        if (registryEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }

        return registryEntity;
    }

    @ApiOperation("Получение биометрического образца")
    @RequestMapping(value = "/api/v1/template/bio/{id}", method = RequestMethod.GET,
            produces = {MediaType.IMAGE_JPEG_VALUE}, consumes = {MediaType.ALL_VALUE})
    public byte[] getImage(@PathVariable("id") Long id) {
        // getBio loads the template with its raw sample; the stored bytes are served as image/jpeg
        // without conversion.
        TemplateEntity templateEntity = templateRepository.getBio(id);
        if (templateEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }

        return templateEntity.getBio();
    }

    /**
     * Face and hand both go to the same vendor descriptor call. Any other enum value throws
     * UNSUPPORTED_MODALITY, and a null modality makes the switch throw NullPointerException.
     */
    private byte[] buildTemplate(byte[] raw, ModalityEnum modality) {
            byte[] template;

            switch (modality) {
                case face: {
                    template = vendorService.descriptor(raw);
                    break;
                }
                case hand: {
                    template = vendorService.descriptor(raw);
                    break;
                }
                default:
                    throw new ApplicationException(BusinessErrorCode.UNSUPPORTED_MODALITY);
            }
        return template;
    }
}
