/*
 * Adds a free-text search string to the paging fields inherited from PageableRequest.
 */
package ru.obretec.bioskud.dto;

import lombok.Data;

@Data
public class DeviceSearchRequest extends PageableRequest {
	private String search;
}
