package com.obrolio.android.service.baseservice;

/**
 * One result of a service, handed to each ServiceResultListener. What the data object is depends
 * on the service, e.g. NfcServiceData for the NFC service.
 */
public class ServiceResult
{
    private Object data;

    public ServiceResult(Object data)
    {
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }
}
