/*
 * Pairs a primitive long id with a double score; both start at zero.
 */
package ru.obretec.bioskud.dto;

import lombok.Data;

@Data
public class IdentResult {
    private long id;
    private double score;
}
