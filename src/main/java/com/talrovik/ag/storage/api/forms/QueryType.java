/*
 * Query kinds with lowercase string forms. getEnumByValue finds a constant by exact,
 * case-sensitive match and returns null for unknown or null input, so "Sort" gives null.
 */
package com.talrovik.ag.storage.api.forms;

public enum QueryType
{
    REGULAR("regular"), REVERSE("reverse"), SORT("sort"), SORTREVERSE("sortreverse"),
    SORTTOP("sorttop"), SORTREVERSETOP("sortreversetop"), PAGING("paging"), COUNT("count");

    private final String value;

    private QueryType(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    public static QueryType getEnumByValue(String queryType)
    {
        for (QueryType type : QueryType.values())
        {
            if (type.getValue().equals(queryType))
            {
                return type;
            }
        }
        return null;
    }
}
