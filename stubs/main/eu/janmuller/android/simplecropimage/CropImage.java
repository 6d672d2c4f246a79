/*
 * Small working replacement for simple crop image's screen (the library is not served): it crops
 * the centre of the image at "image-path" to aspectX:aspectY, scales it to outputX x outputY when
 * "scale" is set, saves it as a JPEG in the app's cache and returns that file's path as
 * "image-path". An image that can't be read is a cancel.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropImage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Bitmap image = BitmapFactory.decodeFile(in.getStringExtra("image-path"));
        File cropped = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(cropped)) {
            int width = image.getWidth();
            int height = image.getHeight();
            int aspectX = in.getIntExtra("aspectX", 0);
            int aspectY = in.getIntExtra("aspectY", 0);
            if (aspectX > 0 && aspectY > 0) {
                if (width * aspectY > height * aspectX) {
                    width = height * aspectX / aspectY;
                } else {
                    height = width * aspectY / aspectX;
                }
            }
            Bitmap crop = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            int outputX = in.getIntExtra("outputX", 0);
            int outputY = in.getIntExtra("outputY", 0);
            if (in.getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
                crop = Bitmap.createScaledBitmap(crop, outputX, outputY, true);
            }
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("image-path", cropped.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
