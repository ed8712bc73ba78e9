/*
 * Device types, each with a numeric code and a display title. Because of Shape.OBJECT, Jackson
 * writes each constant as an object holding deviceTypeCode, title and code, where code is the
 * constant's name.
 */
package ru.obretec.bioskud.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
@JsonFormat(shape= JsonFormat.Shape.OBJECT)
public enum DeviceTypeEnum implements DictEnumType {
	terminal(1, "CCА"),
	checkpoint(2, "КПП");

	private int deviceTypeCode;
	private String title;

	@Override
	public final String getCode() {
		return name();
	}
}
