package ru.obretec.bioskud.entity;

import javax.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Класс описывает сущность в БД, которая хранит информацию о настройках
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class SettingsEntity extends AbstractBaseEntity {
    /**
     * The code must be neither null nor empty.
     */
    @NotEmpty
    private String          code;
    private SettingsTypeEnum type;
    /**
     * The value is kept as text; type names its kind.
     */
    private String          value;
    private String          description;
}
