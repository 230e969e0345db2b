/*
 * Opens the product details screen for the tapped grid item. It passes the product, its source
 * page and its adapter position, and scales the new screen up from the tapped view.
 */
package ecommerce_166.android.app.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import ecommerce_166.android.app.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;
import privaza.android.baselib.model.ProductModel;

class ProductGridItemClickListener implements View.OnClickListener {

    final ProductActivity.ProductGridAdapter adapter;
    final ProductModel node;

    ProductGridItemClickListener(ProductActivity.ProductGridAdapter productGridAdapter, ProductModel productModel) {
        this.adapter = productGridAdapter;
        this.node = productModel;
    }

    @Override
    public void onClick(View view) {
        AnalyticsTracker.logEvent("PLPg-gridItemHolder-setOnClickListener-id-" + this.node.getProduct_id());
        Intent intent = new Intent(this.adapter.context, ProductDetailsActivity.class);
        intent.putExtra("TAG", (Parcelable) this.node);
        // TYPE is added only when a recommendation key is set and the recommendation config
        // exists, has the type string checked here and carries non-empty extra details.
        if (!TextUtils.isEmpty(this.adapter.activity.recommendationKey) && this.adapter.activity.recommendationConfig != null && this.adapter.activity.recommendationConfig.getType().equals("limespot") && !TextUtils.isEmpty(this.adapter.activity.recommendationConfig.getExtra_details())) {
            intent.putExtra("TYPE", String.valueOf(this.adapter.activity.recommendationConfig.getExtra_details()));
        }
        intent.putExtra("SOURCE PAGE", this.adapter.activity.getString(R.string.tag_analytics_productlisting));
        // The position is looked up through adapter.positionOf when the tap happens.
        intent.putExtra("ID", this.adapter.positionOf(this.node));
        // The scale-up starts from the tapped view's own bounds, at offset 0,0 with the view's
        // width and height.
        this.adapter.context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }
}
