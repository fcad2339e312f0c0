/*
 * Replacement for android-gif-drawable's GifImageView. The Maven Central aar (1.2.29) draws through
 * its own native GIF library built for Android only and needs its own R class, so it cannot run in
 * this JVM build; this view uses the platform instead: an ImageView that plays a GIF resource (from
 * android:src or setImageResource) with the platform's animated image decoder, and shows any other
 * image as a plain ImageView does.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;

public class GifImageView extends ImageView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playSource(attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        playSource(attrs);
    }

    private void playSource(AttributeSet attrs) {
        if (attrs != null) {
            int resId = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (resId != 0) {
                setGifResource(resId);
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (!setGifResource(resId)) {
            super.setImageResource(resId);
        }
    }

    /** Plays resId when it is a GIF file; false when it is not (or cannot be decoded). */
    private boolean setGifResource(int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        try {
            TypedValue value = new TypedValue();
            getResources().getValue(resId, value, true);
            if (value.string == null || !value.string.toString().toLowerCase().endsWith(".gif")) {
                return false;
            }
            Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
            setImageDrawable(drawable);
            if (drawable instanceof AnimatedImageDrawable) {
                ((AnimatedImageDrawable) drawable).start();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
