/*
 * Device commands; Jackson matches incoming strings against these lowercase constant names
 * exactly.
 */
package ru.obretec.bioskud.dto;

public enum  DeviceCommandEnum {
	restart,
	next
}
