// Stands in for com.theartofdev.edmodo.cropper.CropImageActivity (Android-Image-Cropper), which is
// not served: shows the picked image in a CropImageView and, on "Crop", writes the chosen
// rectangle to the output Uri and returns that Uri.
package com.theartofdev.edmodo.cropper;

import android.support.v7.app.AppCompatActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView = new CropImageView(this);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) {
            cropImageView.setGuidelines(guidelines);
        }
        setContentView(cropImageView);
        try (InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            finishWithError();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Crop").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
        // Without setOutputUri this fails and the result is 204, while the library writes to a
        // temporary file in its cache instead.
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            finishWithError();
            return true;
        }
        setResult(RESULT_OK, new Intent().setData(output));
        finish();
        return true;
    }

    private void finishWithError() {
        // No error detail travels back here, unlike in the library's result.
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent());
        finish();
    }
}
