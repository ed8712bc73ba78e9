/*
 * Input record for a registry person: names, supplier, external id and document number, all
 * required under Bean Validation except the middle name.
 */
package ru.obretec.bioskud.dto;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class PublicRegistryEntity {
    @NotEmpty
    private String lastName;
    @NotEmpty
    private String firstName;
    /**
     * The only field without a constraint, so it may be null or empty.
     */
    private String middleName;
    @NotNull
    private SupplierEnum supplier;
    @NotEmpty
    private String extId;
    @NotEmpty
    private String docNum;
}
