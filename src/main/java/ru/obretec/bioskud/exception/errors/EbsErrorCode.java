/*
 * Error codes for the EBS exchange, numbered from 200; a wrong project name in an incoming stage
 * answers 400.
 */
package ru.obretec.bioskud.exception.errors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.springframework.http.HttpStatus;

@Getter
@AllArgsConstructor
public enum EbsErrorCode implements ErrorCode {
    WRONG_PROJECT_NAME(200, "Неверное имя проекта", HttpStatus.BAD_REQUEST);

    private final int code;
    private final String message;
    private final HttpStatus httpStatus;
}
