/*
 * Hosts the editable list of subreddits and multireddits, with a toolbar whose menu sorts, adds or
 * refreshes entries. onCreateView inflates and binds the views. onViewCreated then wires the
 * toolbar, builds the ManageAdapter and attaches an ItemTouchHelper driven by ManageTouchCallback.
 * Every list change goes through the adapter: sort dialogs, refresh actions and NameHolder events
 * on the Otto bus all call into it. The adapter gets this fragment as its ViewHolderListener, so
 * when the adapter reports a holder, the fragment starts a drag on it.
 */
package com.jalvavik.reddit_sync.sections.manage.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import app.AccountSession;
import com.squareup.otto.Subscribe;
import app.events.NameHolder;
import app.recycler.ViewHolderListener;
import app.ui.SubredditList;
import app.ui.ToastUtils;
import app.util.MultiredditHelper;
import app.util.NetworkUtils;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragment_dialogs.AddSubredditDialogFragment;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

public class NewManageFragment extends BaseFragment implements ViewHolderListener {
    /**
     * Both are created in onViewCreated and stay null until then, so the listener and event
     * methods below rely on the view having been created.
     */
    ManageAdapter adapter;
    ItemTouchHelper itemTouchHelper;

    public static NewManageFragment newInstance() {
        return new NewManageFragment();
    }

    @BindView(R.id.manage_recycler)
    RecyclerView mManageRecycler;

    @BindView(R.id.manage_padding)
    View mManagePadding;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_manage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout's root params are not resolved against container and the
        // view is not attached here; the fragment manager attaches the returned view.
        View v = inflater.inflate(getLayoutId(), null);

        ButterKnife.bind(this, v);

        return v;
    }

    /**
     * The first checked button wins, tested in order: mode_mix gives modeKeep, mode_subs_multis
     * gives modeBottom and mode_multis_subs gives modeTop. With none checked it throws a
     * RuntimeException out of the dialog's click handler.
     */
    protected int getSortMode(RadioButton mode1, RadioButton mode2, RadioButton mode3) {
        int addSubMode;
        if (mode1.isChecked()) {
            addSubMode = SubredditList.modeKeep;
        } else if (mode2.isChecked()) {
            addSubMode = SubredditList.modeBottom;
        } else if (mode3.isChecked()) {
            addSubMode = SubredditList.modeTop;
        } else {
            throw new RuntimeException("One button should always be checked...");
        }

        return addSubMode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast to CustomToolbar gives access to reapplyColor, which is called last, after the
        // icon, title and menu are set.
        toolbar = (CustomToolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle("Edit");
        toolbar.inflateMenu(R.menu.manage);
        toolbar.reapplyColor();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar body jumps the list back to the first entry.
                mManageRecycler.scrollToPosition(0);
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each sort item inflates a fresh dialog_sort view, so checkbox and radio state
                // never carries over between dialogs. The final references are read only when Sort
                // is pressed.
                if (item.getItemId() == R.id.menu_sort_alpha) {
                    final View dialogView = View.inflate(getActivity(), R.layout.dialog_sort, null);

                    final CheckBox addDefaults = (CheckBox) dialogView.findViewById(R.id.dialog_sort_add_defaults);
                    final RadioButton mode1 = (RadioButton) dialogView.findViewById(R.id.mode_mix);
                    final RadioButton mode2 = (RadioButton) dialogView.findViewById(R.id.mode_subs_multis);
                    final RadioButton mode3 = (RadioButton) dialogView.findViewById(R.id.mode_multis_subs);

                    new AlertDialog.Builder(getActivity()).setTitle(R.string.manage_sort_az_title)
                            .setView(dialogView)
                            .setPositiveButton("Sort", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // This dialog hands the checkbox state and the chosen mode to
                                    // setFlag; the reverse item below passes the same inputs to
                                    // unsetFlag.
                                    adapter.setFlag(addDefaults.isChecked(), getSortMode(mode1, mode2, mode3));
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();

                    return true;
                } else if (item.getItemId() == R.id.menu_sort_alpha_reverse) {
                    final View dialogView = View.inflate(getActivity(), R.layout.dialog_sort, null);

                    final CheckBox addDefaults = (CheckBox) dialogView.findViewById(R.id.dialog_sort_add_defaults);
                    final RadioButton mode1 = (RadioButton) dialogView.findViewById(R.id.mode_mix);
                    final RadioButton mode2 = (RadioButton) dialogView.findViewById(R.id.mode_subs_multis);
                    final RadioButton mode3 = (RadioButton) dialogView.findViewById(R.id.mode_multis_subs);

                    new AlertDialog.Builder(getActivity()).setTitle(R.string.manage_sort_za_title)
                            .setView(dialogView)
                            .setPositiveButton("Sort", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    adapter.unsetFlag(addDefaults.isChecked(), getSortMode(mode1, mode2, mode3));
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();

                    return true;
                } else if (item.getItemId() == R.id.menu_sort_viewed) {
                    final View dialogView = View.inflate(getActivity(), R.layout.dialog_sort, null);

                    final CheckBox addDefaults = (CheckBox) dialogView.findViewById(R.id.dialog_sort_add_defaults);

                    // This sort takes no mode, so the radio group is hidden and only the defaults
                    // checkbox is passed to toggleMultis.
                    dialogView.findViewById(R.id.mode_wrapper).setVisibility(View.GONE);

                    new AlertDialog.Builder(getActivity()).setTitle(R.string.manage_sort_viewed_title)
                            .setView(dialogView)
                            .setPositiveButton("Sort", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    adapter.toggleMultis(addDefaults.isChecked());
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();

                    return true;
                } else if (item.getItemId() == R.id.menu_add_subreddit) {
                    // Adding a subreddit and creating a multireddit each open their own dialog and
                    // return true right away; neither touches the adapter here.
                    AddSubredditDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), AddSubredditDialogFragment.TAG);
                    return true;
                } else if (item.getItemId() == R.id.menu_new_multireddit) {
                    MultiredditHelper.showCreateMultiredditDialog(getActivity(), null, false);
                    return true;
                } else if (item.getItemId() == R.id.menu_refresh_subs) {
                    // Both refresh actions require a logged-in session and a network connection.
                    // If either check fails, a toast is shown and false is returned before any
                    // dialog opens.
                    if (!AccountSession.getInstance().isLoggedIn()) {
                        ToastUtils.showToast(getActivity(), R.string.common_generic_error_logged_out);
                        return false;
                    }

                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        ToastUtils.showToast(getActivity(), R.string.common_generic_error_logged_out);
                        return false;
                    }

                    final View dialogView = View.inflate(getActivity(), R.layout.dialog_refresh, null);

                    final CheckBox addDefaults = (CheckBox) dialogView.findViewById(R.id.dialog_refresh_add_defaults);
                    final CheckBox keepOrder = (CheckBox) dialogView.findViewById(R.id.dialog_refresh_keep_order);

                    new AlertDialog.Builder(getActivity()).setTitle("Refresh subscriptions")
                            .setView(dialogView)
                            .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // The adapter runs the refresh with the two checkbox values
                                    // read at the moment Refresh is pressed.
                                    adapter.refreshSubscriptions(addDefaults.isChecked(), keepOrder.isChecked());
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();
                    return true;
                } else if (item.getItemId() == R.id.menu_refresh_mod) {
                    if (!AccountSession.getInstance().isLoggedIn()) {
                        ToastUtils.showToast(getActivity(), R.string.common_generic_error_logged_out);
                        return false;
                    }

                    if (!NetworkUtils.isNetworkConnected(getActivity())) {
                        ToastUtils.showToast(getActivity(), R.string.common_generic_error_logged_out);
                        return false;
                    }

                    // Unlike the subscription refresh, this one starts at once with no
                    // confirmation dialog.
                    adapter.refreshModeratedSubs();

                    return true;
                }

                // Items not matched above still report the click as handled.
                return true;
            }
        });

        // Passing this as the listener links the adapter's holder callbacks to onViewHolderBound.
        adapter = new ManageAdapter(getActivity(), this);
        // The padding view's height is set to the action bar size by changing its params object in
        // place, before the first layout pass.
        mManagePadding.getLayoutParams().height = ScreenUtils.getActionBarSize(getActivity());
        mManageRecycler.setAdapter(adapter);

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        mManageRecycler.setHasFixedSize(true);
        mManageRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The callback gets the adapter so that gestures reported by the helper reach it. The
        // helper is stored in a field because onViewHolderBound calls startDrag on it.
        ManageTouchCallback callback = new ManageTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mManageRecycler);
    }

    @Override
    public void onViewHolderBound(RecyclerView.ViewHolder vh) {
        // Starts a manual drag for the reported holder; this throws a NullPointerException if
        // called before onViewCreated has created the helper.
        itemTouchHelper.startDrag(vh);
    }

    @Subscribe
    public void onSubredditAdded(NameHolder holder) {
        adapter.addSubscription(holder.name);
    }
}
