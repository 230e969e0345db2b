/*
 * A Picasso Target that stores each loaded bitmap in PreviewActivity.SplashViews.splashBitmap for
 * later use; failures and placeholders are ignored.
 */
package ecommerce_166.android.app.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Keeps the loaded splash image for the splash.
 */
class SplashTarget implements Target {

    final PreviewActivity.SplashViews views;
    final PreviewActivity activity;

    SplashTarget(PreviewActivity.SplashViews views, PreviewActivity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A failed load leaves splashBitmap as it was, possibly null, so any reader must check it.
        views.splashBitmap = bitmap;
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
