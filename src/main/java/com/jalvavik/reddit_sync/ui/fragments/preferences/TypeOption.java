/*
 * Holds a display name, a value and a string-array resource id for one selectable type.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences;

import android.support.annotation.ArrayRes;

public class TypeOption {
    String name;
    String value;
    @ArrayRes int arrayRes;

    public TypeOption(String name, String value, @ArrayRes int arrayRes) {
        this.name = name;
        this.value = value;
        this.arrayRes = arrayRes;
    }
}
