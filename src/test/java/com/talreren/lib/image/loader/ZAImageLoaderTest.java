package com.talreren.lib.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.talreren.lib.image.loader.base.ImageLoaderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZAImageLoaderTest {

    @Test
    public void loadsLocalPictureIntoImageView() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap source = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView);
        final boolean[] success = new boolean[1];

        // A path starting with "/" is loaded as a local file.
        ZAImageLoader.getLoader().with(activity).load(file.getAbsolutePath()).override(8, 4)
                .listener(new ImageLoaderListener() {
                    @Override
                    public void onLoadSuccess() {
                        success[0] = true;
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                    }
                }).into(imageView);

        long deadline = System.currentTimeMillis() + 10000;
        while (!(imageView.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Drawable drawable = imageView.getDrawable();
        assertTrue(drawable instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(4, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(3, 2));
        assertTrue(success[0]);
    }

    /** A loader told not to animate shows the picture itself, with no cross-fade over the view's old one. */
    @Test
    public void dontAnimateShowsThePictureWithoutCrossFade() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File file = new File(activity.getCacheDir(), "still.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView imageView = new ImageView(activity);
        activity.setContentView(imageView);
        ZAImageLoader.getLoader().with(activity).load(file.getAbsolutePath()).dontAnimate().into(imageView);

        long deadline = System.currentTimeMillis() + 10000;
        while (imageView.getDrawable() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
    }
}
