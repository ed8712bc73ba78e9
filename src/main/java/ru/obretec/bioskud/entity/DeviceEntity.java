/*
 * A device record with a required name, type and number, free-form params and an online flag.
 */
package ru.obretec.bioskud.entity;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import ru.obretec.bioskud.dto.DeviceTypeEnum;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = false)
public class DeviceEntity extends AbstractBaseEntity {

    @NotEmpty
    private String name;

    @NotNull
    private DeviceTypeEnum type;

    @NotNull
    private Integer number;

    private JsonbType params;

    private boolean online;

}
