/*
 * Paged user search request that adds a free-text search term to PageableRequest.
 */
package ru.obretec.bioskud.dto;

import lombok.Data;

@Data
public class UserSearchRequest extends PageableRequest {

	private String search;
}
