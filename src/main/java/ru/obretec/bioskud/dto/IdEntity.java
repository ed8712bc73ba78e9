/*
 * Wraps a single boxed Long id, which may be null; Lombok supplies a builder, both constructors
 * and accessors.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class IdEntity {
    private Long id;
}
