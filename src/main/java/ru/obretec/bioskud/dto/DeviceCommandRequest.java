/*
 * Request body that holds a single device command, bound by name to DeviceCommandEnum.
 */
package ru.obretec.bioskud.dto;

import lombok.Data;

@Data
public class DeviceCommandRequest {
	private DeviceCommandEnum command;
}
