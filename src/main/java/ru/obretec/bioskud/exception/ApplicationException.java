package ru.obretec.bioskud.exception;

import lombok.Getter;
import ru.obretec.bioskud.exception.errors.ErrorCode;

/**
 * Ошибка приложения с кодом, который уходит клиенту в ErrorResult
 */
@Getter
public class ApplicationException extends RuntimeException {
    private final ErrorCode errorCode;

    public ApplicationException(ErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
    }
}
