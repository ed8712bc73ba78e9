/*
 * Payload of a hash, an external id and a project name, with the last two written to JSON in
 * snake_case. The all-args constructor is package-private, so code outside this package creates
 * instances only through the builder.
 */
package ru.obretec.bioskud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class EbsSyncRequest {
	private String hash;
	@JsonProperty("external_id")
	private String externalId;
	@JsonProperty("project_name")
	private String projectName;
}
