/*
 * A Picasso transformation that scales a bitmap to fit inside a width by height box while keeping
 * its aspect ratio.
 */
package ecommerce_166.android.app.product;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales a bitmap, keeping its shape, to fit within width x height.
 */
class FitTransformation implements Transformation {
    final int width, height;

    FitTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The smaller ratio wins. Example: a 400x200 source in a 100x100 box gives min(0.25, 0.5)
        // = 0.25, so the result is 100x50.
        float scale = Math.min((float) width / source.getWidth(), (float) height / source.getHeight());
        // Rounding can reach 0 for very thin images, so each side is held to at least 1 pixel,
        // since createScaledBitmap rejects a zero size.
        Bitmap result = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        // Picasso expects the input to be recycled when a new bitmap is returned, but
        // createScaledBitmap can hand back the source itself when the size is unchanged, and that
        // one must stay alive.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The key carries the box size, so results for different boxes are cached apart.
        return "fit" + width + "x" + height;
    }
}
