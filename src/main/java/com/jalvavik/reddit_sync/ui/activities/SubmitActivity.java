/*
 * Hosts the submission editor fragment and picks a text, link or image submission. The type comes
 * either from the caller's "submit_type" extra or from an incoming ACTION_SEND share. onCreate
 * resolves the type and tracks it as an event, then on a fresh start adds a SubmitFragment built
 * from the type, subreddit, shared text or stream, title and default text. The submit item, the up
 * button and the back key all route to that fragment, and the last two leave only when its editor
 * check passes. The activity is registered on the API client's event bus from onStart to onStop,
 * so a DraftChangedEvent closes the screen.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import app.ApiClientHolder;
import app.ThemeColors;
import app.common.AppLog;
import app.util.EventTracker;

import app.events.DraftChangedEvent;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.SubmitFragment;

import com.squareup.otto.Subscribe;

public class SubmitActivity extends BaseActivity {
    /**
     * Going by the labels in onCreate: 0 is text, 1 is link and 2 is image; it is 0 when the extra
     * is missing.
     */
    private int submitType;

    /**
     * Only type and subreddit are set here; onCreate reads "title" and "default_text" as null
     * unless the caller adds them.
     */
    public static Intent createIntent(Context context, int type, String subreddit) {
        Intent intent = new Intent(context, SubmitActivity.class);
        intent.putExtra("submit_type", type);
        intent.putExtra("subreddit", subreddit);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String title = getIntent().getStringExtra("title");
        final String defaultText = getIntent().getStringExtra("default_text");
        submitType = getIntent().getIntExtra("submit_type", 0);
        String subreddit = getIntent().getStringExtra("subreddit");

        // The tracked label is taken from the requested type, before any share override. An image
        // shared with no submit_type extra is tracked as "Text post" but submitted as type 2.
        String type = "Text post";
        if (submitType == 1) {
            type = "Link post";
        } else if (submitType == 2) {
            type = "CachedImageInfo post";
        }

        EventTracker.trackEvent("AppStats", "Submission type", type);

        Intent intent = getIntent();
        String action = intent.getAction();
        String mimeType = intent.getType();

        String string_extra = null;

        // Shares with a missing MIME type, or types other than plain text and images, keep the
        // requested type and a null string_extra.
        if (Intent.ACTION_SEND.equals(action) && mimeType != null) {
            if ("text/plain".equals(mimeType)) {
                submitType = 1;
                string_extra = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (mimeType.startsWith("image/")) {
                submitType = 2;
                // For an image share, the string form of the stream extra becomes the fragment's
                // string argument.
                string_extra = intent.getParcelableExtra(Intent.EXTRA_STREAM).toString();
            }
        }

        if (savedInstanceState == null) {
            // The fifth fragment argument is true only for an image share that actually carried a
            // stream. The fragment is added with commitAllowingStateLoss, so the commit does not
            // throw if state was already saved.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Put the submit fragment in
            transaction.add(R.id.content_wrapper, SubmitFragment.newInstance(submitType, subreddit, string_extra, submitType == 2 && string_extra != null, title, defaultText));

            // Do the transaction
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        // Set after super so this icon and the "Submit" title override whatever the base toolbar
        // setup used.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle("Submit");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit, menu);
        ThemeColors.tintMenu(menu, getToolbar());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selected item id is logged, including ones handled below.
        AppLog.logInfo("CLICKED: " + item.getItemId());
        // Up leaves only when isEditorValid returns true; when it returns false the press is
        // consumed and the activity stays open.
        if (item.getItemId() == android.R.id.home) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
            if (f instanceof SubmitFragment && !((SubmitFragment) f).isEditorValid()) {
                return true;
            }
            finish();
            return true;
        }
        else if (item.getItemId() == R.id.submit) {
            submitDraft();
            return true;
        }
        // Every other item is also reported as handled, so none of them reaches the superclass.
        return true;
    }

    private void submitDraft() {
        // Get the wrapped fragment
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        // Does nothing if the container holds no SubmitFragment.
        if (fragment != null && fragment instanceof SubmitFragment) {
            ((SubmitFragment) fragment).submit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.content_wrapper);
        // With the editor fragment present, back finishes only when isEditorValid is true, and the
        // key is consumed either way; other keys, or no fragment, fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && f instanceof SubmitFragment) {
            if (((SubmitFragment) f).isEditorValid()) {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Otto delivers this only while the activity is registered, that is, between onStart and
     * onStop.
     */
    @Subscribe
    public void onDraftCheckedDismissed(DraftChangedEvent event) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, which runs before super.onStop.
        ApiClientHolder.getClient().register(this);
    }

    @Override
    protected void onStop() {
        ApiClientHolder.getClient().unregister(this);
        super.onStop();
    }
}
