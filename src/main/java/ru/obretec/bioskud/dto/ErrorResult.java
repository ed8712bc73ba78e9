/*
 * Error response with a numeric code, message and list of detail strings, created through Lombok's
 * builder.
 */
package ru.obretec.bioskud.dto;

import java.util.List;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ErrorResult {
    private int code;
    private String message;
    private List<String> details;
}
