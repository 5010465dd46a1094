/*
 * Shows one mailbox of the user's messages in a drawer screen, chosen by the int "section" extra,
 * which indexes both the toolbar title table and the fragment choice. Sections 7 and up get the
 * moderator variant of the fragment. A "url" extra additionally opens a compose link on top of the
 * mailbox. The menu's read-all action sends a request and, on a response, refreshes whichever
 * messaging fragment then sits in the content area.
 */
package com.jalvavik.reddit_sync.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.ThemeColors;
import app.api.ReadAllMessagesRequest;
import app.link.LinkHandler;
import app.request.RequestHelper;
import app.util.FragmentUtil;
import app.util.NightHelper;

import com.android.volley.Response;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.MessagingFragment;

import theme.ActivityTheme;
import theme.DefaultActivityTheme;

/**
 * The inbox. The "section" extra picks the mailbox (MessageListRequest's numbering, 7 mod mail);
 * a "url" extra is a compose link, opened here as the compose dialog.
 */
public class MessagingActivity extends BaseDrawerActivity {
    /**
     * Indexed directly by the section extra, so section must lie in 0..8; entries 7 and 8 are the
     * mod mail boxes.
     */
    private static final String[] TITLES = {"Inbox", "Unread", "Messages", "Sent", "Comment replies",
            "Post replies", "Mentions", "Mod mail", "Unread mod mail"};
    protected ActivityTheme delegate;

    @Override
    protected void setupDelegate() {
        delegate = new DefaultActivityTheme(this);
        delegate.inflateLayout(this, R.layout.activity_base_drawer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            int section = getIntent().getIntExtra("section", 0);
            getToolbar().setTitle(TITLES[section]);
            // Sections 7 and 8 take the moderator fragment; section 3, for example, gets the
            // ordinary fragment under the title "Sent".
            FragmentUtil.replaceFragment(this, section >= 7 ? MessagingFragment.newModInstance(section) : MessagingFragment.newInstance(section), R.id.content_wrapper);
            // Handled after the fragment is placed and only on a fresh create, so a rotation does
            // not reopen the compose dialog.
            if (getIntent().hasExtra("url")) {
                LinkHandler.openComposeLink(this, getIntent().getStringExtra("url"));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.messaging, menu);
        // Tints the inflated menu icons against the toolbar they appear in.
        ThemeColors.tintMenu(menu, getToolbar());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.messages_read_all) {
            // If the content area no longer holds a MessagingFragment when the response arrives,
            // nothing is refreshed; the second listener argument is null.
            RequestHelper.addListener(this, new ReadAllMessagesRequest(this, new Response.Listener<Void>() {
                @Override
                public void onResponse(Void response) {
                    MessagingFragment fragment = findFragment(MessagingFragment.class, R.id.content_wrapper);
                    if (fragment != null) {
                        fragment.onRefresh();
                    }
                }
            }, null));
            return true;
        }
        // Any other item is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        delegate.restoreBackground(this, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        delegate.applyBackground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        delegate.clearView();
    }

    @Override
    protected void applyTheme() {
        if (NightHelper.isNightModeOn()) {
            setTheme(R.style.RedditSync_Activity_Swipeable_Night);
        }
    }

    @Override
    protected int getDrawerMode() {
        return 0;
    }
}
