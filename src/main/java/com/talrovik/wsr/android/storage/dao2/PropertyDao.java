package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.Property;

/**
 * Data Access Interface to the Storage of Property.
 */
public interface PropertyDao
{
	/**
	 * Finds a property by its id.
	 * 
	 * @param propertyId
	 *            is the propertyId.
	 * @return the property if found, otherwise null.
	 */
	Property getById(String propertyId);
}
