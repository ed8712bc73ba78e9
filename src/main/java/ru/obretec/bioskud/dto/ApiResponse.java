/*
 * Lombok generates accessors, equals/hashCode, a builder and both constructors for a numeric
 * status, a message and an untyped result payload.
 */
package ru.obretec.bioskud.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Общий формат ответа
 */
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class ApiResponse {
	private int status;
	private String message;
	private Object result;
}
