package com.talrovik.ag.storage.api.forms;

/**
 * Limits a read of a table's entries to a timestamp range and a number of rows; null means no limit.
 */
public class EntriesFilter {

    private Long startTimestamp;
    private Long endTimestamp;
    private Integer limit;

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
