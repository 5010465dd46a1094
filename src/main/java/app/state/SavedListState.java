/*
 * Serializable list snapshot; its FlairPair and ProfileData fields must also be serializable for
 * writing to succeed.
 */
package app.state;

import android.support.annotation.Nullable;

import flair.model.FlairPair;

import java.io.Serializable;

public class SavedListState implements Serializable {

    public String title;

    @Nullable
    public FlairPair[] entries;

    public ProfileData filter;
    public int position;
}
