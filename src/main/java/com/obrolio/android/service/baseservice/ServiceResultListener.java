package com.obrolio.android.service.baseservice;

/**
 * Receives the results a BaseService generates, in the order they are generated.
 */
public interface ServiceResultListener
{
    void onServiceResult(ServiceResult serviceResult);
}
