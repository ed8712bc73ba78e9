/*
 * Adds a search string, an array of device ids and offset-aware start and end times to the fields
 * of PageableRequest.
 */
package ru.obretec.bioskud.dto;

import java.time.OffsetDateTime;

import lombok.Data;

@Data
public class IdentLogRequest extends PageableRequest {
    private String search;
    private Long[] deviceIds;

    private OffsetDateTime startDate;
    private OffsetDateTime endDate;
}
