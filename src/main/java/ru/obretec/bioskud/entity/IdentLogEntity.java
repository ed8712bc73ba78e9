/*
 * Records one identification attempt: its modality, score, matched source template, device,
 * outcome and error message.
 */
package ru.obretec.bioskud.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import ru.obretec.bioskud.dto.ModalityEnum;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@EqualsAndHashCode(callSuper = false)
public class IdentLogEntity extends AbstractBaseEntity {

    /**
     * Raw template and bio bytes stay out of JSON output.
     */
    @JsonIgnore
    private byte[] template;

    @JsonIgnore
    private byte[] bio;

    private ModalityEnum modality;

    private TemplateEntity sourceTemplate;

    private Double score;

    private DeviceEntity device;

    private Long deviceId;

    private boolean success;

    private String errorMessage;

    private JsonbType params;
}
