/*
 * Small working replacement for EasyImage (the library is not served): a chooser of the gallery and
 * the camera, and the picked image (a content Uri, or the camera's capture in the "data" extra) as
 * a file in the app's cache.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final int REQ_PICK_PICTURE = 7459;
    private static int pickType;

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        pickType = type;
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, chooserTitle)
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, REQ_PICK_PICTURE);
    }

    /** Ignores the results of other requests. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        if (requestCode != REQ_PICK_PICTURE) {
            return;
        }
        ImageSource source = data == null || data.getData() == null ? ImageSource.CAMERA : ImageSource.GALLERY;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, pickType);
            return;
        }
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (source == ImageSource.GALLERY) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            } else {
                // The camera is started without EXTRA_OUTPUT, so per Android it returns only a
                // small thumbnail Bitmap in "data", and this stub saves that thumbnail, unlike
                // EasyImage, which has the camera write a full-size photo to a file.
                Bitmap capture = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                if (capture == null) {
                    throw new IOException("The camera returned no image");
                }
                capture.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, pickType);
            return;
        }
        callbacks.onImagePicked(file, source, pickType);
    }
}
