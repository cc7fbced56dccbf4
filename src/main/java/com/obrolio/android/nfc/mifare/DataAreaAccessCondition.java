package com.obrolio.android.nfc.mifare;

/**
 * Which key may read, write, increment and decrement (also transfer and restore) a data block.
 */
public class DataAreaAccessCondition
{
    public enum ConditionEnum
    {
        KeyA,
        KeyB,
        KeyAOrB,
        Never
    }

    public ConditionEnum read;
    public ConditionEnum write;
    public ConditionEnum increment;
    public ConditionEnum decrement;

    public DataAreaAccessCondition(ConditionEnum read, ConditionEnum write, ConditionEnum increment, ConditionEnum decrement)
    {
        this.read = read;
        this.write = write;
        this.increment = increment;
        this.decrement = decrement;
    }
}
