/*
 * An empty activity that adds nothing to the platform's default creation.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
