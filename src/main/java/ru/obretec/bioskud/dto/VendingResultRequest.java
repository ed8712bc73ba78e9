/*
 * Reports a vending outcome: a status, the transaction it belongs to and a description.
 */
package ru.obretec.bioskud.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Data
public class VendingResultRequest {
    private StatusEnum status;
    /**
     * Maps the snake_case JSON key transaction_id onto the camelCase field.
     */
    @JsonProperty("transaction_id")
    private String transactionId;
    private String description;
}
