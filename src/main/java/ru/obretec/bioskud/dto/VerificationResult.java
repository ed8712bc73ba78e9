/*
 * Outcome of a verification with success flag, template, id and score, tagged with supplier and
 * modality.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class VerificationResult {
	
	private boolean success;
	private byte[] template;
	private Long id;
	
	/**
	 * Primitive double, so an unset score reads as 0.0 rather than null.
	 */
	private double score;
	private SupplierEnum supplier;
	private ModalityEnum modality;
	
}
