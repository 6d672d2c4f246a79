/*
 * Checks the photo flow: the app offers a chooser, passes the chosen picture to the crop screen,
 * and sends the cropped file's path to the game. crop() runs the real CropImage activity on the
 * app's own request and feeds its result back, so the size and colours of the output can be
 * checked.
 */
package com.altevel.bida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import core.local.util.Native;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotoTest extends AppTestBase {
    /** A 300x100 picture: red, green and blue thirds. */
    private File picture() throws Exception {
        Bitmap image = Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888);
        int[] thirds = {Color.RED, Color.GREEN, Color.BLUE};
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 100; y++) {
                // x / 100 picks the third: x 0 to 99 is red, 100 to 199 green and 200 to 299 blue.
                image.setPixel(x, y, thirds[x / 100]);
            }
        }
        File file = new File(app.getFilesDir(), "table.png");
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The crop screen runs on the request the app made and answers it. */
    private void crop() {
        // 100 ms of main-thread time are run first so the crop request has been made; peek leaves
        // it queued for answer() to take.
        wait(100);
        Intent request = shadowOf(app).peekNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), request.getComponent().getClassName());
        CropImage screen = Robolectric.buildActivity(CropImage.class, request).setup().get();
        answer(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void chosenPictureIsCroppedAndItsPathGoesToTheGame() throws Exception {
        launch();
        action(Native.kTakePhoto, "", "", "");
        Intent chooser = answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        crop();
        Bitmap cropped = BitmapFactory.decodeFile(game(Native.kTakePhoto));
        // The crop comes out as 200 by 200 pixels. Green at (2, 2) and (197, 197) shows it was
        // taken from the middle third, away from the red and blue ends, and the colour limits
        // leave slack for scaling.
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        for (int corner : new int[]{2, 197}) {
            int pixel = cropped.getPixel(corner, corner);
            assertTrue(Color.green(pixel) > 200 && Color.red(pixel) < 60 && Color.blue(pixel) < 60);
        }
    }

    @Test
    public void cancelledChoiceOrCropSendsNothing() throws Exception {
        launch();
        action(Native.kTakePhoto, "", "", "");
        // Cancelling the chooser must open no crop screen, even after the same 100 ms a crop
        // request is given.
        answer(Activity.RESULT_CANCELED, null);
        wait(100);
        assertNull(shadowOf(app).getNextStartedActivityForResult());

        action(Native.kTakePhoto, "", "", "");
        // A picture returned as a "data" bitmap still reaches the crop screen, and cancelling that
        // crop must leave kTakePhoto unsent.
        answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        wait(100);
        answer(Activity.RESULT_CANCELED, null);
        assertNull(game(Native.kTakePhoto));
    }
}
