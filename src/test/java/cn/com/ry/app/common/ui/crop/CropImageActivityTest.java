/*
 * One Robolectric test of the crop flow end to end. ImageCropHelper starts CropImageActivity for a
 * result, and the test builds that activity from the caught intent and presses the crop menu item.
 * The result is then read back through getCropResult with the original request code.
 */
package cn.com.ry.app.common.ui.crop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.com.ry.app.common.R;
import cn.com.ry.app.common.util.ImageCropHelper;

@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    @Test
    public void cropReturnsTheCroppedImage() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        File picked = new File(caller.getCacheDir(), "picked.png");
        // A 200 by 100 source, so the largest square fits at 100 by 100, which is what a square
        // crop of at most 512 pixels should return.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picked);

        // The avatar crop: a square of at most 512 pixels.
        ImageCropHelper.cropSquareImage(caller, Uri.fromFile(picked));
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, started.intent)
                .setup().get();
        shadowOf(screen).clickMenuItem(R.id.menu_crop_ok);

        // The request code from the started intent is passed back, as a caller's onActivityResult
        // would pass it.
        Uri cropped = ImageCropHelper.getCropResult(started.requestCode, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(100, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
    }
}
