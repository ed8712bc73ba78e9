/*
 * Entity for one stored template, tied to its registry entry both as an object and by id.
 */
package ru.obretec.bioskud.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import ru.obretec.bioskud.dto.ModalityEnum;
import ru.obretec.bioskud.dto.SupplierEnum;
import ru.obretec.bioskud.dto.VendorType;

/**
 * Класс описывает сущность в БД, которая хранит информацию о шаблоне
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@NoArgsConstructor
@AllArgsConstructor
@Builder
@ToString
public class TemplateEntity extends AbstractBaseEntity {

    /**
     * Left out of toString so printing a template does not also print the whole registry record.
     */
    @ToString.Exclude
    private RegistryEntity          registry;
    private Long                    registryId;
    /**
     * Ignored by JSON, so template bytes are neither serialized nor read; bio bytes are not
     * excluded.
     */
    @JsonIgnore
    private byte[]                  template;
    private byte[]                  bio;
    private VendorType              vendor;
    private ModalityEnum            modality;
    private SupplierEnum            supplier;
}
