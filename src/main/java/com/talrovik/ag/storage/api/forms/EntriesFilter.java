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

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }
}
