/*
 * Business-rule error codes numbered in the 100s, each pairing a client message with an HTTP
 * status; the exception handler reads all three values to build the error response.
 */
package ru.obretec.bioskud.exception.errors;

import lombok.AllArgsConstructor;
import lombok.Getter;
import org.springframework.http.HttpStatus;

@Getter
@AllArgsConstructor
public enum BusinessErrorCode implements ErrorCode {
    DUPLICATE_DEVICE(100, "Запись с таким номером уже существует", HttpStatus.CONFLICT),
    UNSUPPORTED_MODALITY(101, "Тип биометрии не поддерживается", HttpStatus.BAD_REQUEST),
    UNMONITORED_HOST(102, "Хост не входит в список наблюдаемых", HttpStatus.FORBIDDEN);

    private final int code;
    private final String message;
    private final HttpStatus httpStatus;
}
