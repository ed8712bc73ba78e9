/*
 * Lombok data object that pairs an integer code with a long value, built through the builder or
 * the constructors.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class BioServerCommand {
	private int code;
	private long value;
}
