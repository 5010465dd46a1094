/*
 * Builds the launch intent carrying the user and subreddit, and titles the toolbar with both. The
 * button sends one BanUserRequest through RequestHelper, reading the three fields' text at tap
 * time. Success shows a toast and closes the screen. Failure only shows a toast, so the screen and
 * what was typed stay in place and the ban can be sent again.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.net.moderation.BanUserRequest;
import app.request.RequestHelper;
import app.ui.ToastUtils;
import app.util.NightHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.dev.R;

/**
 * Bans the "user" extra from the "subreddit" extra, with the duration, message and note typed in.
 */
public class BanActivity extends BaseActivity {

    public static Intent newIntent(Context context, String user, String subreddit) {
        Intent intent = new Intent(context, BanActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("subreddit", subreddit);
        return intent;
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected void setupDelegate() {
        setContentView(R.layout.activity_ban);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String user = getIntent().getStringExtra("user");
        final String subreddit = getIntent().getStringExtra("subreddit");
        getToolbar().setTitle("Ban /u/" + user + " from /r/" + subreddit);

        findViewById(R.id.ban_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields go to the request in the order note, duration, reason; the request's
                // constructor decides how each is used, so this order must stay in step with it.
                RequestHelper.addListener(getContext(), new BanUserRequest(getContext(), user, subreddit,
                        text(R.id.ban_note), text(R.id.ban_duration), text(R.id.ban_reason),
                        new Response.Listener<Void>() {
                            @Override
                            public void onResponse(Void response) {
                                ToastUtils.showToast(getContext(), "Banned /u/" + user);
                                finish();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtils.showToast(getContext(), "Could not ban /u/" + user);
                            }
                        }));
            }
        });
    }

    /**
     * Reads the current text of a field by id; the view must be an EditText in the activity_ban
     * layout, or the cast or getText call fails.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }
}
