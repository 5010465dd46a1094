/*
 * Lists usernames in a ListView, fetches them with a FriendsListRequest once the activity exists,
 * and lets the user add or remove names. The friends list is shared by the fragment and its inner
 * adapter: each change edits the list, refreshes the adapter, and for an add or remove then sends
 * AddFriendRequest or RemoveFriendRequest. The adapter is created in onViewCreated, which the
 * fragment lifecycle runs before onActivityCreated, so it exists before any response arrives.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import links.LinkOpener;

import requests.AddFriendRequest;
import requests.FriendsListRequest;
import requests.RemoveFriendRequest;

import network.RequestHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;

public class FriendSidebarFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<String[]> {

    @BindView
    ListView mListView;

    /**
     * Usernames backing the rows, stored without the "/u/" prefix, which is added only when a row
     * is displayed or opened.
     */
    ArrayList<String> friends = new ArrayList<>();

    FriendAdapter adapter;

    public static FriendSidebarFragment newInstance() {
        return new FriendSidebarFragment();
    }

    public int getLayoutId() {
        return R.layout.fragment_friend_sidebar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Binds this fragment's annotated field and click method to the inflated view; this must
        // run before onViewCreated uses mListView.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new FriendAdapter();
        mListView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment receives both the result and any error of the list request.
        RequestHelper.execute(getActivity(), new FriendsListRequest(getActivity(), this, this));
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onResponse(String[] s) {
        // Appends the names in the order received and keeps any already in the list, such as ones
        // added through the dialog.
        Collections.addAll(friends, s);
        adapter.notifyDataSetChanged();
    }

    @OnClick
    public void onAddUser() {
        View view = View.inflate(getActivity(), R.layout.dialog_add_friend, null);
        final EditText editText = (EditText) view.findViewById(R.id.add);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Friend user")
                .setView(view)
                .setPositiveButton("Friend", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String s = editText.getText().toString();
                        // Empty input changes nothing and sends no request; an entry of only
                        // spaces is not empty, so it is added.
                        if (!TextUtils.isEmpty(s)) {
                            // The row appears at once, before AddFriendRequest is sent; no
                            // listener is passed, so nothing here reacts to the request's outcome.
                            friends.add(s);
                            adapter.notifyDataSetChanged();
                            RequestHelper.execute(getActivity(), new AddFriendRequest(getActivity(), s));
                        }
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * Reads the enclosing fragment's friends list directly, so the row count always equals that
     * list's size.
     */
    class FriendAdapter extends BaseAdapter {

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
        public View getView(final int position, View v, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new row only otherwise.
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.fragment_friend_sidebar_row, null);
            }

            // Set on every call because a recycled row may now show a different position; a click
            // opens "/u/" plus the name at that position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkOpener.open(getActivity(), "/u/" + friends.get(position));
                }
            });

            // Captured now so the unfriend dialog names and removes the user this row showed when
            // it was bound.
            final String s = friends.get(position);

            CustomTextView customTextView = (CustomTextView) v.findViewById(R.id.fragment_friend_sidebar_row_text);
            customTextView.setText("/u/" + s);

            HideButton hideButton = (HideButton) v.findViewById(R.id.fragment_friend_sidebar_row_hide);
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Unfriend " + s + "?")
                            .setPositiveButton("Unfriend", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Removes only the first entry equal to s, so if a name
                                    // appears twice, one row stays.
                                    friends.remove(s);
                                    notifyDataSetChanged();
                                    RequestHelper.execute(getActivity(), new RemoveFriendRequest(getActivity(), s));
                                }
                            }).
                                    setNegativeButton("Cancel", null).
                                    create();
                    alertDialog.show();
                }
            });

            return v;
        }
    }
}
