package com.obrolio.android.service.baseservice;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the services an activity hosts. The activity starts the service in onResume and stops it
 * in onPause, and forwards its new intents, resumes and pauses to it. A subclass does its own work
 * in onServiceStart/onServiceStop and hands what it produces to every registered listener through
 * generateResult.
 */
public abstract class BaseService
{
    private final String serviceCode;
    private String logTag;
    private boolean started = false;
    private final List<ServiceResultListener> serviceResultListeners = new ArrayList<ServiceResultListener>();

    /**
     * The log tag starts as the simple class name of the hosting context, until setLogTag
     * replaces it.
     */
    public BaseService(Context context, String serviceCode)
    {
        this.serviceCode = serviceCode;
        this.logTag = context.getClass().getSimpleName();
    }

    public void setLogTag(String logTag)
    {
        this.logTag = logTag;
    }

    public void addServiceResultListener(ServiceResultListener listener)
    {
        serviceResultListeners.add(listener);
    }

    public void startService()
    {
        started = true;
        Log.d(logTag, serviceCode + " started");
        onServiceStart();
    }

    public void stopService()
    {
        onServiceStop();
        started = false;
        Log.d(logTag, serviceCode + " stopped");
    }

    public boolean isStarted()
    {
        return started;
    }

    /**
     * Listeners are called on the caller's thread, in the order they were added.
     */
    protected void generateResult(ServiceResult serviceResult)
    {
        for (ServiceResultListener listener : serviceResultListeners)
            listener.onServiceResult(serviceResult);
    }

    protected abstract void onServiceStart();

    protected abstract void onServiceStop();

    public void onNewIntentReceived(Intent intent)
    {
        Log.d(logTag, serviceCode + " received intent " + intent.getAction());
    }

    public void onResumeReceived()
    {
        Log.d(logTag, serviceCode + " resumed");
    }

    public void onPauseReceived()
    {
        Log.d(logTag, serviceCode + " paused");
    }
}
