/*
 * Paged settings search adding one free-text filter; its accessors are written out by hand
 * alongside Lombok's @Data.
 */
package ru.obretec.bioskud.dto;

import lombok.Data;

@Data
public class SettingsSearchRequest extends PageableRequest {
    private String search;

    public String getSearch() {
        return this.search;
    }

    public void setSearch(String search) {
        this.search = search;
    }
}
