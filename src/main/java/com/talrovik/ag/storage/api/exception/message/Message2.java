package com.talrovik.ag.storage.api.exception.message;

/**
 * Message that can be rendered as text.
 */
public interface Message2 {
    /** Returns the formatted message including parameters. */
    String getText();
}
