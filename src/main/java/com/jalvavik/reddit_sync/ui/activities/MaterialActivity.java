/*
 * Activity that adds nothing to BaseActivity; onCreate only calls the superclass.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;

public class MaterialActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
