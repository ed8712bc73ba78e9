/*
 * Groups a status with nested person and descriptor details; the outer class and both nested
 * classes each get a Lombok builder.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class IdentifyResult {
    private StatusEnum status;
    private PersonInfo personInfo;
    private BioDescriptorInfo bioDescriptorInfo;

    /**
     * Static nested, so it is built without an outer instance; holds an external id and name
     * parts.
     */
    @Data
    @Builder
    public static class PersonInfo {
        private String extId;
        private String firstName;
        private String middleName;
    }

    /**
     * Describes a descriptor through vendor, modality and supplier enum values.
     */
    @Data
    @Builder
    public static class BioDescriptorInfo {
        private VendorType vendor;
        private ModalityEnum modality;
        private SupplierEnum supplier;
    }
}
