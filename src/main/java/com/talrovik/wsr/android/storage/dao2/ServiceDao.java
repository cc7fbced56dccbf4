package com.talrovik.wsr.android.storage.dao2;

/**
 * Service Interface to the Storage of Service Entities.
 */
public interface ServiceDao
{
}
