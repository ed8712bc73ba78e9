/*
 * Base for paged search requests, holding a page number and page size (defaults 0 and 20) plus an
 * optional explicit offset.
 */
package ru.obretec.bioskud.dto;

public abstract class PageableRequest {
    private int page = 0;
    private int limit = 20;
    private Integer offset;

    public int getPage() {
        return this.page;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * An explicitly set offset wins; otherwise it is derived as limit times page, so page 3 with
     * limit 20 gives 60, and setting null restores the derived value.
     */
    public int getOffset() {
        return this.offset == null ? this.limit * this.page : this.offset;
    }
}
