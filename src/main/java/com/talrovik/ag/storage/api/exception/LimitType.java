/*
 * Kinds of limit an operation can hit: attachments and row count.
 */
package com.talrovik.ag.storage.api.exception;

/**
 * Types of limits.
 */
public enum LimitType {

    ATTACHMENT_DISABLED,

    ATTACHMENT_ONE_FILE_LIMIT,

    ATTACHMENT_ALL_FILE_LIMIT,

    ATTACHMENT_TOTAL_LIMIT,

    ROWS_COUNT_LIMIT

}
