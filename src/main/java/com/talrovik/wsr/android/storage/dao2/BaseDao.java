/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.talrovik.wsr.android.storage.dao2;

public interface BaseDao
{

}
