/*
 * View kinds whose string forms equal their constant names. getEnumByValue matches
 * case-sensitively and returns null for unknown or null input, so "and" yields null.
 */
package com.talrovik.ag.storage.api.forms;

public enum ViewType
{
    AND("AND"), OR("OR"), INDEX("INDEX"), NFZEVENTCUSTOM("NFZEVENTCUSTOM");
    
    private final String value;
    
    private ViewType(String value)
    {
        this.value = value;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public static ViewType getEnumByValue(String viewType)
    {
        for (ViewType type : ViewType.values())
        {
            if (type.getValue().equals(viewType))
            {
                return type;
            }
        }
        return null;
    }
}
