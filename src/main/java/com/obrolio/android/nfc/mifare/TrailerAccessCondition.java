package com.obrolio.android.nfc.mifare;

/**
 * Which key may read and write key A, the access bits and key B of a sector trailer.
 */
public class TrailerAccessCondition
{
    public TrailerAccessCondition$ConditionEnum keyARead;
    public TrailerAccessCondition$ConditionEnum keyAWrite;
    public TrailerAccessCondition$ConditionEnum accessBitsRead;
    public TrailerAccessCondition$ConditionEnum accessBitsWrite;
    public TrailerAccessCondition$ConditionEnum keyBRead;
    public TrailerAccessCondition$ConditionEnum keyBWrite;

    public TrailerAccessCondition(TrailerAccessCondition$ConditionEnum keyARead, TrailerAccessCondition$ConditionEnum keyAWrite,
                                  TrailerAccessCondition$ConditionEnum accessBitsRead, TrailerAccessCondition$ConditionEnum accessBitsWrite,
                                  TrailerAccessCondition$ConditionEnum keyBRead, TrailerAccessCondition$ConditionEnum keyBWrite)
    {
        this.keyARead = keyARead;
        this.keyAWrite = keyAWrite;
        this.accessBitsRead = accessBitsRead;
        this.accessBitsWrite = accessBitsWrite;
        this.keyBRead = keyBRead;
        this.keyBWrite = keyBWrite;
    }
}
