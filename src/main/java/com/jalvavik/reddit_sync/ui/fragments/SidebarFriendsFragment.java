/*
 * Shows a friends list fetched with FriendsRequest in a sidebar and lets the user open a profile,
 * unfriend someone after confirming, or add a friend by name. All rows come from the friends list:
 * the fetch response appends to it, the add dialog appends and the unfriend dialog removes, each
 * followed by notifyDataSetChanged. Add and remove change the local list first and then queue
 * AddFriendRequest or UnfriendRequest with no response listener. The fetch is made in
 * onActivityCreated, after onViewCreated has created the adapter that addFriends refreshes.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.R;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.api.AddFriendRequest;
import app.api.FriendsRequest;
import app.api.UnfriendRequest;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.util.NightHelper;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;

public class SidebarFriendsFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<String[]> {
    // UI
    @BindView(com.jalvavik.reddit_sync.dev.R.id.sidebar_top)
    RelativeLayout mSidebarTop;
    @BindView(android.support.v7.preference.R.id.list)
    ListView mListView;

    // Data
    FriendsAdapter adapter;
    /**
     * Only data source for FriendsAdapter; it keeps insertion order and can hold duplicates, since
     * addFriends and onAddUser append without checking.
     */
    ArrayList<String> friends = new ArrayList<>();

    /**
     * Receives the names from FriendsRequest, which is registered in onActivityCreated with this
     * fragment as both listeners.
     */
    @Override
    public void onResponse(String[] response) {
        addFriends(response);
    }

    public static SidebarFriendsFragment newInstance() {
        return new SidebarFriendsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getLayoutId(), null);

        // Inject the views
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new FriendsAdapter();
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
        // Same night-mode color choice as the spacer below, so the top bar and spacer match.
        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? -14606047 : -12303292));

        // The spacer takes the status bar height so the sidebar content starts below it.
        view.findViewById(R.id.spacer).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? -14606047 : -12303292));
    }

    /**
     * onActivityCreated runs after onViewCreated, so adapter already exists when the response
     * reaches addFriends.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Make the request
        RequestHelper.addListener(getActivity(), new FriendsRequest(getActivity(), this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * Appends instead of replacing: a response of 3 names on an empty list gives 3 rows, and the
     * same response again gives 6.
     */
    public void addFriends(String[] array) {
        Collections.addAll(friends, array);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows read friends directly by position; getItem and getItemId return placeholders, so names
     * reach the UI only through getView.
     */
    class FriendsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;

            // A recycled row is reused as is, so both click listeners are set again on every bind.
            if (convertView == null) {
                v = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.fragment_friend_sidebar_row, null);
            } else {
                v = convertView;
            }

            // The name is read from friends when the click happens, giving "/u/" plus whatever
            // name is at this position then.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkHelper.openUrl(getActivity(), "/u/" + friends.get(position));
                }
            });

            // Get the text for this item
            final String text = friends.get(position);

            // Set it
            ((CustomTextView) v.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_friend_sidebar_row_text)).setText("/u/" + text);

            // Set up the hide button
            ((HideButton) v.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_friend_sidebar_row_hide)).setOnClickListener(new View.OnClickListener() {
                // Nothing changes unless the dialog's positive button is pressed; Cancel just
                // closes it.
                @Override
                public void onClick(View v) {
                    // Alert the user first
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Unfriend " + text + "?")
                            .setPositiveButton("Unfriend", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes by value, which drops only the first match if the
                                    // name is listed twice.
                                    friends.remove(text);
                                    notifyDataSetChanged();

                                    // Queued without listeners, so the row is already gone
                                    // whatever the server answers.
                                    RequestHelper.addListener(getActivity(), new UnfriendRequest(getActivity(), text));
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create().show();
                }
            });

            return v;
        }
    }

    /**
     * Called through the binding's debounced listener on the add-user view.
     */
    @OnClick(com.jalvavik.reddit_sync.dev.R.id.fragment_friend_sidebar_add_user)
    public void onAddUser() {
        // Build the view first
        View fileView = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.dialog_add_friend, null);
        final EditText input = (EditText) fileView.findViewById(R.id.add);

        new AlertDialog.Builder(getActivity())
                .setTitle("Friend user")
                .setView(fileView)
                .setPositiveButton("Friend", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empty input closes the dialog without adding; text of only spaces is not
                        // empty and is added.
                        if (!TextUtils.isEmpty(input.getText().toString())) {
                            String text = input.getText().toString();
                            // The new name shows at the end of the list before the server is
                            // asked.
                            friends.add(text);
                            adapter.notifyDataSetChanged();

                            RequestHelper.addListener(getActivity(), new AddFriendRequest(getActivity(), text));
                        }
                    }
                }).create().show();
    }

    @Override
    public int getLayoutId() {
        return com.jalvavik.reddit_sync.dev.R.layout.fragment_friend_sidebar;
    }
}
