/*
 * Picasso target for the splash logo: a loaded bitmap is kept on the SplashViews and shown at once
 * in the activity's centerLogo.
 */
package ecommerce_166.android.app.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Keeps the loaded logo image for the splash.
 */
class LogoTarget implements Target {

    final PreviewActivity.SplashViews views;
    final PreviewActivity activity;

    LogoTarget(PreviewActivity.SplashViews views, PreviewActivity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        views.logoBitmap = bitmap;
        activity.centerLogo.setImageBitmap(bitmap);
    }

    /**
     * A failed load leaves logoBitmap and centerLogo unchanged, since this callback does nothing.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
