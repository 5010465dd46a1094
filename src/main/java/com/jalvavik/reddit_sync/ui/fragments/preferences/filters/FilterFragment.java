/*
 * Shows and edits one of five filter lists kept by FilterStore. The list is chosen by an integer
 * mode passed through the fragment arguments: 0 keyword, 1 domain, 2 subreddit, 3 user, 4 flair.
 * The toolbar menu offers a confirmed remove-all and an add dialog, and tapping a row offers
 * removal. Every change goes to FilterStore first; the filters field is then re-read from the
 * store and the adapter is notified. FilterAdapter reads that field on every call, so reassigning
 * it and calling notifyDataSetChanged is enough to redraw the list.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.filters;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ButtonStyler;
import app.util.FilterStore;
import app.util.NightHelper;
import app.util.TypefaceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

import java.util.ArrayList;
import java.util.Locale;

public class FilterFragment extends BaseFragment {

    @BindView(R.id.fragment_filter_list)
    ListView mListView;

    private FilterAdapter adapter;
    /**
     * Snapshot of the current mode's list from FilterStore, reassigned from the store after each
     * change rather than edited here.
     */
    private ArrayList<String> filters;
    /**
     * Which list is shown, 0 to 4; read from the arguments in onViewCreated and used by every
     * store call and by addFilter's clean-up rules.
     */
    private int mode;

    /**
     * Puts the mode in the arguments bundle under "mode" for onViewCreated to read back; a value
     * outside 0 to 4 makes getModeTitle throw there.
     */
    public static FilterFragment newInstance(final int mode) {
        FilterFragment fragment = new FilterFragment();

        // Add arguments
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then bound so that mListView is filled through
        // FilterFragment_ViewBinding before onViewCreated uses it.
        View v = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View headerView, Bundle savedInstanceState) {
        super.onViewCreated(headerView, savedInstanceState);

        mode = getArguments().getInt("mode");

        toolbar = (CustomToolbar) headerView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle(getModeTitle());
        toolbar.inflateMenu(R.menu.filters);
        toolbar.reapplyColor();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Handles both menu items and consumes every click by returning true, including ids it
        // does not recognise.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Remove all filters
                if (item.getItemId() == R.id.menu_remove_all) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Remove all filters?")
                            .setPositiveButton("Remove all", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The store is cleared first and the field re-read, so the
                                    // adapter sees the store's emptied list.
                                    FilterStore.getInstance().clearList(mode);
                                    filters = FilterStore.getInstance().getList(mode);

                                    adapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }
                // Add a filter
                else if (item.getItemId() == R.id.menu_add) {
                    View v = View.inflate(getActivity(), R.layout.fragment_filter_add, null);

                    final EditText editText = (EditText) v.findViewById(R.id.filter_add);

                    // The positive button gets a null listener here; its real handler is attached
                    // in onShow, where the button can be looked up, and that handler dismisses the
                    // dialog itself.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Add filter")
                            .setPositiveButton("Filter", null)
                            .setNegativeButton("Cancel", null)
                            .setCancelable(true)
                            .setView(v).create();

                    // Opens the keyboard together with the dialog and resizes the window so the
                    // text field stays visible above it.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                    // Handles the keyboard action
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                            // Only the Go action submits; returning false for any other action
                            // leaves it to the editor's default handling.
                            if (actionId == EditorInfo.IME_ACTION_GO) {
                                String name = editText.getText().toString();

                                // Empty input just closes the dialog without touching the store.
                                if (!TextUtils.isEmpty(name)) {
                                    addFilter(name);
                                }

                                dialog.dismiss();

                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    // Handles the button click
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            button.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    String name = editText.getText().toString();

                                    if (!TextUtils.isEmpty(name)) {
                                        addFilter(name);
                                    }

                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show();
                }

                return true;
            }
        });

        // Must run before the adapter is attached, since getCount reads filters.size() as soon as
        // the list asks for rows.
        loadFilters();

        // Set up the list view
        adapter = new FilterAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
                String[] options = new String[]{"Remove"};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The filter is looked up when Remove is chosen, using the position
                        // captured from the row tap.
                        String filter = filters.get(position);
                        removeFilter(filter);
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });
    }

    /**
     * Removes by value, then re-reads the list so the adapter redraws from the store's current
     * contents.
     */
    private void removeFilter(String filter) {
        FilterStore.getInstance().removeItem(mode, filter);
        filters = FilterStore.getInstance().getList(mode);

        adapter.notifyDataSetChanged();
    }

    /**
     * Normalises the text by mode before storing. Keyword (0) and flair (4) filters keep inner
     * spaces, the other modes lose every space, and domain filters (1) are also lowercased. For
     * example, in mode 1 " Foo Bar " trims to "Foo Bar", drops its space to "FooBar" and is stored
     * as "foobar"; in mode 0 it is stored as "Foo Bar".
     */
    private void addFilter(String filter) {
        // Remove whitespace at the start and end
        filter = filter.trim();

        // Remove whitespace in the middle for these modes
        if (mode != 0 && mode != 4) {
            filter = filter.replaceAll(" ", "");
        }

        // Clean up the string
        if (mode == 1) {
            // A fixed locale makes lowercasing give the same result whatever the device language.
            filter = filter.toLowerCase(Locale.ENGLISH);
        }

        // Add the filter to the list
        FilterStore.getInstance().addItem(mode, filter);
        filters = FilterStore.getInstance().getList(mode);

        adapter.notifyDataSetChanged();
    }

    private void loadFilters() {
        filters = FilterStore.getInstance().getList(mode);
    }

    /**
     * Maps the mode to the toolbar title; any value outside 0 to 4 throws, so an unknown mode
     * fails as soon as the view is created.
     */
    private String getModeTitle() {
        if (1 == mode) {
            return "Domain filters";
        } else if (0 == mode) {
            return "Keyword filters";
        } else if (2 == mode) {
            return "Subreddit filters";
        } else if (3 == mode) {
            return "User filters";
        } else if (4 == mode) {
            return "Flair filters";
        }

        throw new RuntimeException("Invalid mode");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_filter;
    }

    /**
     * Reads the fragment's filters field on every call, so each row shows the list most recently
     * fetched from the store.
     */
    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filters.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            // Styling is applied only when a row is first inflated; recycled rows keep it and only
            // get new text.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_filter_row, null, false);

                TextView titleView = view.findViewById(R.id.fragment_filter_row_title);
                // Text colour follows NightHelper's night mode at the moment the row is inflated.
                titleView.setTextColor(NightHelper.isNightModeOn() ? 0xffababab : 0xff666666);
                titleView.setTypeface(TypefaceManager.getMedium());

                ButtonStyler.setButtonBackground(getActivity(), view);
            }

            TextView v = view.findViewById(R.id.fragment_filter_row_title);
            v.setText(filters.get(position));

            return view;
        }

    }
}
