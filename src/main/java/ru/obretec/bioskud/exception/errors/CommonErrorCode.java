/*
 * General error codes with small numbers: a missing record answers 404 and an unexpected failure
 * answers 500, each with its client message.
 */
package ru.obretec.bioskud.exception.errors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.springframework.http.HttpStatus;

@Getter
@AllArgsConstructor
public enum CommonErrorCode implements ErrorCode {
    ENTITY_NOT_FOUND(1, "Запись не найдена", HttpStatus.NOT_FOUND),
    UNKNOWN_ERROR(2, "Неизвестная ошибка", HttpStatus.INTERNAL_SERVER_ERROR);

    private final int code;
    private final String message;
    private final HttpStatus httpStatus;
}
