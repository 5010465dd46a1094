/*
 * Butter Knife binding that assigns the title and URL edit fields of the insert image dialog from
 * its inflated view and nulls them again on unbind; unbind clears the stored target first, so
 * calling it twice throws.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.jalvavik.reddit_sync.dev.R;

public class InsertImageDialogFragment_ViewBinding implements Unbinder {
    private InsertImageDialogFragment target;

    @UiThread
    public InsertImageDialogFragment_ViewBinding(InsertImageDialogFragment target, View source) {
        this.target = target;

        // Both lookups are required, so binding fails immediately if either id is absent from the
        // layout or is not an EditText.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.dialog_insert_image_title, "field 'mTitle'", EditText.class);
        target.mUrl = Utils.findRequiredViewAsType(source, R.id.dialog_insert_image_url, "field 'mUrl'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        InsertImageDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mUrl = null;
    }
}
