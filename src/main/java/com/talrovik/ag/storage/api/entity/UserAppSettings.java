package com.talrovik.ag.storage.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * User's application settings.
 */
public class UserAppSettings extends DbDocument {

    /**
     * User settings for tables.
     */
    private Map<String, UserTableSettings> tableSettings = new HashMap<>();

    /**
     * Retrieves user's settings for tables.
     *
     * @return the user's settings for tables.
     */
    public Map<String, UserTableSettings> getTableSettings() {
        return tableSettings;
    }

    /**
     * Sets user's settings for tables.
     *
     * @param tableSettings
     *         user's settings for tables
     */
    public void setTableSettings(final Map<String, UserTableSettings> tableSettings) {
        this.tableSettings = tableSettings;
    }

    /**
     * Checks if the user's application settings object is empty i.e. there is no table settings object with valid value.
     *
     * @return {@code true} if there is no valid settings, {@code false} - otherwise.
     */
    @JsonIgnore
    public boolean isEmpty() {
        // A null or empty map counts as empty, so callers can check this before any table settings
        // exist.
        if (tableSettings == null || tableSettings.isEmpty()) {
            return true;
        }

        // One table entry that carries a value is enough to make the whole object non-empty.
        // Entries that are themselves empty are skipped.
        for (UserTableSettings tableSetting : tableSettings.values()) {
            if (!tableSetting.isEmpty()) {
                return false;
            }
        }

        return true;
    }
}
