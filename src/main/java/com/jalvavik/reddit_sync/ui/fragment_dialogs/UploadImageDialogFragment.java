/*
 * Lets the user choose an image from the camera or gallery, optionally crop it, and upload it to
 * Imgur. imageUri is the shared state: arguments, camera capture, gallery results and crop results
 * each set it and load a preview. Loading a preview hides the camera and gallery buttons. Upload
 * shows a horizontal progress dialog and hands imageUri to ImgurUploader. On success it closes
 * both dialogs and passes the returned URL to the EditorView set through setEditorView, if one was
 * set.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.common.AppLog;
import app.image.ImageManager;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.image3.ImgurUnavailableError;
import app.image3.ImgurUploader;
import app.ui.MediaScanner;
import app.ui.ToastUtils;
import app.util.ContextUtils;
import app.util.DeviceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.ProgressListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.EditorView;
import com.jalvavik.reddit_sync.ui.views.buttons.upload.CameraButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.InputStream;

public class UploadImageDialogFragment extends AppCompatDialogFragment {
    public static final String TAG = "UploadImageDialogFragment";
    /**
     * Optional. When it is null, a finished upload only dismisses the dialog.
     */
    private EditorView editorView;

    @BindView(R.id.dialog_upload_image_indicator)
    ImageView mImageIndicator;

    @BindView(R.id.dialog_upload_image_preview)
    CustomImageView mPreview;

    @BindView(R.id.dialog_upload_image_button_wrapper)
    LinearLayout mButtonWrapper;

    @BindView(R.id.dialog_upload_image_button_camera)
    CameraButton mCameraButton;

    private Uri imageUri;
    /**
     * Read from the arguments in onCreateDialog. newInstance always writes 0, and getTitleForMode
     * accepts only 0 or 1.
     */
    private int mode;

        /**
         * Both arguments are optional. Without "uri", onCreateDialog skips the initial preview,
         * and without "mime", no GIF indicator is shown.
         */
        public static UploadImageDialogFragment newInstance(Uri uri, String mime) {
            UploadImageDialogFragment dialogFragment = new UploadImageDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 0);

            if (uri != null) {
                bundle.putString("uri", uri.toString());
            }

            if (mime != null) {
                bundle.putString("mime", mime);
            }

            dialogFragment.setArguments(bundle);

            return dialogFragment;
    }

    /**
     * Sets an external {@link EditorView} to manage the result insertion from this dialog
     */
    public void setEditorView(EditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Determine our mode so we can set the title
        mode = getArguments().getInt("mode");

        // Inflate the custom view, and all it's bindings
        final View customView = View.inflate(getActivity(), R.layout.dialog_upload_image, null);
        // Must run before any of the bound views are used below.
        ButterKnife.bind(this, customView);

        // Build the dialog
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getTitleForMode())
                .setPositiveButton("Upload", null)
                .setNegativeButton("Cancel", null)
                .setNeutralButton("Edit", null)
                .setView(customView).create();
        // Handlers are replaced in onShow so Upload and Edit do not auto-dismiss. The dialog
        // closes only from onUploadComplete.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uploadImage();
                    }
                });

                // Edit launches the cropper on the current image, with output to a new location.
                // The result returns under request code 203.
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageUri == null) {
                            ToastUtils.showToast(getActivity(), "No image selected");
                        } else {
                            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                                    .setOutputUri(createImageUri())
                                    .start(getContext(), UploadImageDialogFragment.this);
                        }
                    }
                });
            }
        });

        // Check if we have an image so we can load the preview
        if (getArguments().containsKey("uri")) {
            // The argument string is parsed directly, with no FileProvider wrapping, so it must
            // already be a URI string.
            imageUri = Uri.parse(getArguments().getString("uri"));

            // Mark GIFs with an indicator if we were provided the "mime"
            if ("image/gif".equalsIgnoreCase(getArguments().getString("mime"))) {
                mImageIndicator.setImageBitmap(RedditApplication.playGifBitmap);
            }

            // Load the preview
            int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();

            ImageRequest request = new ImageRequest("UploadImageDialogFragment", imageUri.toString(), true, width, height, false, new RequestListener() {
                @Override
                public void onBitmapLoaded(String id, Bitmap bitmap) {
                    if (ContextUtils.isDestroyed(getActivity())) return;

                    // Hiding the wrapper removes the camera and gallery buttons once a preview has
                    // loaded.
                    mButtonWrapper.setVisibility(View.GONE);
                    mPreview.setImageBitmap(bitmap);
                }
            });
            RedditApplication.imageManager.submitRequest(request);
        }

        return dialog;
    }

    /**
     * Creates a file named with the MD5 of the current milliseconds and wraps it in a content URI.
     * The URI is handed to the camera as EXTRA_OUTPUT, so the photo is written there and not
     * returned in the result intent.
     */
    @OnClick
    public void onCameraButtonClicked() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File image = new File(Environment.getExternalStorageDirectory(),
                ImageManager.md5(Long.toString(System.currentTimeMillis())));
        Uri newUri = FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.dev.provider",
                image);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        // Set before launching so the request code 101 branch can load the preview from this
        // location.
        imageUri = newUri;

        startActivityForResult(intent, 101);
        // The scanner is constructed with the file right after the capture activity is launched.
        new MediaScanner(getActivity(), image);
    }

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

            // A gallery pick replaces any earlier image, including a captured or cropped one.
            imageUri = Uri.parse(fragmentData.getDataString());
            int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();

            ImageRequest request = new ImageRequest("UploadImageDialogFragment", imageUri.toString(), true, width, height, false, new RequestListener() {
                @Override
                public void onBitmapLoaded(String id, Bitmap bitmap) {
                    if (ContextUtils.isDestroyed(getActivity())) return;

                    mButtonWrapper.setVisibility(View.GONE);
                    mPreview.setImageBitmap(bitmap);
                }
            });
            RedditApplication.imageManager.submitRequest(request);
        } else if (fragmentRequestCode == 101) {
            // No capture location - exit here
            if (imageUri == null) return;

            // Notify observers that the captured image has changed
            getActivity().getContentResolver().notifyChange(imageUri, null);

            // The camera branch loads its preview from imageUri, not from the result intent,
            // because the capture was written to that EXTRA_OUTPUT location.
            int width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
            int height = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight();

            ImageRequest request = new ImageRequest("SubmitFragment", imageUri.toString(), true, width, height, false, new RequestListener() {
                @Override
                public void onBitmapLoaded(String id, Bitmap bitmap) {
                    if (ContextUtils.isDestroyed(getActivity())) return;

                    mButtonWrapper.setVisibility(View.GONE);
                    mPreview.setImageBitmap(bitmap);
                }
            });
            RedditApplication.imageManager.submitRequest(request);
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

                // Load the preview
                int width = DeviceUtils.getScreenWidth();
                int height = DeviceUtils.getScreenHeight();
                ImageRequest request = new ImageRequest("UploadImageDialogFragment", imageUri.toString(), true, width, height, false, new RequestListener() {
                    @Override
                    public void onIntResult(String id, int result) {
                        AppLog.logInfoTagged(TAG, "Error: " + result);
                    }

                    @Override
                    public void onBitmapLoaded(String id, Bitmap bitmap) {
                        if (ContextUtils.isDestroyed(getActivity())) return;
                        AppLog.logInfoTagged(TAG, "Received: " + bitmap);

                        mButtonWrapper.setVisibility(View.GONE);
                        mPreview.setImageBitmap(bitmap);
                    }
                });
                RedditApplication.imageManager.submitRequest(request);
            } else if (fragmentResultCode == 204) {
                // A result code of 204 shows an error toast and leaves the previous imageUri and
                // preview in place.
                ToastUtils.showToast(getContext(), "Error editing image!");
            }
        }
    }

    /**
     * Uploads an image to Imgur
     */
    public void uploadImage() {
        // Exit if there's no image to upload
        if (imageUri == null) {
            ToastUtils.showToast(getActivity(), "No image selected");
            return;
        }

        // Create a dialog to show the upload status
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Uploading...");

        // If reading the size fails, the exception is logged and the dialog keeps its default
        // maximum.
        try {
            if (!imageUri.toString().startsWith("content://")) {
                long size = new File(imageUri.toString()).length();
                AppLog.logInfo("Max: " +size);
                progressDialog.setMax((int) size);
            } else {
                InputStream in = getActivity().getContentResolver().openInputStream(imageUri);
                // For content URIs the maximum is the stream's available() count divided by 1024.
                // For example 2,500,000 bytes gives 2441.
                long available = in.available() / 1024;
                in.close();
                AppLog.logInfo("Max: " + available);
                progressDialog.setMax((int) available);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }

        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // The response is handled only while the progress dialog is still showing. That dialog is
        // closed first, and then the URL goes to onUploadComplete.
        Response.Listener<String> RESPONSE_LISTENER = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onSuccess(response);
            }

            public void onSuccess(String response) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                        onUploadComplete(response);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        };

        Response.ErrorListener ERROR_LISTENER = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An ImgurUnavailableError shows its own message. Every other error shows a
                // generic failure toast.
                if (error instanceof ImgurUnavailableError) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ToastUtils.showToast(getActivity(), error.getMessage());
                        }
                    } catch(Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            ToastUtils.showToast(getActivity(), "Failed to upload image");
                        }
                    } catch(Exception e) {
                        AppLog.logException(e);
                    }
                }
            }
        };

        ProgressListener PROGRESS_LISTENER = new ProgressListener() {
            @Override
            public void onUpdate(long transferredBytes) {
                // Progress is reported in whole kilobytes. For example 512,000 transferred bytes
                // gives 500.
                progressDialog.setProgress((int) (transferredBytes / 1024));
            }
        };
        ImgurUploader.uploadUri(getActivity(), imageUri, RESPONSE_LISTENER, ERROR_LISTENER, PROGRESS_LISTENER);
    }

    /**
     * Does nothing if the fragment has no dialog. Otherwise it dismisses the dialog and, if an
     * EditorView was set, passes it the URL.
     */
    public void onUploadComplete(String url) {
        if (getDialog() != null) {
            getDialog().dismiss();
            if (editorView != null) {
                editorView.showInsertImageDialog(url);
            }
        }
    }

    /**
     * Returns a new Uri location to crop the image to
     */
    private Uri createImageUri() {
        File file = new File(Environment.getExternalStorageDirectory(),
                ImageManager.md5(Long.toString(System.currentTimeMillis())));
        return FileProvider.getUriForFile(getActivity(), "com.example.reddit_sync.dev.provider",
                file);
    }

    /**
     * Called while the dialog is built, so any mode other than 0 or 1 makes onCreateDialog throw.
     */
    String getTitleForMode() {
        if (mode == 0) {
            return "Upload single image";
        } else if (mode == 1) {
            return "Select image";
        } else {
            throw new RuntimeException("Unsupported mode: " + mode);
        }
    }
}
