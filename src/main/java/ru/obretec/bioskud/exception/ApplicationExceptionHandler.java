/*
 * Turns an ApplicationException thrown from any REST handler into a JSON ErrorResult response
 * whose HTTP status and numeric code come from the exception's ErrorCode.
 */
package ru.obretec.bioskud.exception;

import lombok.extern.slf4j.Slf4j;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

import ru.obretec.bioskud.dto.ErrorResult;

@Slf4j
@RestControllerAdvice
public class ApplicationExceptionHandler {

    @ExceptionHandler(ApplicationException.class)
    public ResponseEntity<ErrorResult> handle(ApplicationException e) {
        log.warn("Application error: {}", e.getErrorCode());
        // The message is read from the exception, whose constructor copied it from the same
        // ErrorCode.
        return ResponseEntity.status(e.getErrorCode().getHttpStatus())
                .body(ErrorResult.builder().code(e.getErrorCode().getCode()).message(e.getMessage()).build());
    }
}
