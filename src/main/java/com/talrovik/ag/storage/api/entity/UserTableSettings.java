package com.talrovik.ag.storage.api.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * User's settings for particular table.
 */
public class UserTableSettings extends DbDocument {

    /**
     * If specified then controls how many table rows to show for this user.
     */
    private Integer maxRowsLimit;

    /**
     * Retrieves maximal number of rows to show for this user.
     *
     * @return the maxRowsLimit
     */
    public Integer getMaxRowsLimit() {
        return maxRowsLimit;
    }

    /**
     * Sets maximal number of rows to show for this user.
     *
     * @param maxRowsLimitValue
     *         maximal number of rows to show
     */
    public void setMaxRowsLimit(final Integer maxRowsLimitValue) {
        this.maxRowsLimit = maxRowsLimitValue;
    }

    /**
     * Checks if the user's table settings object is empty i.e. there is no settings in this object with valid value.
     *
     * @return {@code true} if there is no valid settings, {@code false} - otherwise.
     */
    @JsonIgnore
    public boolean isEmpty() {
        // maxRowsLimit is the only setting here, so a null limit means nothing is set. Any
        // non-null value, including zero, makes the object non-empty.
        return maxRowsLimit == null;
    }

}
