/*
 * Argument checks for action handlers. Both throw RuntimeException unless the argument is a
 * String, and validateString also lets null through.
 */
package com.talrovik.antlr.actions;

public class ValidationHelper {

    public static void validateStringNotNull(Object arg) {
        if (! (arg instanceof String)) {
            throw new RuntimeException();
        }
    }

    public static void validateString(Object arg) {
        if (! (arg instanceof String || arg == null)) {
            throw new RuntimeException();
        }
    }

}
