/*
 * One coded element of a dictionary, holding an optional value and params.
 */
package ru.obretec.bioskud.entity;

import javax.validation.constraints.NotEmpty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = true)
public class DictionaryElementEntity extends AbstractBaseEntity {

    /**
     * The dictionary object and dictId are separate fields; setting one leaves the other
     * unchanged.
     */
    private DictionaryEntity dictionary;

    private Long dictId;

    @NotEmpty
    private String code;

    private String value;

    private JsonbType params;

}
