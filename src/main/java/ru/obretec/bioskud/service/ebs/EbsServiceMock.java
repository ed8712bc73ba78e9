/*
 * Supplies the EbsService bean whenever the EBS Spring profile is inactive, so requests go
 * nowhere.
 */
package ru.obretec.bioskud.service.ebs;

import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Service;

import ru.obretec.bioskud.entity.RegistryEntity;

@Service
@Profile("!EBS")
public class EbsServiceMock implements EbsService {

    /**
     * Returns without side effects or exceptions for any person, including null.
     */
    @Override
    public void sendEBSRequest(RegistryEntity person) {

    }
}
