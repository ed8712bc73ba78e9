/*
 * Palm-vein vendor backed by a REST service, active only under the "palmveinRest" profile and
 * using the "bioSmartTemplate" RestTemplate. Only identification is implemented. It expects the
 * caller to pass an already extracted descriptor, because this class cannot build one from an
 * image. Results are tagged with the PROSOFT vendor type.
 */
package ru.obretec.bioskud.service.bioService;

import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import ru.obretec.bioskud.dto.IdentResult;
import ru.obretec.bioskud.dto.LivenessResult;
import ru.obretec.bioskud.dto.VendorIdentResult;
import ru.obretec.bioskud.dto.VendorType;
import ru.obretec.bioskud.dto.VerificationResult;
import ru.obretec.bioskud.entity.RegistryEntity;
import ru.obretec.bioskud.entity.TemplateEntity;

@Profile("palmveinRest")
@Service("palmveinService")
public class PalmveinRestService implements VendorService {
    private static final Logger log = LoggerFactory.getLogger(PalmveinRestService.class);

    @Autowired
    @Qualifier("bioSmartTemplate")
    private RestTemplate restTemplate;

    @Override
    public VendorIdentResult identify(byte[] descriptor) {
        HttpEntity<byte[]> requestBody = new HttpEntity<>(descriptor);
        IdentResult identResult = restTemplate.postForObject("/api/identification/descriptor", requestBody, IdentResult.class);
        log.info("identification - id {} with score {}  ", identResult.getId(), identResult.getScore());
        // The remote service reports no match as a negative id, so the score is ignored here. An
        // id of 0 or higher is a match even when its score is low.
        if (identResult.getId() > -1) {
            return VendorIdentResult.builder()
                    .success(true)
                    .id(identResult.getId())
                    .score(identResult.getScore())
                    .template(descriptor)
                    .vendor(VendorType.PROSOFT)
                    .build();
        } else {
            // The descriptor is still returned on failure, so the caller keeps the submitted
            // template either way.
            return VendorIdentResult.builder()
                    .success(false)
                    .template(descriptor)
                    .vendor(VendorType.PROSOFT)
                    .build();
        }
    }

    @Override
    public VerificationResult verify(RegistryEntity registryEntity, byte[] photo) {
        return null;
    }

    @Override
    public VerificationResult verify(RegistryEntity registryEntity, byte[] photo, Predicate<TemplateEntity> among) {
        return null;
    }

    @Override
    public byte[] descriptor(byte[] image) {
        // Any caller that needs to turn an image into a descriptor through this vendor gets an
        // exception here. The descriptor must come from elsewhere.
        throw new UnsupportedOperationException("Unsupported bu vendor");
    }

    @Override
    public LivenessResult checkLiveness(byte[] image) {
        return null;
    }
}
