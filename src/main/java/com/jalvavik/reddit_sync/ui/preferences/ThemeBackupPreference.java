/*
 * A preference card that offers four actions on the current light or dark theme colors: save them
 * as a named theme, load a theme from pasted JSON, share them as JSON text, or publish them. The
 * dark flag picks which mode's colors are read from ThemeColors and which store applyTheme writes
 * to. themeToJson and parseTheme convert between those colors and JSON. Publishing runs as a chain
 * of callbacks: uploadPreview passes the image URL to submitPost, which passes the new post id to
 * submitTheme, which comments the JSON on that post and opens it. The view fields are only set in
 * onBindViewHolder, so updateTextColors changes nothing before the first bind.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import app.api.CommentRequest;
import app.api.HideLinkRequest;
import app.api.SubmitRequest;
import app.ApiClientHolder;
import app.ThemeColors;
import app.events.ThemePickedEvent;
import app.util.ContextUtils;
import app.common.AppLog;
import app.state.Theme;
import app.request.RequestHelper;
import app.theme.DarkThemes;
import app.theme.LightThemes;
import app.ui.ToastUtils;
import app.image3.ImgurUnavailableError;
import app.image3.ImgurUploader;

import com.android.volley.ProgressListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.ContentUtils;
import com.jalvavik.reddit_sync.ResourceIds;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.views.ThemeView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomCardView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import org.json.JSONObject;

public class ThemeBackupPreference extends Preference {
    /**
     * setKey(KEY) in the constructor makes the simple class name the preference key, so every
     * instance of this class shares one key.
     */
    public static String KEY = ThemeBackupPreference.class.getSimpleName();

    /**
     * These stay null until onBindViewHolder looks them up, which is why updateTextColors checks
     * each one.
     */
    private CustomCardView cardView;
    private CustomTextView saveText;
    private CustomTextView loadText;
    private CustomTextView shareText;
    private CustomTextView publishText;

    /**
     * Set once in the constructor from XML. It picks the mode passed to every ThemeColors getter
     * here and chooses between DarkThemes and LightThemes in applyTheme.
     */
    private boolean dark = false;

    public ThemeBackupPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // First attribute tells whether this preference works on the dark theme
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.themeAttrs);
        // If the attribute is absent from the XML, the preference works on the light theme.
        // recycle must come after the read, because the TypedArray is handed back to the system.
        dark = a.getBoolean(0, false);
        a.recycle();

        setKey(KEY);
        setLayoutResource(R.layout.preferences_theme_backup);
    }

    /**
     * Alpha is dropped, so 0x80336699 becomes "#336699", and Color.parseColor later reads that
     * back as opaque 0xFF336699. %02x pads each channel to two lower-case digits, so a red value
     * of 5 is written as "05".
     */
    protected String colorToHex(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return String.format("#%02x%02x%02x", r, g, b);
    }

    @Nullable
    protected String themeToJson(String name) {
        // Each JSON key below is paired with one of these variables, and parseTheme reads the same
        // key back into the variable of the same name. Keep the two methods matched by that
        // pairing, not by what the key names suggest.
        int cardBackgroundColor = ThemeColors.getSurfaceColor(dark);
        int textColor = ThemeColors.getTextColor(dark);
        int accentColor = ThemeColors.getAccentColor(dark);
        int toolbarBackgroundColor = ThemeColors.getToolbarBackground(getContext(), false, dark);
        int toolbarTextColor = ThemeColors.getToolbarColor(dark);
        int windowBackground = ThemeColors.getWindowColor(getContext(), dark);
        int slidingMenuBackgroundColor = ThemeColors.getStatusColor(dark);
        // The boolean written under "auto_subreddit_themes" is whatever ThemeColors.isDarkTheme
        // returns for the current mode.
        boolean autoSubredditThemesEnabled = ThemeColors.isDarkTheme(dark);

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("primary_color", colorToHex(cardBackgroundColor));
            jsonObject.put("accent_color", colorToHex(textColor));
            jsonObject.put("highlight_color", colorToHex(accentColor));
            jsonObject.put("primary_text_color", colorToHex(toolbarBackgroundColor));
            jsonObject.put("secondary_text_color", colorToHex(toolbarTextColor));
            jsonObject.put("window_color", colorToHex(windowBackground));
            jsonObject.put("content_color", colorToHex(slidingMenuBackgroundColor));
            jsonObject.put("auto_subreddit_themes", autoSubredditThemesEnabled);
            // The JSON is indented by four spaces per level for readability. If anything throws,
            // the error is logged and null is returned, so both share and submitTheme can receive
            // null.
            return jsonObject.toString(4);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * Any missing key, wrong value type, or color string that Color.parseColor rejects throws an
     * exception. The exception lands in the catch, is logged, and the method returns null;
     * loadTheme turns that null into an error toast.
     */
    @Nullable
    public static Theme parseTheme(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            String name = jsonObject.getString("name");
            int cardBackgroundColor = Color.parseColor(jsonObject.getString("primary_color"));
            int textColor = Color.parseColor(jsonObject.getString("accent_color"));
            int accentColor = Color.parseColor(jsonObject.getString("highlight_color"));
            int toolbarBackgroundColor = Color.parseColor(jsonObject.getString("primary_text_color"));
            int toolbarTextColor = Color.parseColor(jsonObject.getString("secondary_text_color"));
            int windowBackground = Color.parseColor(jsonObject.getString("window_color"));
            int slidingMenuBackgroundColor = Color.parseColor(jsonObject.getString("content_color"));
            boolean autoSubredditThemesEnabled = jsonObject.getBoolean("auto_subreddit_themes");

            // The JSON carries no values for the fourth and sixth constructor arguments, so both
            // are filled with the constant 2.
            return new Theme(
                    name,
                    cardBackgroundColor,
                    textColor,
                    2,
                    accentColor,
                    2,
                    toolbarBackgroundColor,
                    toolbarTextColor,
                    windowBackground,
                    slidingMenuBackgroundColor,
                    autoSubredditThemesEnabled);
        } catch (Exception e) {
            AppLog.logException(e);
            return null;
        }
    }

    /**
     * The theme is saved first and then posted as a ThemePickedEvent event, so listeners that reread
     * the stored theme see the new values.
     */
    protected void loadTheme(String json) {
        Theme theme = parseTheme(json);
        if (theme == null) {
            ToastUtils.showToast(getContext(), "Error loading theme");
        } else {
            applyTheme(theme);
            ApiClientHolder.getClient().post(new ThemePickedEvent(theme));
        }
    }

    /**
     * Recolors the card with the status color and all four labels with the toolbar background
     * color for the current mode. It is safe to call before binding, because each view is
     * null-checked.
     */
    public void updateTextColors() {
        if (cardView != null) {
            cardView.setCardBackgroundColor(ThemeColors.getStatusColor(dark));
        }

        if (saveText != null) {
            saveText.setTextColor(ThemeColors.getToolbarBackground(getContext(), false, dark));
        }

        if (loadText != null) {
            loadText.setTextColor(ThemeColors.getToolbarBackground(getContext(), false, dark));
        }

        if (shareText != null) {
            shareText.setTextColor(ThemeColors.getToolbarBackground(getContext(), false, dark));
        }

        if (publishText != null) {
            publishText.setTextColor(ThemeColors.getToolbarBackground(getContext(), false, dark));
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Every bind looks the views up again, because a recycled holder may carry a different
        // item view. The casts assume the views defined in preferences_theme_backup.
        cardView = (CustomCardView) holder.itemView.findViewById(R.id.theme_backup_card);
        saveText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_save_text);
        loadText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_load_text);
        shareText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_share_text);
        publishText = (CustomTextView) holder.itemView.findViewById(R.id.theme_backup_publish_text);

        updateTextColors();

        // Save: asks for a name and stores the current colors under it through saveTheme. A blank
        // or whitespace-only name becomes the default name.
        holder.findViewById(R.id.theme_backup_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getContext(), R.layout.dialog_load_theme, null);
                // The dialog layouts place their EditText under the support library's text id, so
                // all four dialogs look it up the same way.
                final EditText input = (EditText) view.findViewById(android.support.v4.R.id.text);

                AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle("Save theme")
                        .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                String theme = input.getText().toString().trim();
                                if (TextUtils.isEmpty(theme)) {
                                    theme = "Unnamed Sync for Reddit theme";
                                }
                                saveTheme(theme);
                            }
                        }).setNegativeButton("Cancel", null).create();
                // Opens the keyboard together with the dialog, and resizes the dialog so the field
                // stays visible above the keyboard.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.show();
            }
        });

        // Load: the entered text is taken as a whole JSON theme document, not as a name. Blank
        // input only shows a toast, and never reaches parseTheme.
        holder.findViewById(R.id.theme_backup_load).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getContext(), R.layout.dialog_load_theme, null);
                final EditText input = (EditText) view.findViewById(android.support.v4.R.id.text);

                AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle("Load theme")
                        .setPositiveButton("Load", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                String theme = input.getText().toString().trim();
                                if (TextUtils.isEmpty(theme)) {
                                    ToastUtils.showToast(getContext(), "No theme entered");
                                } else {
                                    loadTheme(theme);
                                }
                            }
                        }).setNegativeButton("Cancel", null).create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.show();
            }
        });

        // Share: the current colors are sent as JSON text under the chosen name, with the same
        // default for a blank name as Save.
        holder.findViewById(R.id.theme_backup_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getContext(), R.layout.dialog_name_theme, null);
                final EditText input = (EditText) view.findViewById(android.support.v4.R.id.text);

                AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle("Theme name")
                        .setPositiveButton("Share", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                String theme = input.getText().toString().trim();
                                if (TextUtils.isEmpty(theme)) {
                                    theme = "Unnamed Sync for Reddit theme";
                                }
                                ContentUtils.shareTextWithSubject(getContext(), "Sync for reddit theme", themeToJson(theme));
                            }
                        }).setNegativeButton("Cancel", null).create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.show();
            }
        });

        // Publish: shows a preview of the current colors, then renders that preview to a bitmap
        // and starts the upload, post and comment chain.
        holder.findViewById(R.id.theme_backup_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(getContext(), R.layout.dialog_publish_theme, null);
                final EditText input = (EditText) view.findViewById(android.support.v4.R.id.text);
                final ThemeView themeView = (ThemeView) view.findViewById(R.id.theme);

                // The preview shown while the user types uses a placeholder name. The Theme is
                // rebuilt with the real name when Publish is tapped.
                themeView.setTheme(new Theme("Example name",
                        ThemeColors.getSurfaceColor(dark),
                        ThemeColors.getTextColor(dark),
                        0,
                        ThemeColors.getAccentColor(dark),
                        0,
                        ThemeColors.getToolbarBackground(getContext(), false, dark),
                        ThemeColors.getToolbarColor(dark),
                        ThemeColors.getWindowColor(getContext(), dark),
                        ThemeColors.getStatusColor(dark),
                        false), false);
                themeView.applyLargePadding();

                AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view).setTitle("Publish theme")
                        .setPositiveButton("Publish", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int w) {
                                String theme = input.getText().toString().trim();
                                if (TextUtils.isEmpty(theme)) {
                                    theme = "Unnamed Sync for Reddit theme";
                                }

                                // The colors are read again at tap time, so the published preview
                                // reflects the colors current at that moment.
                                Theme t = new Theme(
                                        theme,
                                        ThemeColors.getSurfaceColor(dark),
                                        ThemeColors.getTextColor(dark),
                                        0,
                                        ThemeColors.getAccentColor(dark),
                                        0,
                                        ThemeColors.getToolbarBackground(getContext(), false, dark),
                                        ThemeColors.getToolbarColor(dark),
                                        ThemeColors.getWindowColor(getContext(), dark),
                                        ThemeColors.getStatusColor(dark),
                                        false);
                                themeView.setTheme(t, false);
                                // Marks the view for a new layout and redraw with the renamed
                                // theme before its drawing cache is captured.
                                themeView.forceLayout();
                                themeView.invalidate();

                                // Hides the keyboard that SOFT_INPUT_STATE_VISIBLE opened, before
                                // the upload progress dialog appears.
                                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                                // Render the preview into a bitmap for upload
                                themeView.setDrawingCacheEnabled(true);
                                // The value 0 is a fully transparent cache background.
                                // getDrawingCache(false) asks for the bitmap at its unscaled size.
                                themeView.setDrawingCacheBackgroundColor(0);

                                uploadPreview(theme, themeView.getDrawingCache(false));
                            }
                        }).setNegativeButton("Cancel", null).create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                dialog.show();
            }
        });
    }

    /**
     * Shows an indeterminate spinner and uploads the bitmap through ImgurUploader. On success, the
     * returned URL is handed to submitPost together with the theme name.
     */
    protected void uploadPreview(final String name, Bitmap bitmap) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Uploading theme preview");
        progress.setIndeterminate(true);
        progress.show();

        ImgurUploader.uploadBitmap(getContext(), bitmap, new Response.Listener<String>() {
            @Override
            public void onResponse(String url) {
                // The chain continues only while the spinner is still showing. If it was dismissed
                // first, the URL is dropped and no post is made.
                if (progress != null && progress.isShowing()) {
                    try {
                        progress.dismiss();
                        submitPost(name, url);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An ImgurUnavailableError carries its own message for the user; every other error
                // gets a generic toast.
                if (error instanceof ImgurUnavailableError) {
                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                            ToastUtils.showToast(getContext(), error.getMessage());
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                            ToastUtils.showToast(getContext(), "Failed to upload image");
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        }, new ProgressListener() {
            // Progress values are ignored, because the spinner is indeterminate.
            @Override
            public void onUpdate(long progressValue) {
            }
        });
    }

    /**
     * Submits a link post to the "redditsyncthemes" subreddit, with the theme name as its title
     * and the preview URL as its link. The returned post id then goes to submitTheme.
     */
    protected void submitPost(final String name, final String url) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Submitting post");
        progress.setIndeterminate(true);
        progress.show();

        RequestHelper.addListener(getContext(), new SubmitRequest(getContext(), name, url, "redditsyncthemes", 1, null, null, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String postId) {
                // Stops early if the context has been destroyed, so no dialog or toast is touched
                // on a dead context.
                if (ContextUtils.isDestroyed(getContext())) {
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    try {
                        progress.dismiss();
                        submitTheme(name, postId);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    // If the spinner is no longer showing, the theme comment is never added, and a
                    // HideLinkRequest is sent for the new post instead.
                    ToastUtils.showToast(getContext(), "Failed to submit theme, deleting post!");
                    RequestHelper.addListener(getContext(), new HideLinkRequest(getContext(), postId));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ContextUtils.isDestroyed(getContext())) {
                    return;
                }
                progress.dismiss();
                Toast.makeText(getContext(), "Error submitting theme!", Toast.LENGTH_LONG).show();
            }
        }));
    }

    /**
     * Posts the theme JSON as a comment on the post whose id came from submitPost. On success, it
     * opens that post's comments in CommentsActivity.
     */
    public void submitTheme(String name, final String postFullName) {
        final ProgressDialog progress = new ProgressDialog(getContext());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage("Submitting theme");
        progress.setIndeterminate(true);
        progress.show();

        String json = themeToJson(name);

        RequestHelper.addListener(getContext(), new CommentRequest(getContext(), postFullName, json, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                if (ContextUtils.isDestroyed(getContext())) {
                    return;
                }
                if (progress != null && progress.isShowing()) {
                    try {
                        progress.dismiss();
                        getContext().startActivity(CommentsActivity.createIntent(getContext(), postFullName, null, "redditsyncthemes", false));
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    // As in submitPost, a dismissed spinner means the comment result is abandoned,
                    // and the post is hidden.
                    ToastUtils.showToast(getContext(), "Failed to submit theme, deleting post!");
                    RequestHelper.addListener(getContext(), new HideLinkRequest(getContext(), postFullName));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ContextUtils.isDestroyed(getContext())) {
                    return;
                }
                try {
                    progress.dismiss();
                    ToastUtils.showToast(getContext(), "Failed to submit theme, deleting post!");
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                // This runs outside the try block, so the post is hidden even if dismissing the
                // dialog or showing the toast throws.
                RequestHelper.addListener(getContext(), new HideLinkRequest(getContext(), postFullName));
            }
        }));
    }

    /**
     * Unlike parseTheme, this fills every Theme argument from ThemeColors, including the icon and
     * divider colors, before storing the theme through applyTheme.
     */
    protected void saveTheme(String name) {
        applyTheme(new Theme(name,
                ThemeColors.getSurfaceColor(dark),
                ThemeColors.getTextColor(dark),
                ThemeColors.getIconColor(dark),
                ThemeColors.getAccentColor(dark),
                ThemeColors.getDividerColor(dark),
                ThemeColors.getToolbarBackground(getContext(), false, dark),
                ThemeColors.getToolbarColor(dark),
                ThemeColors.getWindowColor(getContext(), dark),
                ThemeColors.getStatusColor(dark),
                ThemeColors.isDarkTheme(dark)
        ));
    }

    /**
     * Writes the theme to the store for the mode this preference was created for.
     */
    protected void applyTheme(Theme theme) {
        if (dark) {
            DarkThemes.saveTheme(getContext(), theme);
        } else {
            LightThemes.saveTheme(getContext(), theme);
        }
    }
}
