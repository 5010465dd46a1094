package com.android.volley;

/**
 * Callback interface for delivering progress updates
 */
public interface ProgressListener
{
    String TAG = ProgressListener.class.getSimpleName();

    /**
     * Receives the running count of transferred bytes.
     */
    void onUpdate(long transferredBytes);
}
