/*
 * Common contract for biometric vendors: identify against a gallery, verify against one person's
 * stored templates (optionally filtered), extract a descriptor from an image and check liveness.
 * The implementation is chosen by Spring profile.
 */
package ru.obretec.bioskud.service.bioService;

import java.util.function.Predicate;

import ru.obretec.bioskud.dto.LivenessResult;
import ru.obretec.bioskud.dto.VendorIdentResult;
import ru.obretec.bioskud.dto.VerificationResult;
import ru.obretec.bioskud.entity.RegistryEntity;
import ru.obretec.bioskud.entity.TemplateEntity;

public interface VendorService {
    VendorIdentResult identify(byte[] descriptor);

    VerificationResult verify(RegistryEntity registryEntity, byte[] descriptor);

    VerificationResult verify(RegistryEntity registryEntity, byte[] descriptor, Predicate<TemplateEntity> among);

    byte[] descriptor(byte[] image);

    LivenessResult checkLiveness(byte[] image);
}
