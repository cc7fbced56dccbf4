package com.talrovik.ag.storage.api.exception.message;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.MessageFormat;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Message formatted with {@link MessageFormat}; arguments that are neither text, numbers
 * nor other messages are written as JSON.
 */
public class FormattedMessage implements Message {
    private static final ObjectMapper mapper = new ObjectMapper();

    private final String pattern;
    private final Object[] arguments;

    /**
     * Builds a message like java.text.MessageFormat
     *
     * @param pattern MessageFormat pattern
     * @param arguments Arguments, one for each format.
     */
    public FormattedMessage(String pattern, Object... arguments) {
        this.pattern = pattern;
        this.arguments = arguments;
    }


    @Override
    public String getText() {
        String text;
        // With no arguments the pattern is returned untouched, so quotes and braces in it are not
        // processed by MessageFormat.
        if (ArrayUtils.isEmpty(arguments)) {
            text = pattern;
        } else {
            // Converted arguments go into a fresh array, so the stored arguments stay the same
            // between calls.
            Object[] args = new Object[arguments.length];
            for (int i = 0; i < arguments.length; i++) {
                args[i] = formatArgument(arguments[i]);
            }
            // A malformed pattern makes MessageFormat throw IllegalArgumentException; the raw
            // pattern is returned instead.
            try {
                text = MessageFormat.format(pattern, args);
            } catch (IllegalArgumentException ignored) {
                //ignore it and return pattern
                text = pattern;
            }
        }
        return text;
    }

    private Object formatArgument(Object arg) {
        if (arg == null || arg instanceof CharSequence || arg instanceof Character) {
            return arg;
        }
        // Numbers become strings so MessageFormat applies no locale grouping, e.g. 12345 stays
        // "12345" rather than "12,345".
        if (arg instanceof Number) {
            return arg.toString();
        }
        if (arg instanceof Message) {
            return ((Message) arg).getText();
        }
        // Other objects are written as JSON; if that fails, the object itself is passed on and
        // MessageFormat uses its toString.
        try {
            return mapper.writeValueAsString(arg);
        } catch (JsonProcessingException ignored) {
            return arg;
        }
    }
}
