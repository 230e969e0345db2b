/*
 * Picasso Target that fills BaseActivity's profileImage: a loaded bitmap is set as is, and on
 * failure the profile_placeholder drawable is redrawn with rounded corners and set instead. Errors
 * in either path are reported through ErrorReportTask rather than thrown. onPrepareLoad does
 * nothing, so the view keeps its previous image while loading.
 */
package ecommerce_166.android.app.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ecommerce_166.android.app.R;
import privaza.android.baselib.common.ErrorReportTask;

class RoundedImageCallback implements  Target {

    final BaseActivity owner;
    RoundedImageCallback(BaseActivity baseActivity){
        this.owner = baseActivity;
    }
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        try {
            owner.profileImage.setImageBitmap(bitmap);
        } catch (Exception e2) {
            new ErrorReportTask(owner, e2, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", RoundedImageCallback.class.getSimpleName()).execute(new String[0]);
        }
    }

    // On failure, show the placeholder image with rounded corners
    @Override
    public void onBitmapFailed(Drawable drawable) {
        try {
            Bitmap bitmap1;
            // The cast assumes profile_placeholder is a BitmapDrawable; otherwise the
            // ClassCastException goes to the catch.
            bitmap1 = ((BitmapDrawable) owner.getResources().getDrawable(R.drawable.profile_placeholder)).getBitmap();
            // Same size and config as the placeholder, so the shader maps it pixel for pixel.
            Bitmap createBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), bitmap1.getConfig());

            Canvas canvas = new Canvas(createBitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(bitmap1, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // A 20 px corner radius on both axes over the full bitmap area, so only the corners
            // are cut.
            canvas.drawRoundRect(new RectF(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), 20, 20, paint);

            owner.profileImage.setImageBitmap(createBitmap);

        } catch (Exception e2) {
            new ErrorReportTask(owner, e2, "YOUR_PROJECT_ID", "YOUR_TENANT_KEY", RoundedImageCallback.class.getSimpleName()).execute(new String[0]);
        }

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
