/*
 * Groups a list of vector blobs under one external id and project name, each blob tagged with
 * vendor and modality, with error text at both payload and vector level.
 */
package ru.obretec.bioskud.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import ru.obretec.bioskud.entity.AbstractBaseEntity;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class StagePayload extends AbstractBaseEntity {
    private String externalId;
    private String projectName;
    private List<EBSVector> vectors;
    private String error;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    public static class EBSVector extends AbstractBaseEntity {
        private Long stageId;
        private String vendor;
        private String modality;
        private byte[] data;
        private String error;
    }
}
