package ecommerce_166.android.app.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mikelau.croperino.R;

import ecommerce_166.android.app.analytics.AnalyticsTracker;
import privaza.android.baselib.model.ProductModel;

/**
 * Opens product details from a grid item.
 */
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
        intent.putExtra("TAG", this.node);
        // TYPE is added only with a non-empty recommendation key, a config of type "limespot" and
        // non-empty extra details. Otherwise the details screen gets no TYPE.
        if (!TextUtils.isEmpty(this.adapter.this$0.recommendationKey) && this.adapter.this$0.recommendationConfig != null && this.adapter.this$0.recommendationConfig.getType().equals("limespot") && !TextUtils.isEmpty(this.adapter.this$0.recommendationConfig.getExtra_details())) {
            intent.putExtra("TYPE", String.valueOf(this.adapter.this$0.recommendationConfig.getExtra_details()));
        }
        intent.putExtra("SOURCE PAGE", this.adapter.this$0.getString(R.string.tag_analytics_productlisting));
        // The ID extra comes from the adapter for this product.
        intent.putExtra("ID", ProductActivity.ProductGridAdapter.access$4300(this.adapter, this.node));
        // The details screen scales up from the tapped item's full bounds.
        this.adapter.context.startActivity(intent, ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle());
    }
}
