/*
 * Lists the user's bypass domains and lets them add or remove entries. The domains list mirrors
 * BypassDomains and is fetched again after each change; DomainAdapter reads it for row count and
 * text. The list has to be loaded before the adapter is attached, since getCount dereferences it.
 */
package com.jalvavik.reddit_sync.ui.fragments.preferences.bypass;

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

import app.link.LinkClassifier;
import app.util.BypassDomains;
import app.util.ButtonStyler;
import app.util.NightHelper;
import app.util.TypefaceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

import java.util.ArrayList;
import java.util.Locale;

public class BypassFragment extends BaseFragment {

    public static BypassFragment newInstance() {
        return new BypassFragment();
    }

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by the generated binding's unbind.
     */
    @BindView(R.id.fragment_bypass_list) ListView mListView;

    private DomainAdapter adapter;
    /**
     * Replaced with a freshly fetched list after every add or remove, not edited in place.
     */
    private ArrayList<String> domains;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied from
        // a container.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The toolbar is set up here rather than in onCreateView because it is looked up on the
        // created view.
        toolbar = (CustomToolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setTitle("Bypass domains");
        toolbar.inflateMenu(R.menu.bypass);

        toolbar.reapplyColor();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The listener returns true for every item, so each menu click counts as handled even when
        // it is not the add item.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_add:
                        View layout = View.inflate(getActivity(), R.layout.fragment_bypass_add, null);
                        final EditText input = (EditText) layout.findViewById(R.id.bypass_add);

                        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                                .setTitle("Add domain")
                                .setPositiveButton("Add", null)
                                .setNegativeButton("Cancel", null)
                                .setCancelable(true)
                                .setView(layout)
                                .create();
                        // The keyboard is asked to show with the dialog, and the window resizes so
                        // the field stays visible above it.
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                        // The keyboard's Go action adds the domain the same way the Add button
                        // does; other actions return false so their default handling still runs.
                        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                switch (actionId) {
                                    case EditorInfo.IME_ACTION_GO:
                                        String textEntered = input.getText().toString();
                                        // Empty input is ignored, but the dialog still closes.
                                        if (!TextUtils.isEmpty(textEntered)) {
                                            addDomain(textEntered);
                                        }
                                        dialog.dismiss();
                                        return true;
                                    default:
                                        return false;
                                }
                            }
                        });

                        // Replaces the default positive button handling with one that adds the domain first
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                // getButton only returns a button after the dialog is shown, which
                                // is why the click handler is swapped in here. Because it replaces
                                // the default handler, the dialog no longer closes by itself, so
                                // dismiss is called explicitly.
                                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                b.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String textEntered = input.getText().toString();
                                        if (!TextUtils.isEmpty(textEntered)) {
                                            addDomain(textEntered);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });

                        dialog.show();
                        break;
                }

                return true;
            }
        });

        // domains must be set before the adapter is attached, since getCount calls domains.size().
        loadDomains();
        adapter = new DomainAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // The single option is "Remove", so choosing item 0 is the only path.
                final String[] options = {"Remove"};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // The row's position is captured at click time and looked up in the
                        // current list when "Remove" is chosen.
                        String selected = domains.get(position);
                        removeDomain(selected);
                    }
                });
                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            }
        });
    }

    private void removeDomain(String domain) {
        BypassDomains.getInstance().removeDomain(domain);

        // The list is fetched again after the removal so the adapter's count and rows match
        // BypassDomains.
        domains = BypassDomains.getInstance().getDomains();
        adapter.notifyDataSetChanged();
    }

    private void addDomain(String domain) {
        // The input is trimmed and lowercased first, so "  Example.COM " becomes "example.com"
        // before its host is taken; lowercasing with Locale.ENGLISH keeps the result the same
        // whatever the device locale.
        domain = LinkClassifier.extractHost(domain.trim().toLowerCase(Locale.ENGLISH));

        BypassDomains.getInstance().addDomain(domain);

        domains = BypassDomains.getInstance().getDomains();
        adapter.notifyDataSetChanged();
    }

    private void loadDomains() {
        domains = BypassDomains.getInstance().getDomains();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_bypass;
    }

    /**
     * Row count and text come straight from the domains field, so each notifyDataSetChanged
     * redraws from the latest list.
     */
    class DomainAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return domains.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Colour, typeface and background are applied only when a row is first inflated;
            // recycled rows keep them, and only the text is set on every call.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bypass_row, null, false);
                final TextView row_title = ((TextView)view.findViewById(R.id.fragment_bypass_row_title));

                // One of two fixed colours is chosen depending on whether night mode is on.
                row_title.setTextColor(NightHelper.isNightModeOn() ? -5526613 : -10066330);
                row_title.setTypeface(TypefaceManager.getMedium());

                ButtonStyler.setButtonBackground(getActivity(), view);
            }

            ((TextView)view.findViewById(R.id.fragment_bypass_row_title)).setText(domains.get(i));

            return view;
        }
    }
}
