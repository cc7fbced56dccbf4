package com.obrolio.android.nfc.mifare;

/**
 * Which key may read and write key A, the access bits and key B of a sector trailer.
 */
public class TrailerAccessCondition
{
    /**
     * The key a sector trailer field may be read or written with.
     */
    public enum ConditionEnum
    {
        KeyA,
        KeyB,
        KeyAOrB,
        Never
    }

    public ConditionEnum keyARead;
    public ConditionEnum keyAWrite;
    public ConditionEnum accessBitsRead;
    public ConditionEnum accessBitsWrite;
    public ConditionEnum keyBRead;
    public ConditionEnum keyBWrite;

    public TrailerAccessCondition(ConditionEnum keyARead, ConditionEnum keyAWrite,
                                  ConditionEnum accessBitsRead, ConditionEnum accessBitsWrite,
                                  ConditionEnum keyBRead, ConditionEnum keyBWrite)
    {
        this.keyARead = keyARead;
        this.keyAWrite = keyAWrite;
        this.accessBitsRead = accessBitsRead;
        this.accessBitsWrite = accessBitsWrite;
        this.keyBRead = keyBRead;
        this.keyBWrite = keyBWrite;
    }
}
