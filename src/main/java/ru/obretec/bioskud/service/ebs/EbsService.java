/*
 * Contract for queuing a person's data to be sent to the external biometric system.
 */
package ru.obretec.bioskud.service.ebs;

import ru.obretec.bioskud.entity.RegistryEntity;

public interface EbsService {

    void sendEBSRequest(RegistryEntity person);
}
