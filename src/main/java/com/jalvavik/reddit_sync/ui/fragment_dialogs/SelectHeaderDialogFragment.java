/*
 * Lets the user choose a header image, with a preview, edit and gallery buttons, and Select,
 * Default and Cancel buttons. imageUri is the shared state. It is set from the "uri" argument, the
 * gallery result, the crop result or the Default button, and each change is followed by
 * loadPreview. Select copies the content behind imageUri into a timestamped file in the public
 * Pictures directory, posts that file's path as a TextHolder event, and then dismisses the dialog.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.RelativeLayout;

import app.ApiClientHolder;
import app.common.AppLog;
import app.events.TextHolder;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.ui.ToastUtils;
import app.util.ContextUtils;
import app.util.DeviceUtils;
import app.util.ScreenUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class SelectHeaderDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = "SelectHeaderDialogFragment";

    @BindView(R.id.dialog_select_image_preview)
    CustomImageView mPreview;

    @BindView(R.id.dialog_select_header_wrapper)
    RelativeLayout mWrapper;

    /**
     * Stays null until an argument, gallery pick, crop or Default click sets it.
     * onEditButtonClicked checks it for null before launching the cropper.
     */
    private Uri imageUri;

    /**
     * The URI is stored as a plain string. onCreateDialog later uses it as-is if it contains
     * "android.resource", and otherwise treats it as a filesystem path.
     */
    public static SelectHeaderDialogFragment newInstance(String uri) {
        SelectHeaderDialogFragment dialogFragment = new SelectHeaderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflate the layout
        final View customView = View.inflate(getActivity(), R.layout.dialog_select_header, null);
        // Must run before mWrapper and mPreview are touched below, because the binding assigns
        // both fields.
        ButterKnife.bind(this, customView);

        // The height is two action bar heights plus one and a half status bar heights. With a 56
        // px bar and a 24 px status bar this gives 56 + 56 + 24 + 12 = 148 px, and integer
        // division drops any half pixel.
        mWrapper.getLayoutParams().height = ScreenUtils.getActionBarSize(getActivity()) + ScreenUtils.getActionBarSize(getActivity()) + ScreenUtils.getStatusBarHeight((Context) getActivity()) + ScreenUtils.getStatusBarHeight((Context) getActivity()) / 2;
        // The preview width is the smaller of the screen width minus one action bar, and 5.7
        // action bars. With a 1080 px screen and a 168 px bar: min(912, 957) = 912.
        mPreview.getLayoutParams().width = Math.min(DeviceUtils.getScreenWidth() - ScreenUtils.getActionBarSize(getActivity()), (int) (5.7 * ScreenUtils.getActionBarSize(getActivity())));

        // Build the dialog
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Header image")
                .setPositiveButton("Select", null)
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Default", null)
                .setView(customView).create();
        // Button handlers are attached in onShow so clicks do not auto-dismiss the dialog. Select
        // dismisses explicitly, and Default leaves the dialog open.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception while opening, copying or posting is logged, and the event
                        // is skipped. The event is posted only after the copy has finished.
                        try {
                            // The file name is "header_" plus the current milliseconds, with no
                            // extension.
                            File saved_file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "header_" + System.currentTimeMillis());
                            FileUtils.copyInputStreamToFile(getActivity().getContentResolver().openInputStream(imageUri), saved_file);
                            ApiClientHolder.getClient().post(new TextHolder(saved_file.getPath()));
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                        // Dismissal has its own try block, so a failure there is logged and not
                        // thrown. It runs whether or not the copy succeeded.
                        try {
                            dismiss();
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                });

                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets imageUri to a fixed resource URI and refreshes the preview without
                        // closing the dialog. Parsing, converting to a string and parsing again
                        // yields the same URI as a single parse.
                        imageUri = Uri.parse(Uri.parse("android.resource://com.example.reddit_sync.dev/2131230872").toString());
                        loadPreview();
                    }
                });
            }
        });

        if (getArguments().containsKey("uri")) {
            String uri = getArguments().getString("uri");

            // A resource URI is used directly. Any other string is taken as a file path and
            // wrapped by FileProvider into a content URI under the app's provider authority.
            if (uri.contains("android.resource")) {
                imageUri = Uri.parse(uri);
            } else {
                imageUri = FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.dev.provider",
                        new File(uri));
            }
            loadPreview();
        }

        return dialog;
    }

    /**
     * Carries no ids; the generated SelectHeaderDialogFragment_ViewBinding connects it to the edit
     * button.
     */
    @OnClick
    public void onEditButtonClicked() {
        // User hasn't selected a picture - exit here
        if (imageUri == null) return;

        // Launch the cropping activity
        CropImage.activity(imageUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(createImageUri())
                    .start(getContext(), this);
    }

    /**
     * Bound to the gallery button by the generated binding. Its result comes back under request
     * code 100.
     */
    @OnClick
    public void onGalleryButtonClicked() {
        // Create the gallery intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");

        // Start the intent
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int fragmentRequestCode, int fragmentResultCode, Intent fragmentData) {
        super.onActivityResult(fragmentRequestCode, fragmentResultCode, fragmentData);

        // Gallery intent has returned
        if (fragmentRequestCode == 100) {
            // No data to process - exit here
            if (fragmentData == null) return;

            // Replaces the current image with the picked one, which later crops and Select then
            // use.
            imageUri = Uri.parse(fragmentData.getDataString());
            loadPreview();
        }

        // Result of the cropping activity
        if (fragmentRequestCode == 203) {
            // The crop result is unpacked before the result code is checked, and it is only read
            // in the OK branch.
            CropImage.ActivityResult result = CropImage.getActivityResult(fragmentData);

            if (fragmentResultCode == Activity.RESULT_OK) {
                // No data to process - exit here
                if (fragmentData == null) return;

                mPreview.setImageBitmap(null);
                imageUri = result.getUri();
                loadPreview();
            } else if (fragmentResultCode == 204) {
                ToastUtils.showToast(getContext(), "Error editing image!");
            }
        }
    }

    /**
     * Needs a non-null imageUri and an attached activity. It clears the preview, then asks the
     * shared image manager to load imageUri within the display's width and height.
     */
    protected void loadPreview() {
        int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();

        // Reset the preview
        mPreview.setImageBitmap(null);

        ImageRequest request = new ImageRequest("SelectHeaderDialogFragment", imageUri.toString(), true, width, height, false, new RequestListener() {
            @Override
            public void onBitmapLoaded(String id, Bitmap bitmap) {
                // Drops the bitmap if the activity has been destroyed while the load was in
                // flight.
                if (ContextUtils.isDestroyed(getActivity())) return;

                mPreview.setImageBitmap(bitmap);
            }
        });
        RedditApplication.imageManager.submitRequest(request);
    }

    /**
     * Returns a new Uri location to crop the image to
     */
    private Uri createImageUri() {
        // Names the file with the MD5 of the current milliseconds, in the external storage root,
        // so each call made in a different millisecond gets a distinct name.
        File file = new File(Environment.getExternalStorageDirectory(),
                ImageManager.md5(Long.toString(System.currentTimeMillis())));
        return FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.dev.provider",
                file);
    }
}
