/*
 * The text box cannot be focused, so it only shows the saved file name. The button beside it
 * launches the image-capture intent through the hosting fragment, with the field's position as the
 * request code. When FormController passes the result on, the bitmap in the "data" extra is
 * written as a JPEG. The file name is then set as the text, and the base class's text watcher
 * copies it into saveMap.
 */
package com.talmelix.dynamicformlibrary.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talmelix.dynamicformlibrary.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A photo field: the button starts the camera from the form's fragment, and the photo it returns
 * is saved as Utility.getFilePath()/<ttNo>_<name>.jpg (the name starts with the TT number, which
 * is how the app finds a ticket's images). The file name becomes the field's text.
 */
public class FloatingEditTextCameraController extends FormElementController {

    public FloatingEditTextCameraController(Context context, String name, String tag, String hint, String label, String value, boolean mandatory, String ttNo, String inputType) {
        super(context, name, tag, hint, label, value, mandatory, ttNo, inputType);
    }

    @Override
    protected void addViews(LinearLayout row) {
        // Not focusable, so the user cannot type a name. The text changes only after a photo has
        // been saved.
        editText.setFocusable(false);
        row.addView(editText);

        Button cameraButton = new Button(context);
        cameraButton.setText("Take photo");
        // For example, the field tag "img1" gives the button tag "img1_camera".
        cameraButton.setTag(tag + "_camera");
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // getView stores the fragment and request code before it calls addViews, so
                    // both are set by the time the button can be tapped.
                    fragment.startActivityForResult(intent, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        row.addView(cameraButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores results that carry another field's code, cancelled captures, and results with no
        // extras.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        // Without an output location, the capture intent returns a small bitmap under "data".
        Bitmap photo = (Bitmap) data.getExtras().get("data");
        if (photo == null) {
            return;
        }
        // For example, ttNo "T100" and name "photo1" give T100_photo1.jpg. Taking another photo
        // overwrites the same file.
        File file = new File(Utility.getFilePath(), ttNo + "_" + name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // Setting the text fires the base class's watcher, which stores the file name in
            // saveMap under name, so isValidInput passes afterwards.
            editText.setText(file.getName());
            editText.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not save photo", Toast.LENGTH_LONG).show();
        }
    }
}
