/*
 * Serves two read endpoints over the identification log with no state of their own, each passing
 * straight to IdentityRepository: a filtered list of entries, and the stored biometric sample of
 * one entry returned as a JPEG body.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.dto.IdentLogRequest;
import ru.obretec.bioskud.entity.IdentLogEntity;
import ru.obretec.bioskud.exception.ApplicationException;
import ru.obretec.bioskud.exception.errors.CommonErrorCode;
import ru.obretec.bioskud.repository.IdentityRepository;

import static org.springframework.http.MediaType.ALL_VALUE;
import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

/**
 * Read-only access to the identification log that IdentResource writes.
 */
@Slf4j
@RestController
@Api(description = "Журнал идентификаций")
public class IdentLogResource {

    /**
     * Injected by Spring and shared by both endpoints.
     */
    @Autowired
    private IdentityRepository identityRepository;

    /**
     * Entries are returned exactly as the repository gives them, with no per-entry post-processing
     * like the online flag DeviceResource sets.
     */
    @ApiOperation(value = "Получение списка идентификаций", response = Iterable.class)
    @RequestMapping(value = "/api/v1/ident-list", method = RequestMethod.POST, consumes = APPLICATION_JSON_VALUE, produces = {APPLICATION_JSON_VALUE})
    public List<IdentLogEntity> search(@RequestBody(required = false) IdentLogRequest body) {
        // The body is optional and reaches the repository as null when omitted.
        return identityRepository.search(body);
    }

    @ApiOperation(value = "Получение биометрического образца")
    @RequestMapping(value = "/api/v1/ident-log/bio/{id}", method = RequestMethod.GET, consumes = ALL_VALUE, produces = MediaType.IMAGE_JPEG_VALUE)
    public byte[] getImage(@PathVariable(value = "id") Long id) {
        // The bytes are sent back unchanged as image/jpeg. They are the sample IdentResource
        // saved, already Base64-decoded if the device sent it encoded.
        IdentLogEntity identLogEntity = identityRepository.getBio(id);
        // A missing log entry fails with the same ENTITY_NOT_FOUND code the device endpoints use.
        if (identLogEntity == null) {
            throw new ApplicationException(CommonErrorCode.ENTITY_NOT_FOUND);
        }
        // An entry that exists but holds no sample returns null here rather than raising
        // ENTITY_NOT_FOUND.
        return identLogEntity.getBio();
    }

}
