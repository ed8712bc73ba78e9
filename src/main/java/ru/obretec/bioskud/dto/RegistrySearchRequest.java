/*
 * Paged registry search filtered by free text and, optionally, by whether templates exist.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder covers only search and hasTemplates, so built requests keep page 0 and limit 20.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RegistrySearchRequest extends PageableRequest {
    private String search;
    private Boolean hasTemplates;
}
