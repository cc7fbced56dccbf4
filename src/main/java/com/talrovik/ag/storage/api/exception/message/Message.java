package com.talrovik.ag.storage.api.exception.message;

/**
 * Message that can be rendered as text.
 */
public interface Message {
    /** Returns the formatted message including parameters. */
    String getText();
}
