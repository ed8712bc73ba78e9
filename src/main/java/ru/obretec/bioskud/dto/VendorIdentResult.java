/*
 * Holds one vendor's identification outcome and is built only through Lombok's builder, since no
 * public constructor exists.
 */
package ru.obretec.bioskud.dto;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class VendorIdentResult {

	private boolean success;
	private Long id;
	private double score;
	private byte[] template;
    private VendorType vendor;
    private String errorMessage;
    
}
