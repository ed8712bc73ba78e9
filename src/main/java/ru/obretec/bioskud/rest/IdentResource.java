/*
 * Takes a biometric sample from an authenticated device, runs vendor identification on it and
 * records the attempt. The device id comes from the security principal, and the sample is
 * Base64-decoded when needed. A successful vendor result is joined with the stored template it
 * points to. Each attempt that reaches the end, whether matched or failed, is saved as a log entry
 * together with the query parameters and returned to the caller.
 */
package ru.obretec.bioskud.rest;

import io.swagger.annotations.Api;

import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.tomcat.util.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.obretec.bioskud.dto.ModalityEnum;
import ru.obretec.bioskud.dto.VendorIdentResult;
import ru.obretec.bioskud.dto.VendorType;
import ru.obretec.bioskud.entity.IdentLogEntity;
import ru.obretec.bioskud.entity.JsonbType;
import ru.obretec.bioskud.entity.TemplateEntity;
import ru.obretec.bioskud.repository.IdentityRepository;
import ru.obretec.bioskud.repository.TemplateRepository;
import ru.obretec.bioskud.service.authentication.AuthenticationFacade;
import ru.obretec.bioskud.service.bioService.VendorService;

import static org.springframework.http.MediaType.APPLICATION_OCTET_STREAM_VALUE;

@Slf4j
@RestController
@Api(description = "Биометрическая идентификация по лицу и ладони")
public class IdentResource {

    @Autowired
    private TemplateRepository templateRepository;

    @Autowired
    private IdentityRepository identityRepository;

    @Autowired
    private AuthenticationFacade authenticationFacade;

    @Autowired
    private VendorService vendorService;

    @CrossOrigin(origins = {"*"})
    @RequestMapping(value = "/api/v1/identify/{modality}", method = RequestMethod.POST, consumes = {APPLICATION_OCTET_STREAM_VALUE})
    public IdentLogEntity identify(@RequestBody byte[] bio,
                                   @PathVariable(value = "modality") ModalityEnum modality,
                                   @RequestParam(required = false) Map<String, String> params) {
        // The principal must be a numeric string; anything else makes Long.parseLong throw
        // NumberFormatException before the sample is processed.
        Long deviceId = Long.parseLong((String) authenticationFacade.getAuthentication().getPrincipal());
        // The body may arrive raw or Base64-encoded. When every byte is a Base64 alphabet or
        // whitespace character, it is decoded; otherwise the bytes are used unchanged. The
        // resulting bytes are also what gets logged.
        if (Base64.isBase64(bio)) {
            bio = Base64.decodeBase64(bio);
        }

        VendorIdentResult vendorIdentResult;
        try {
            // Face and hand take the same vendor call. Any other modality throws here, and the
            // catch below turns that into a failed result.
            switch (modality) {
                case face: {
                    vendorIdentResult = vendorService.identify(bio);
                    break;
                }
                case hand: {
                    vendorIdentResult = vendorService.identify(bio);
                    break;
                }
                default:
                    throw new RuntimeException("Unsupported modality");
            }
        } catch (Exception e) {
            log.error("Error native ident", e);
            // Vendor errors do not fail the request. They become an unsuccessful result that
            // carries the exception message, with the vendor constant chosen by modality: face
            // gets one constant and every other modality the other.
            vendorIdentResult = VendorIdentResult.builder()
                    .success(false)
                    .vendor(modality.equals(ModalityEnum.face) ? VendorType.NTECH : VendorType.PROSOFT)
                    .errorMessage(e.getMessage())
                    .build();
        }

        TemplateEntity templateEntity = null;
        // Only a successful match is joined with its stored template. A match id with no template
        // row aborts the request with a runtime exception, and nothing is logged.
        if (vendorIdentResult.isSuccess()) {
            templateEntity = templateRepository.getById(vendorIdentResult.getId());
            if (templateEntity == null) {
                throw new RuntimeException("Биометрический шаблон в БД не найден");
            }
        }

        JsonbType paramsJsonb = new JsonbType();
        // Copies each query parameter into the JsonbType map, so ?door=2 is stored as door=2.
        for (String key : params.keySet()) {
            paramsJsonb.put(key, params.get(key));
        }

        IdentLogEntity identLog = IdentLogEntity.builder()
                .template(vendorIdentResult.getTemplate())
                .sourceTemplate(templateEntity)
                .bio(bio)
                .deviceId(deviceId)
                .modality(modality)
                .score(vendorIdentResult.getScore())
                .success(vendorIdentResult.isSuccess())
                .errorMessage(vendorIdentResult.getErrorMessage())
                .params(paramsJsonb)
                .build();
        // The log is saved before it is returned, so the response echoes the stored entry,
        // including the sample bytes and the score.
        identityRepository.save(identLog);

        return identLog;
    }

}
