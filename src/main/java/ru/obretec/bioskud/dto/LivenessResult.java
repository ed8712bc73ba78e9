/*
 * Holds a success flag, an attempt count, a liveness value and raw photo bytes.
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
public class LivenessResult {
    private boolean success;
    private int attempt;
    /**
     * Boxed, so unlike the primitive fields it can be left null when there is no value.
     */
    private Double liveness;
    private byte[] photo;
}
