/*
 * Shows one web page in an embedded WebView, with its own toolbar: the title is the page host, and
 * the subtitle follows the page title as the page loads. onCreateView binds the progress bar and
 * WebView through ButterKnife. onViewCreated then reads the URL argument, wires the clients,
 * settings and toolbar menu, and loads the page. A fresh start wipes history, form data, cache and
 * cookies first, while recreation tries to restore saved WebView state. onDestroy destroys the
 * WebView and nulls the field, which updateMenuState and the progress callback check before use.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.link.LinkHandler;
import app.util.ThemeDrawables;

import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomWebView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomToolbar;

import java.net.MalformedURLException;
import java.net.URL;

public class WebViewFragment extends BaseFragment {
    // Url to load
    private String url;

    /**
     * Whether the desktop user-agent string is in use; it also sets the checked state of the
     * desktop menu item.
     */
    private boolean desktopMode;

    @BindView(R.id.webview_progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.webview)
    CustomWebView mWebView;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        // Binding here fills mProgressBar and mWebView before onViewCreated uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the URL from args
        url = getArguments().getString("url");

        // Attach the toolbar
        toolbar = (CustomToolbar) view.findViewById(R.id.toolbar);

        // Apply tinted background
        mProgressBar.setProgressDrawable(ThemeDrawables.createTintedBackground(getActivity()));

        // Update title
        try {
            getToolbar().setTitle(new URL(url).getHost().replace("www.", ""));
        } catch (MalformedURLException e) {
            getToolbar().setTitle(url);
        }

        // Setup webview
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false loads all urls in the same webview
                return false;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Both page start and page finish refresh the desktop check mark; updateMenuState
                // returns early if the WebView or the activity is already gone.
                updateMenuState();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                updateMenuState();
            }
        });

        // Update progress
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgressBar.setProgress(progress);

                // At 100 the bar is hidden with INVISIBLE, so it keeps its space in the layout;
                // any lower value shows it again, for example when a new page starts.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                // Update the toolbar subtitle
                if (getToolbar() != null && mWebView != null) {
                    // The subtitle tracks the page title at each progress step; the null checks
                    // cover callbacks that arrive after onDestroy has cleared mWebView.
                    getToolbar().setSubtitle(mWebView.getTitle());
                }
            }
        });

        // Add download listener
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentlength) {
                // Warn before downloading files
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The prompt is shown only while the activity is still running, and the file
                    // is handed to LinkHandler.openExternally rather than saved by the WebView.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                    // The message is the last path segment of the download URL, so a URL ending in
                    // /files/report.pdf gives report.pdf. String.split drops trailing empty
                    // strings, so a URL ending in a slash shows the segment before it.
                    String[] split = url.split("/");

                    builder.setMessage(split[split.length - 1])
                            .setTitle("Download file?");
                    builder.setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The fragment may have been removed while the dialog was open, so the
                            // link is opened only if the fragment is still attached to a live
                            // activity.
                            if (isFragmentActive()) {
                                LinkHandler.openExternally(getActivity(), url);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });

        // Setup webview
        WebSettings mWebSettings = mWebView.getSettings();
        // Wide viewport with overview mode fits pages to the screen width. Pinch zoom is on while
        // the on-screen zoom buttons are hidden, and JavaScript, DOM storage and database storage
        // are enabled for scripted pages.
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebSettings.setDisplayZoomControls(false);

        // Register context menu
        registerForContextMenu(mWebView);

        // Setup toolbar
        setupToolbar();

        // Load the page
        if (savedInstanceState == null) {
            // A fresh start wipes earlier browsing before loading: history, form data, the cache
            // including disk files, and all cookies held by the app-wide CookieManager, not just
            // this view's.
            mWebView.clearHistory();
            mWebView.clearFormData();

            mWebView.clearCache(true);
            CookieManager.getInstance().removeAllCookie();

            // Load the page
            mWebView.loadUrl(url);
        } else {
            // Restore state, or load the url when nothing was saved
            if (mWebView.restoreState(savedInstanceState) == null) {
                // onSaveInstanceState writes WebView state only below API N, so a null result
                // falls back to loading the URL from the start.
                mWebView.loadUrl(url);
            }
        }
    }

    /**
     * Navigates back in the WebView if it has history
     *
     * @return true if the webview consumed the back press
     */
    public boolean handleBackPress() {
        // Any page still loading is stopped before going back one entry; with no history the press
        // is left to the caller.
        if (mWebView.canGoBack()) {
            mWebView.stopLoading();
            mWebView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Relies on the toolbar field set in onViewCreated, and must run after the WebView is bound
     * because the menu handlers and the final updateMenuState call use mWebView.
     */
    protected void setupToolbar() {
        // Layout
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        // Menu
        toolbar.inflateMenu(R.menu.webview);

        // Color setup
        toolbar.reapplyColor();

        // Close the fragment on close button click
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Action listener
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_desktop) {
                    // Toggling flips desktopMode and refreshes the check mark. It then switches
                    // the user agent between a fixed desktop browser string and null, which
                    // returns the WebView to its default. The reload requests the current page
                    // again with the new agent.
                    desktopMode = !desktopMode;

                    updateMenuState();

                    if (desktopMode) {
                        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/29.0.1547.2 Safari/537.36");
                    } else {
                        mWebView.getSettings().setUserAgentString(null);
                    }

                    mWebView.reload();

                    return true;
                } else if (item.getItemId() == R.id.menu_refresh) {
                    // Reset the webview and reload the page
                    reloadPage();

                    return true;
                } else if (item.getItemId() == R.id.menu_browser) {
                    // The browser and share actions both use the original argument URL, not the
                    // page currently shown after any in-page navigation.
                    LinkHandler.openExternally(getActivity(), url);

                    return true;
                } else if (item.getItemId() == R.id.menu_share) {
                    // Share the url
                    ContentUtils.shareTextWithSubject(getActivity(), url, url);

                    return true;
                }

                // Unknown items return false so the click is not consumed.
                return false;
            }
        });

        // Update menu state
        updateMenuState();
    }

    /**
     * Keeps the desktop menu item's check mark in step with desktopMode. It is skipped once the
     * WebView is destroyed or while the activity is finishing, since page callbacks can still
     * arrive then.
     */
    private void updateMenuState() {
        if (mWebView == null) {
            return;
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        toolbar.getMenu().findItem(R.id.menu_desktop).setChecked(desktopMode);
    }

    /**
     * Reset the WebView and reload the url
     */
    private void reloadPage() {
        // Reset progress bar
        mProgressBar.setProgress(0);

        // Clear WebView stuff
        mWebView.clearHistory();
        // History and cache are cleared, the current load is stopped, and a blank page replaces
        // the old content before the URL loads again, so the page returns without its earlier back
        // stack or cached resources.
        mWebView.clearCache(true);

        // Stop the current load
        mWebView.stopLoading();

        // Clear WebView page
        mWebView.loadUrl("about:blank");
        mWebView.destroyDrawingCache();
        mWebView.clearView();

        // Load the url and keep going
        mWebView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // WebView state goes into the bundle only below API N; from N on nothing is saved here,
        // and onViewCreated loads the URL again instead.
        if (mWebView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mWebView.saveState(outState);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The fragment's pause and resume are forwarded so the WebView pauses and resumes its own
        // work along with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy, and the field is nulled afterwards so any
        // callback that checks mWebView for null does nothing.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }

        mWebView = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_webview;
    }
}
