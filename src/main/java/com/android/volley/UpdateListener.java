package com.android.volley;

/**
 * Callback interface for delivering string updates
 */
public interface UpdateListener
{
    String TAG = UpdateListener.class.getSimpleName();

    /**
     * Receives each string update as it arrives.
     */
    void onUpdate(String data);
}
