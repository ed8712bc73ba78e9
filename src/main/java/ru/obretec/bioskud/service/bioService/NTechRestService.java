/*
 * Face-biometric vendor backed by a REST service, active only under the "ntechRest" profile. Every
 * operation is an HTTP POST through the "ntechTemplate" RestTemplate, so the paths are relative to
 * that template's base URI. Identification and verification first turn the raw image into a
 * descriptor via /api/descriptor. Identification then searches the remote gallery. Verification
 * compares the descriptor pairwise against the person's stored templates and keeps the best one.
 */
package ru.obretec.bioskud.service.bioService;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Profile;
import org.springframework.http.HttpEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

import ru.obretec.bioskud.dto.IdentResult;
import ru.obretec.bioskud.dto.LivenessResult;
import ru.obretec.bioskud.dto.NTechVerifyResult;
import ru.obretec.bioskud.dto.VendorIdentResult;
import ru.obretec.bioskud.dto.VendorType;
import ru.obretec.bioskud.dto.VerificationResult;
import ru.obretec.bioskud.entity.RegistryEntity;
import ru.obretec.bioskud.entity.TemplateEntity;
import ru.obretec.bioskud.repository.TemplateRepository;

@Profile("ntechRest")
@Service("ntechService")
public class NTechRestService implements VendorService {
    private static final Logger log = LoggerFactory.getLogger(NTechRestService.class);

    @Autowired
    @Qualifier("ntechTemplate")
    private RestTemplate restTemplate;

    @Autowired
    private TemplateRepository templateRepository;

    @Override
    public VendorIdentResult identify(byte[] image) {
        byte[] descriptor = descriptor(image);
        HttpEntity<byte[]> requestBody = new HttpEntity<>(descriptor);
        IdentResult identResult = restTemplate.postForObject("/api/identification/descriptor", requestBody, IdentResult.class);
        log.info("identification - id {} with score {}  ", identResult.getId(), identResult.getScore());
        // Any positive score counts as a match. The computed descriptor is returned so the caller
        // can store it as a template.
        return VendorIdentResult.builder()
                .success(identResult.getScore() > 0)
                .id(identResult.getId())
                .score(identResult.getScore())
                .template(descriptor)
                .vendor(VendorType.NTECH)
                .build();
    }

    @Override
    public VerificationResult verify(RegistryEntity registryEntity, byte[] photo) {
        // Passes a predicate that accepts every template, so all of the person's stored templates
        // are compared.
        return verify(registryEntity, photo, (x) -> true);
    }

    @Override
    public VerificationResult verify(RegistryEntity registryEntity, byte[] photo, Predicate<TemplateEntity> among) {
        // The photo is converted once, and that descriptor is reused for every stored template
        // compared below.
        byte[] descriptor2 = descriptor(photo);
        // Makes one /api/verify call per template that passes the filter. If the similarities are
        // 0.2 and 0.7, the result for the 0.7 template is returned. It succeeds only when that
        // best similarity is above zero.
        return templateRepository.getByRegistryId(registryEntity.getId()).stream()
                .filter(among)
                .map(templateEntity -> {
                    MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
                    body.add("descriptor1", templateEntity.getTemplate());
                    body.add("descriptor2", descriptor2);
                    HttpEntity<MultiValueMap<String, Object>> requestBody = new HttpEntity<>(body);
                    NTechVerifyResult verifyResult = restTemplate.postForObject("/api/verify", requestBody, NTechVerifyResult.class);
                    return VerificationResult.builder()
                            .id(templateEntity.getId())
                            .template(descriptor2)
                            .success(verifyResult.getSimilarity() > 0)
                            .score(verifyResult.getSimilarity())
                            .build();
                })
                .collect(Collectors.toList())
                .stream()
                .max(Comparator.comparing(VerificationResult::getScore))
                .orElseGet(() -> VerificationResult.builder().success(false).build());
    }

    @Override
    public byte[] descriptor(byte[] image) {
        return restTemplate.postForObject("/api/descriptor", image, byte[].class);
    }

    @Override
    public LivenessResult checkLiveness(byte[] image) {
        return restTemplate.postForObject("/api/liveness", image, LivenessResult.class);
    }
}
