/*
 * Carries a verification outcome as a success flag plus a numeric similarity score, with
 * Lombok-generated accessors, constructors and builder.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class NTechVerifyResult {
    private boolean success;
    private double similarity;
}
