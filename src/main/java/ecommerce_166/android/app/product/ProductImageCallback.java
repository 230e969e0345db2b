/*
 * A Picasso completion callback for a search row: both outcomes hide the row's spinner, and a
 * failure also puts the no-image drawable into the row's image view.
 */
package ecommerce_166.android.app.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ecommerce_166.android.app.R;

import privaza.android.baselib.model.ImageInfo;

/**
 * Hides a row's image spinner once its image has loaded; an image that fails shows the no-image
 * picture.
 */
class ProductImageCallback implements Callback {
    final ProgressBar progressBar;
    final ImageView imageView;

    ProductImageCallback(SearchFragment fragment, ProgressBar progressBar, ImageView imageView, Picasso picasso,
                         ImageInfo imageInfo, int width, int height) {
        this.progressBar = progressBar;
        this.imageView = imageView;
    }

    @Override
    public void onSuccess() {
        // Picasso calls these methods on the main thread, so the views are changed directly.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        imageView.setImageResource(R.drawable.icon_product_no_image);
        progressBar.setVisibility(View.GONE);
    }
}
