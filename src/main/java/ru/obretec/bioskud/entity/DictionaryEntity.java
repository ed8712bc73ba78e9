/*
 * A named, coded dictionary with a description and params.
 */
package ru.obretec.bioskud.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DictionaryEntity extends AbstractBaseEntity {

    private String code;

    private String name;

    /**
     * Boxed, so null is possible besides true and false.
     */
    private Boolean isSystemDict;

    private String description;

    private JsonbType params;
}
