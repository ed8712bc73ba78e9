package ru.obretec.bioskud.exception.errors;

import org.springframework.http.HttpStatus;

/**
 * Код ошибки: номер, текст для клиента и HTTP статус ответа
 */
public interface ErrorCode {
    int getCode();

    String getMessage();

    HttpStatus getHttpStatus();
}
