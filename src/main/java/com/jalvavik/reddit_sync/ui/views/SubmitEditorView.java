/*
 * Editor whose only difference from its parent is that getLayoutId returns
 * R.layout.view_editor_submit.
 */
package com.jalvavik.reddit_sync.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvavik.reddit_sync.dev.R;

public class SubmitEditorView extends EditorView {

    public SubmitEditorView(Context context) {
        super(context);
    }

    public SubmitEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_editor_submit;
    }
}
