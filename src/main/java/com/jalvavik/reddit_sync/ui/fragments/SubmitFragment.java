/*
 * Collects a title, a subreddit and either self text, a link or a photo, then sends a submission
 * and opens the comments screen of the new post. onCreateView fills each field from saved state
 * first and from the one-shot creation arguments otherwise, then shows only the section for the
 * submit type. Photo posts are uploaded first, and the returned URL is written into the url field
 * so that the link path in sendPost sends it. onSaveInstanceState and onCreateView share the
 * bundle keys "t", "u", "m", "s", "uri" and "loaded", so both must be changed together. Image
 * picks and camera captures come back through onActivityResult with request codes 1 and 3.
 */
package com.jalvavik.reddit_sync.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ContextUtils;
import app.util.NightHelper;
import app.util.TypefaceManager;

import app.media.remote.TextParseRequest;

import app.AccountSession;
import app.api.SubmitRequest;
import app.common.AppLog;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image3.ImgurUnavailableError;
import app.image3.ImgurUploader;
import app.reddit.defaults.SubredditNames;
import app.request.RequestHelper;
import app.ui.ToastUtils;

import com.android.volley.ProgressListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.activities.CommentsActivity;
import com.jalvavik.reddit_sync.ui.views.SubmitEditorView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class SubmitFragment extends Fragment {
    // 0 = self post, 1 = link, 2 = photo
    private int submitType;

    private EditText titleField;
    private EditText urlField;
    private AutoCompleteTextView subredditField;
    private ImageView imageView;
    private CheckBox repliesCheckBox;
    private SubmitEditorView editorView;

    /**
     * Held in a field so the upload's success, error and progress listeners reach the dialog
     * created by the latest photo submit; each photo submit replaces it with a new one.
     */
    private ProgressDialog progressDialog;

    /**
     * Argument keys: "submit_type" takes 0 (self), 1 (link) or 2 (photo); "l" is a url; "p" says
     * the url should be previewed as an image; "t" and "m" are title and self text. onCreateView
     * removes "t" and "m" after reading them, so those two prefill only once per fragment
     * instance.
     */
    public static SubmitFragment newInstance(int submitType, String subreddit, String url, boolean loadImage, String title, String selftext) {
        SubmitFragment newsNavigatorFragment = new SubmitFragment();

        Bundle b = new Bundle();
        b.putInt("submit_type", submitType);
        b.putString("subreddit", subreddit);
        b.putString("l", url);
        b.putBoolean("p", loadImage);
        b.putString("t", title);
        b.putString("m", selftext);

        newsNavigatorFragment.setArguments(b);

        return newsNavigatorFragment;
    }

    /**
     * Set by loadImage, by takePhoto before the camera starts so it names the capture target, and
     * by state restore; submit uploads whatever it holds.
     */
    public Uri imageUri;
    // 1 = chosen image loaded, 3 = taken photo loaded
    int loadState = 0;

    /**
     * Only non-empty texts are written, so an empty field leaves no key and stays as inflated on
     * restore. These keys live in the saved bundle, not in the arguments, so "t" and "m" here do
     * not clash with the argument keys of the same names.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        if (titleField != null && titleField.getText() != null && titleField.getText().toString() != null && titleField.getText().toString().length() > 0) {
            bundle.putString("t", titleField.getText().toString());
        }

        if (urlField != null && urlField.getText() != null && urlField.getText().toString() != null && urlField.getText().toString().length() > 0) {
            bundle.putString("u", urlField.getText().toString());
        }

        if (editorView.hasText()) {
            bundle.putString("m", editorView.getText());
        }

        if (subredditField != null && subredditField.getText() != null && subredditField.getText().toString() != null && subredditField.getText().toString().length() > 0) {
            bundle.putString("s", subredditField.getText().toString());
        }

        // Store the image
        if (loadState == 2 || loadState == 3 || loadState == 1) {
            bundle.putParcelable("uri", imageUri);
            // onCreateView reads "uri" only after finding "loaded"; state 3 is redisplayed through
            // restoreImage and state 1 through loadImage, and for state 2 only the uri is read
            // back.
            bundle.putInt("loaded", loadState);
        }

        super.onSaveInstanceState(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle b) {
        // Reading and then removing the argument means that a later recreation of the view finds
        // no argument text and relies on the saved bundle instead.
        String selftext = getArguments().getString("m");
        if (getArguments().containsKey("m")) {
            getArguments().remove("m");
        }

        String title = getArguments().getString("t");
        if (getArguments().containsKey("t")) {
            getArguments().remove("t");
        }

        // Decides which input section is shown below and which request type and text sendPost
        // builds.
        submitType = getArguments().getInt("submit_type");

        boolean loadUrl = getArguments().getBoolean("p");

        // Suggestions list the account's active subs in their own order, followed by each default
        // name not already present. ArrayList.contains uses equals, so the match is case-sensitive
        // and, for example, "Pics" and "pics" would both be listed.
        ArrayList<String> subs = new ArrayList<>();
        Collections.addAll(subs, AccountSession.getInstance().getActiveSubs());

        for (int i = 0; i < SubredditNames.subreddits.length; i++) {
            if (!subs.contains(SubredditNames.subreddits[i])) {
                subs.add(SubredditNames.subreddits[i]);
            }
        }

        String[] sub_list = new String[subs.size()];
        subs.toArray(sub_list);

        //Instantiate an ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, sub_list);

        View view = layoutInflater.inflate(R.layout.fragment_submit, null);

        // The same view is looked up again later as subredditField; the adapter set here feeds its
        // dropdown.
        AutoCompleteTextView actv = (AutoCompleteTextView) view.findViewById(R.id.subreddit);
        actv.setAdapter(adapter);

        titleField = (EditText) view.findViewById(R.id.title);

        // A saved title wins over the argument title. When the argument title is used, the cursor
        // goes to its end and the window's soft keyboard is set to stay hidden, even though the
        // title field requests focus at the end of this method.
        if (b != null && b.containsKey("t")) {
            titleField.setText(b.getString("t"));
        } else if (!TextUtils.isEmpty(title)) {
            titleField.setText(title);
            titleField.setSelection(titleField.length());
            titleField.clearFocus();
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        titleField.setTypeface(TypefaceManager.getRegular());

        suggestTitleView = (TextView) view.findViewById(R.id.suggest_title);

        urlField = (EditText) view.findViewById(R.id.url);

        if (b != null && b.containsKey("u")) {
            urlField.setText(b.getString("u"));
        }

        urlField.setTypeface(TypefaceManager.getRegular());

        // The url argument is applied only on first creation, so a restored url is kept.
        String url = getArguments().getString("l");
        if (b == null && url != null && url.length() > 0) {
            urlField.setText(url);
        }

        // The host activity is cast to BaseActivity here, so hosting this fragment in any other
        // activity throws ClassCastException.
        editorView = (SubmitEditorView) view.findViewById(R.id.editor_view);
        editorView.setActivity((BaseActivity) getActivity());
        editorView.setParentFragment(this);

        if (b != null && b.containsKey("m")) {
            // Priority is saved text, then argument text, then null. The editor takes the value
            // only while it is still empty.
            editorView.setSelftextIfEmpty(b.getString("m"));
        } else if (!TextUtils.isEmpty(selftext)) {
            editorView.setSelftextIfEmpty(selftext);
        } else {
            editorView.setSelftextIfEmpty(null);
        }

        subredditField = (AutoCompleteTextView) view.findViewById(R.id.subreddit);

        if (b != null && b.containsKey("s")) {
            subredditField.setText(b.getString("s"));
        }

        subredditField.setTypeface(TypefaceManager.getRegular());

        // Only the keyboard action with id 2 submits and consumes the event; returning false for
        // any other action leaves it to the default handling.
        subredditField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 2) {
                    submit();

                    return true;
                }

                return false;
            }
        });

        repliesCheckBox = (CheckBox) view.findViewById(R.id.replies);
        imageView = (ImageView) view.findViewById(R.id.image);

        // The subreddit argument is applied only on first creation, so a restored value is kept.
        // Front page, multireddit and combined names ("+", "-") are not prefilled
        // because a single target subreddit is needed. The casual prefix is stripped to leave a
        // plain name.
        String sub = getArguments().getString("subreddit");
        if (b == null && sub != null && sub.length() > 0) {
            if (!sub.equalsIgnoreCase("frontpage") && !sub.equalsIgnoreCase("frontpage") && !sub.contains("multi_") && !sub.contains("+") && !sub.contains("-")) {
                subredditField.setText(sub.replace("redditsync_casual_", ""));
            }
        }

        // Types 1, 0 and 2 each reveal one section: the url field with its divider and the title
        // suggestion button, the editor, or the photo buttons. Any other value shows none of them.
        if (submitType == 1) {
            urlField.setVisibility(View.VISIBLE);
            view.findViewById(R.id.url_div).setVisibility(View.VISIBLE);
            suggestTitleView.setVisibility(View.VISIBLE);
        } else if (submitType == 0) {
            editorView.setVisibility(View.VISIBLE);
        } else if (submitType == 2) {
            view.findViewById(R.id.photo).setVisibility(View.VISIBLE);

            Button take = (Button) view.findViewById(R.id.take);
            take.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePhoto();
                }
            });
            // On devices without a camera feature the Take button is disabled, though its listener
            // stays attached.
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                take.setEnabled(false);
            }

            Button choose = (Button) view.findViewById(R.id.choose);
            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any app that returns image content may answer; its result arrives in
                    // onActivityResult with request code 1.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                }
            });
        }

        // loadState keeps its initial 0 unless the saved bundle has "loaded".
        if (b != null && b.containsKey("loaded")) {
            loadState = b.getInt("loaded");

            if (loadState == 3 || loadState == 2 || loadState == 1) {
                imageUri = b.getParcelable("uri");

                if (loadState == 3) {
                    restoreImage();
                } else if (loadState == 1) {
                    loadImage(imageUri);
                }
            }
        }

        // On first creation only, the url argument is previewed as an image; loadImage stores it
        // in imageUri and sets state 1, so it survives a later save and is what a photo submit
        // uploads.
        if (loadUrl && b == null) {
            loadImage(Uri.parse(url));
        }

        // Any pending lookup is cancelled before a new one starts, so only the latest url's result
        // can set the title. The url is trimmed first, and a failed lookup only shows a toast.
        suggestTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleRequest != null) {
                    titleRequest.cancel();
                }

                titleRequest = new TextParseRequest(urlField.getText().toString().trim(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleTitle(response);
                    }

                    public void handleTitle(String title) {
                        // Skips the update when the activity is gone, so no view or toast is
                        // touched after the screen has closed.
                        if (ContextUtils.isDestroyed(getActivity())) {
                            return;
                        }

                        titleField.setText(title);
                        ToastUtils.showToast(getActivity(), "Title found: " + title);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(getActivity(), "Failed to find a title");
                    }
                });

                RequestHelper.addRequest(titleRequest);
            }
        });

        titleField.requestFocus();

        return view;
    }

    /**
     * Kept so that a second tap on the suggestion button can cancel the earlier request.
     */
    TextParseRequest titleRequest;
    private TextView suggestTitleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so getView() returns the inflated layout. Day mode paints the
        // inner wrapper white, and night mode paints the three dividers opaque dark grey instead.
        if (!NightHelper.isNightModeOn()) {
            getView().findViewById(R.id.inner_wrapper).setBackgroundColor(Color.WHITE);
        } else {
            getView().findViewById(R.id.div_0).setBackgroundColor(0xFF333333);
            getView().findViewById(R.id.div_1).setBackgroundColor(0xFF333333);
            getView().findViewById(R.id.div_2).setBackgroundColor(0xFF333333);
        }
    }

    /**
     * Checks run in this order: logged in, non-empty title, non-empty subreddit, and only the
     * first failing check shows a toast. Lengths are not trimmed, so a title of only spaces
     * passes. Photo posts upload before sending; every other type sends at once.
     */
    public void submit() {
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any check, so it closes even when validation fails.
        imm.hideSoftInputFromWindow(titleField.getWindowToken(), 0);

        if (AccountSession.getInstance().isLoggedIn()) {
            if (titleField.getText().toString().length() > 0) {
                if (subredditField.getText().toString().length() > 0) {
                    // For a file path the dialog counts in KiB: a 2,097,152-byte file gives a max
                    // of 2048, and after 1,048,576 bytes the listener sets progress to 1024, half
                    // way. For a content uri the max is the stream's available() count, used as
                    // is.
                    if (submitType == 2) {
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setMessage("Uploading...");

                        try {
                            if (!imageUri.toString().startsWith("content://")) {
                                long max = new File(imageUri.toString()).length();
                                AppLog.logInfo("Max: " + max);

                                progressDialog.setMax((int) (max / 1024));
                            } else {
                                InputStream in = getActivity().getContentResolver().openInputStream(imageUri);
                                long max = in.available();
                                in.close();
                                AppLog.logInfo("Max: " + max);

                                progressDialog.setMax((int) max);
                            }
                        } catch (Exception e) {
                            // A failure while sizing the dialog is only logged; the dialog is
                            // still shown with the max it already had.
                            AppLog.logException(e);
                        }
                        progressDialog.setIndeterminate(false);
                        progressDialog.show();

                        // Each photo submit uploads again, even when an earlier upload has already
                        // filled the url field.
                        ImgurUploader.uploadUri(getActivity(), imageUri,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        handleUpload(response);
                                    }

                                    public void handleUpload(String url) {
                                        try {
                                            // Dismissal is wrapped so that an exception there,
                                            // such as when the window is already gone, is logged
                                            // and the url is still set and sent.
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        } catch (Exception e) {
                                            AppLog.logException(e);
                                        }

                                        urlField.setText(url);

                                        submitIfVisible();
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The unavailable error carries its own message, shown as is; any
                                // other error gets a fixed message. Either toast appears only if
                                // the dialog was still showing.
                                if (error instanceof ImgurUnavailableError) {
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            ToastUtils.showToast(getActivity(), error.getMessage());
                                        }
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                } else {
                                    try {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                            ToastUtils.showToast(getActivity(), "Failed to upload image");
                                        }
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                    }
                                }
                            }
                        }, new ProgressListener() {
                            @Override
                            public void onUpdate(long transferredBytes) {
                                // Divides by 1024 to count in KiB, the same unit the file branch
                                // used for the max.
                                progressDialog.setProgress((int) (transferredBytes / 1024));
                            }
                        });
                    } else {
                        submitIfVisible();
                    }
                } else {
                    ToastUtils.showToast("You must enter a subreddit", getActivity());
                }
            } else {
                ToastUtils.showToast("You must enter a title", getActivity());
            }
        } else {
            ToastUtils.showToast("You must be logged in to submit links", getActivity());
        }
    }

    /**
     * Sends only when the activity exists and is not paused and the fragment is attached, not
     * being removed and visible. Otherwise nothing is sent and nothing is shown, and the user must
     * submit again.
     */
    private void submitIfVisible() {
        if (getActivity() != null) {
            if (!((BaseActivity) getActivity()).isPaused() && !this.isDetached() && !this.isRemoving() && this.isVisible()) {
                sendPost(null, null);
            }
        }
    }

    /**
     * submitIfVisible passes null for both captcha values. A self post sends type 0 with the
     * editor text; links and photos send type 1 with the url field text, so a photo post sends the
     * uploaded URL in the same way as a link.
     */
    private void sendPost(final String captcha_iden, final String captcha) {
        final ProgressDialog p = ProgressDialog.show(getActivity(), "", "Submitting",
                true);
        // Being cancelable lets the user dismiss the dialog with back, though the request itself
        // keeps running.
        p.setCancelable(true);

        final String title = titleField.getText().toString();
        final String subreddit = subredditField.getText().toString();

        int type = 1;
        String text = urlField.getText().toString();
        if (submitType == 0) {
            type = 0;
            text = editorView.getText();
        } else if (submitType == 2) {
            text = urlField.getText().toString();
        }

        RequestHelper.addListener(getActivity(), new SubmitRequest(getActivity(), title, text, subreddit,
                type, captcha_iden, captcha, repliesCheckBox.isChecked(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResult(response);
                    }

                    // The response string is passed on as the new post's name to open its comments
                    // in the same subreddit. The hosting activity then finishes, so going back
                    // does not return to the filled form.
                    public void handleResult(String name) {
                        if (getActivity() == null) {
                            return;
                        }

                        p.dismiss();
                        startActivity(CommentsActivity.createIntent(getActivity(), name, null, subreddit, false));
                        getActivity().finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A result that arrives after the activity is gone is dropped without touching the
                // dialog.
                if (getActivity() == null) {
                    return;
                }

                p.dismiss();
                String message = error.getMessage();
                // This server message is matched case-insensitively and shown as "Bad captcha";
                // every other message is shown unchanged in a long toast.
                if ("care to try these again?".equalsIgnoreCase(message)) {
                    message = "Bad captcha";
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
        ));

        p.show();
    }

    /**
     * Used for camera captures. The image at imageUri is requested scaled to the full display
     * size. loadState becomes 3 right away, before the bitmap arrives, so a save during loading
     * still records the image.
     */
    public void restoreImage() {
        int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();

        RedditApplication.imageManager.submitRequest(new ImageRequest("SubmitFragment", imageUri.toString(), true, width, height, false, new RequestListener() {
            @Override
            public void onBitmapLoaded(String url, final Bitmap bitmap) {
                // Drop the bitmap if the activity is already gone
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }));

        loadState = 3;
    }

    /**
     * Stores the uri before loading so that saved state and a later upload both use it. State 1
     * marks an image that was chosen or passed in, as opposed to one taken with the camera.
     */
    public void loadImage(Uri uri) {
        imageUri = uri;

        int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();

        RedditApplication.imageManager.submitRequest(new ImageRequest("SubmitFragment", uri.toString(), true, width, height, false, new RequestListener() {
            @Override
            public void onBitmapLoaded(String url, final Bitmap bitmap) {
                // Drop the bitmap if the activity is already gone
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }));

        loadState = 1;
    }

    /**
     * Without storage write permission it asks for it with code 100, and
     * onRequestPermissionsResult calls this again once it is granted. The target file sits in the
     * external storage root and is named by ImageManager.md5 of the current time in milliseconds.
     * It is exposed to the camera app through FileProvider.
     */
    public void takePhoto() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File sharedLocalFile = new File(Environment.getExternalStorageDirectory(), ImageManager.md5(Long.toString(System.currentTimeMillis())));
            Uri newUri = FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.dev.provider", sharedLocalFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);

            // Stored before the camera starts, because the result intent is not read for the
            // location; onActivityResult relies on this field.
            imageUri = newUri;

            startActivityForResult(intent, 3);
        } else {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, since only one permission is requested. An empty
        // array, as from an interrupted request, counts as denied.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ToastUtils.showToast(getActivity(), "Permission granted!");
                takePhoto();
            } else {
                ToastUtils.showToast(getActivity(), "Permission not granted!");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the picker, resultCode is not checked: a null intent or a null data uri is what
        // counts as a cancel.
        if (requestCode == 1) {

            if (data == null || (data != null && data.getData() == null)) {
                ToastUtils.showToast(getActivity(), "Selection cancelled");
                return;
            }

            // The uri is rebuilt from its string form and then previewed, which sets loadState to
            // 1.
            loadImage(Uri.parse(data.getDataString()));

        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Notifies observers of the capture uri that its content changed. Any
                    // exception from this or the redisplay is logged, so a failure does not crash
                    // the screen.
                    getActivity().getContentResolver().notifyChange(imageUri, null);

                    restoreImage();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else {
                ToastUtils.showToast(getActivity(), "Action cancelled");
            }
        }
    }

    /**
     * Only self posts are validated, through the editor's submit(false) result; links and photos
     * always return true here.
     */
    public boolean isEditorValid() {
        if (submitType == 0) {
            return editorView.submit(false);
        }

        return true;
    }
}
