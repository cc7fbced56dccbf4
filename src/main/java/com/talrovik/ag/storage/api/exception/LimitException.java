package com.talrovik.ag.storage.api.exception;

import com.talrovik.ag.storage.api.entity.Column;

import java.util.Map;

/**
 * A value of an entry's column goes beyond a limit of the user: the limit and the amount already
 * used are given in bytes (or rows).
 */
public class LimitException extends RuntimeException {

    public LimitException(Map entry, Column column, LimitType limitType, long limit, long used) {
        super(limitType + " on column " + (column == null ? null : column.getField()) + ": limit " + limit + ", used " + used);
    }
}
