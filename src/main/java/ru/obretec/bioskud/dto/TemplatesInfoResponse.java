/*
 * Carries a list of template descriptions, each tagged with vendor, modality, supplier and state;
 * Lombok generates builders, accessors and both constructors for the outer and nested classes.
 */
package ru.obretec.bioskud.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Data
public class TemplatesInfoResponse {
    private List<TemplateInfo> templatesInfo;

    @AllArgsConstructor
    @NoArgsConstructor
    @Builder
    @Data
    public static class TemplateInfo {
        private VendorType vendor;
        private ModalityEnum modality;
        private StateEnum state;
        private SupplierEnum supplier;
    }

    /**
     * Lowercase constants serialize by their name, so JSON shows active or none.
     */
    public enum StateEnum {
        active,
        none
    }
}
