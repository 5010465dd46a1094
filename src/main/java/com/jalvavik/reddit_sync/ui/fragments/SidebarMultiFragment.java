/*
 * Shows the subreddits of one multireddit, fetched with MultiSubredditsRequest, and lets the user
 * open a subreddit, remove one, add one, or copy the multireddit under a new name. The name given
 * to newInstance sets the mode: a name containing "/" is treated as remote, which hides the add
 * button and each row's remove button and keeps copy, while any other name is looked up under the
 * AccountSession username and hides copy. The subreddits list is filled by the fetch and changed
 * by the dialogs, each followed by notifyDataSetChanged. Add and remove change the list before
 * their request is sent and report the server's answer only as a toast.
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

import app.AccountSession;
import app.api.AddSubredditToMultiRequest;
import app.api.CopyMultiRequest;
import app.api.MultiRemoveSubredditRequest;
import app.api.MultiSubredditsRequest;
import app.link.LinkHelper;
import app.request.RequestHelper;
import app.ui.SubredditList;
import app.ui.ToastUtils;
import app.util.NightHelper;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ui.views.buttons.AddMultiButton;
import com.jalvavik.reddit_sync.ui.views.buttons.CopyButton;
import com.jalvavik.reddit_sync.ui.views.buttons.HideButton;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import java.util.Collections;

public class SidebarMultiFragment extends BaseFragment implements Response.ErrorListener, Response.Listener<String[]> {
    // UI
    @BindView(com.jalvavik.reddit_sync.dev.R.id.sidebar_top)
    RelativeLayout mSidebarTop;
    @BindView(android.support.v7.preference.R.id.list)
    ListView mListView;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.title)
    CustomTextView mTitleView;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.copy)
    CopyButton mCopyButton;
    @BindView(com.jalvavik.reddit_sync.dev.R.id.add)
    AddMultiButton mAddButton;

    // Data
    String multiName;
    /**
     * Set once in onViewCreated and read by onActivityCreated and by every row bind.
     */
    boolean isRemoteMulti;
    SubredditsAdapter adapter;
    /**
     * setSubreddits relies on addAllIfAbsent and resort to keep entries unique and sorted. The
     * add dialog uses add and Collections.sort, so it doesn't skip duplicates.
     */
    SubredditList subreddits = new SubredditList();

    @Override
    public void onResponse(String[] response) {
        setSubreddits(response);
    }

    /**
     * The name is stored under "multi"; onViewCreated strips every "multi_" substring from it and
     * then checks for "/".
     */
    public static SidebarMultiFragment newInstance(String name) {
        SidebarMultiFragment fragment = new SidebarMultiFragment();

        Bundle bundle = new Bundle();
        bundle.putString("multi", name);
        fragment.setArguments(bundle);

        return fragment;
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

        mSidebarTop.setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? -14606047 : -12303292));

        view.findViewById(R.id.spacer).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
        view.findViewById(R.id.spacer).setBackgroundDrawable(new ColorDrawable(NightHelper.isNightModeOn() ? -14606047 : -12303292));

        // For example "multi_owner/m/tech" becomes "owner/m/tech", which is remote, and
        // "multi_tech" becomes "tech", which is local.
        multiName = getArguments().getString("multi").replace("multi_", "");
        isRemoteMulti = multiName.contains("/");

        if (isRemoteMulti) {
            // The title is part 2 of the split, so a remote name needs at least three parts:
            // "owner/m/tech" shows "tech".
            mTitleView.setText(multiName.split("/")[2]);
        } else {
            mTitleView.setText(multiName);
        }

        // A remote multi can only be copied; a local one can only be added to.
        if (isRemoteMulti) {
            mAddButton.setVisibility(View.GONE);
        } else {
            mCopyButton.setVisibility(View.GONE);
        }

        adapter = new SubredditsAdapter();

        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Remote names supply the owner from part 0 and the multi from part 2, so "owner/m/tech"
        // asks for owner and tech; local names use the AccountSession username with multiName
        // unchanged.
        MultiSubredditsRequest request = isRemoteMulti ? new MultiSubredditsRequest(getActivity(), multiName.split("/")[0], multiName.split("/")[2], this, this) : new MultiSubredditsRequest(getActivity(), AccountSession.getInstance().getUsername(), multiName, this, this);
        RequestHelper.addListener(getActivity(), request);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * Runs from onResponse; the response is merged into the current list, then the whole list is
     * redrawn.
     */
    public void setSubreddits(String[] input) {
        subreddits.addAllIfAbsent(input);
        subreddits.resort();
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows read subreddits by position; getItem and getItemId return placeholders.
     */
    class SubredditsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return subreddits.size();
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

            // A recycled row is reused, so its click listeners and remove-button state are set
            // again here.
            if (convertView == null) {
                v = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.fragment_multi_sidebar_row, null);
            } else {
                v = convertView;
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is read at click time, so the link follows whatever subreddit is at
                    // this position then.
                    LinkHelper.openUrl(getActivity(), "/r/" + subreddits.get(position));
                }
            });

            // Get the text for this item
            final String text = subreddits.get(position);

            // Set it
            ((CustomTextView) v.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_multi_sidebar_row_text)).setText("/r/" + text);

            // Set up the hide button
            HideButton hideButton = ((HideButton) v.findViewById(com.jalvavik.reddit_sync.dev.R.id.fragment_multi_sidebar_row_hide));
            // isRemoteMulti is the same for every row, so a recycled row never needs the button
            // made visible again.
            if (isRemoteMulti) {
                hideButton.setVisibility(View.GONE);
            }
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Alert the user first
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Remove " + text + "?")
                            .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row disappears at once; the request's listeners only
                                    // show a toast with the outcome.
                                    subreddits.remove(text);
                                    notifyDataSetChanged();
                                    RequestHelper.addListener(getActivity(), new MultiRemoveSubredditRequest(getActivity(), multiName, text, new Response.Listener<Void>() {
                                        @Override
                                        public void onResponse(Void response) {
                                            ToastUtils.showToast(getActivity(), "Removed: " + text);
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            ToastUtils.showToast(getActivity(), "Error removing: " + text);
                                        }
                                    }));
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
     * The add button is hidden for remote multis, so this runs only for local ones.
     */
    @OnClick(com.jalvavik.reddit_sync.dev.R.id.add)
    public void onAddSub() {
        // Build the view first
        View fileView = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.dialog_add_multi, null);
        final EditText input = (EditText) fileView.findViewById(R.id.add);

        new AlertDialog.Builder(getActivity())
                .setTitle("Add subreddit to multireddit")
                .setView(fileView)
                .setPositiveButton("Add", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!TextUtils.isEmpty(input.getText().toString())) {
                            final String text = input.getText().toString();
                            // Appended and then sorted so the new name lands in order, e.g. adding
                            // "b" to [a, c] gives [a, b, c].
                            subreddits.add(text);
                            Collections.sort(subreddits);
                            adapter.notifyDataSetChanged();
                            // multiName is the plain local name here, since adding is offered only
                            // for local multis.
                            RequestHelper.addListener(getActivity(), new AddSubredditToMultiRequest(getActivity(), multiName, text, new Response.Listener<Void>() {
                                @Override
                                public void onResponse(Void response) {
                                    ToastUtils.showToast(getActivity(), "Added: " + text);
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtils.showToast(getActivity(), "Error adding: " + text);
                                }
                            }));
                        }
                    }
                })
                .create().show();
    }

    /**
     * Reachable only for remote multis; it sends the full multiName, e.g. "owner/m/tech", as the
     * source together with the new name typed by the user.
     */
    @OnClick(com.jalvavik.reddit_sync.dev.R.id.copy)
    public void copySubreddit() {
        // Build the view first
        View fileView = View.inflate(getActivity(), com.jalvavik.reddit_sync.dev.R.layout.dialog_add_multi, null);
        final EditText input = (EditText) fileView.findViewById(R.id.add);
        // Reuses the add-subreddit dialog layout, with its hint set to "name".
        input.setHint("name");

        new AlertDialog.Builder(getActivity())
                .setTitle("Copy multireddit")
                .setView(fileView)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Copy", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Empty input sends nothing; copying changes no local state, and only a
                        // toast reports the result.
                        if (!TextUtils.isEmpty(input.getText().toString())) {
                            final String text = input.getText().toString();
                            RequestHelper.addListener(getActivity(), new CopyMultiRequest(getActivity(), multiName, text, new Response.Listener<Void>() {
                                @Override
                                public void onResponse(Void response) {
                                    ToastUtils.showToast(getActivity(), "Multireddit copied!");
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    ToastUtils.showToast(getActivity(), "Error copying multireddit");
                                }
                            }));
                        }
                    }
                })
                .create().show();
    }

    @Override
    public int getLayoutId() {
        return com.jalvavik.reddit_sync.dev.R.layout.fragment_multi_sidebar;
    }
}
