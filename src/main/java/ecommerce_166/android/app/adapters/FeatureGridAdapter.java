/*
 * Binds a JSON array of menu features to grid cells. Each cell gets a label, an icon loaded with
 * Picasso, colors from StyleHelper that depend on whether it is the selected cell, and a count
 * badge for the cart and for feature id "31". The adapter holds the selected position:
 * setSelectedPosition rebinds every cell, while each cell's click listener records the clicked
 * position and passes it to the caller's OnItemClickListener. Errors during binding go to the
 * error reporting task.
 */
package ecommerce_166.android.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ecommerce_166.android.app.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.common.ErrorReportTask;
import privaza.android.baselib.listeners.OnItemClickListener;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.UserBasicInfo;
import privaza.android.baselib.utils.CartHelper;
import privaza.android.baselib.utils.StyleHelper;

public class FeatureGridAdapter extends RecyclerView.Adapter<FeatureGridAdapter.GridViewHolder> {
    private CartHelper cartHelper;
    /**
     * FeatureGridItemClickListener reads this when a click happens, so it must be non-null before
     * any cell is tapped.
     */
    OnItemClickListener clickListener;
    private Context context;
    int defaultColor = 0;
    private JSONArray features;
    int iconColor = 0;
    /**
     * The item click listener and setSelectedPosition both write this, but only
     * setSelectedPosition redraws the grid.
     */
    int selectedPosition = -1;
    private StyleHelper styleHelper;

    public class GridViewHolder extends RecyclerView.ViewHolder {
        TextView background;
        TextView badge;
        View itemView;
        ImageView icon;
        TextView label;

        public GridViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.icon = view.findViewById(R.id.grid_icon);
            this.label = view.findViewById(R.id.grid_label);
            this.background = view.findViewById(R.id.grid_background);
            this.badge = view.findViewById(R.id.grid_badge);
        }
    }

    /**
     * The third argument is not used. selectedPosition is the initially selected position, and -1
     * means none.
     */
    public FeatureGridAdapter(Context context, JSONArray features, int unused, int selectedPosition, OnItemClickListener itemClickListener) {
        this.context = context;
        this.features = features;
        this.selectedPosition = selectedPosition;
        this.iconColor = context.getResources().getColor(R.color.menu_7_icon_color);
        this.defaultColor = Color.BLACK;
        this.styleHelper = StyleHelper.getInstance(context.getApplicationContext());
        this.clickListener = itemClickListener;
        this.cartHelper = CartHelper.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // features must be non-null; the array is kept by reference, so its current length is
        // reported.
        return this.features.length();
    }

    @Override
    public int getItemViewType(int i) {
        // Every cell uses the same layout, so one view type is enough.
        return 0;
    }

    public void setSelectedPosition(int i) {
        // notifyDataSetChanged rebinds every cell, because both the old and the new selected cell
        // need recoloring.
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feature_list_item_grid, null));
    }

    @Override
    public void onBindViewHolder(GridViewHolder gridViewHolder, int i) {
        try {
            // feature_name and feature_id are required; if either is missing, getString throws,
            // the rest of this cell keeps what the recycled holder had, and the error is reported.
            JSONObject jSONObject = this.features.getJSONObject(i);
            String string = jSONObject.getString("feature_name");
            String string2 = jSONObject.getString("feature_id");
            // For the login feature, the label reads logout once both the access token and the
            // user id are non-empty; otherwise it shows the feature's own name.
            if (string2.equals(this.context.getResources().getString(R.string.config_login))) {
                if (!TextUtils.isEmpty(UserBasicInfo.getPlobalAccessToken()) && !TextUtils.isEmpty(UserBasicInfo.getPlobalUserId())) {
                    gridViewHolder.label.setText(this.context.getResources().getString(R.string.logout));
                } else {
                    gridViewHolder.label.setText(string);
                }
            } else {
                gridViewHolder.label.setText(string);
            }
            String iconUrl = this.styleHelper.getIconUrl(this.features, i);
            // An empty icon URL skips the Picasso request; fit and centerInside scale the image to
            // the ImageView's size without cropping.
            if (!TextUtils.isEmpty(iconUrl)) {
                RequestCreator request = Picasso.with(this.context).load(iconUrl);
                request.fit();
                request.centerInside();
                request.into(gridViewHolder.icon);
            }
            // Example: with selectedPosition 2, only the cell at index 2 gets the selected color
            // on its background, icon tint and text, and its background is made visible. Every
            // other cell uses the default color and hides its background, and with -1 no cell is
            // highlighted.
            if (this.selectedPosition != -1 && i == this.selectedPosition) {
                int n = this.styleHelper.getSelectedColor(string2);
                gridViewHolder.background.setVisibility(View.VISIBLE);
                gridViewHolder.background.setBackgroundColor(n);
                gridViewHolder.icon.setColorFilter(n);
                gridViewHolder.label.setTextColor(n);
            } else {
                int o = this.styleHelper.getDefaultColor(string2);
                gridViewHolder.background.setBackgroundColor(o);
                gridViewHolder.icon.setColorFilter(o);
                gridViewHolder.label.setTextColor(o);
                gridViewHolder.background.setVisibility(View.INVISIBLE);
            }
            // The cart badge shows the cart's item count, so three items show "3"; it is hidden
            // when the count is 0 or the cart list is null.
            if (string2.equals(this.context.getString(R.string.config_shop_cart))) {
                ArrayList<ShoppingCartItem> cartItems = this.cartHelper.getCartItems();
                if (cartItems != null) {
                    gridViewHolder.badge.setText(String.valueOf(cartItems.size()));
                    if (cartItems.size() == 0) {
                        gridViewHolder.badge.setVisibility(View.GONE);
                    } else {
                        gridViewHolder.badge.setVisibility(View.VISIBLE);
                    }
                    Drawable drawable = this.context.getResources().getDrawable(R.drawable.background_bubble);
                    // SRC_ATOP fills the bubble shape with the badge color and leaves its
                    // transparent areas transparent.
                    drawable.setColorFilter(this.styleHelper.getBadgeColor(string2), PorterDuff.Mode.SRC_ATOP);
                    gridViewHolder.badge.setTextColor(this.styleHelper.getBadgeTextColor(string2));
                    gridViewHolder.badge.setBackground(drawable);
                } else {
                    gridViewHolder.badge.setVisibility(View.GONE);
                }
            } else if (string2.equals("31")) {
                // For feature id "31", the badge shows the global AppGlobals.badgeCount and is
                // hidden when that count is 0.
                if (AppGlobals.badgeCount == 0) {
                    gridViewHolder.badge.setVisibility(View.GONE);
                } else {
                    gridViewHolder.badge.setText(String.valueOf(AppGlobals.badgeCount));
                    gridViewHolder.badge.setVisibility(View.VISIBLE);
                    Drawable drawable2 = this.context.getResources().getDrawable(R.drawable.background_bubble);
                    drawable2.setColorFilter(this.styleHelper.getBadgeColor(string2), PorterDuff.Mode.SRC_ATOP);
                    gridViewHolder.badge.setTextColor(this.styleHelper.getBadgeTextColor(string2));
                    gridViewHolder.badge.setBackground(drawable2);
                }
            } else {
                gridViewHolder.badge.setVisibility(View.GONE);
            }
            // A new listener on each bind keeps this holder, whose layout position is read when
            // the click happens rather than now.
            gridViewHolder.itemView.setOnClickListener(new FeatureGridItemClickListener(this, gridViewHolder));
        } catch (Exception e) {
            new ErrorReportTask(this.context, e, "YOUR_APP_ID", "YOUR_API_KEY", FeatureGridAdapter.class.getSimpleName()).execute();
        }
    }
}
