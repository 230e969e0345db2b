/*
 * Base for the category pages. A subclass picks the layout style, and onCreateView builds a
 * RecyclerView in code, loads the top categories through AppDetailsProvider and fills the
 * categories list when they arrive. The adapter reads layoutStyle to choose between row holders
 * and tile holders, and each holder type gets its own click listener, so the style decides both
 * the look and the tap behaviour.
 */
package ecommerce_166.android.app.product;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.provider.AppDetailsProvider;

import java.util.ArrayList;

import org.json.JSONObject;

import privaza.android.baselib.model.CategoryModel;

/**
 * A category page (optional argument "app_feature_id"): the shop's top categories, as rows in the
 * list style, else as tiles (two a line in the grid style); a tap opens the category.
 */
public abstract class CategoryFragment extends BaseFragment {

    static final String LIST = "list";
    static final String GRID = "grid";

    FragmentActivity hostActivity;
    JSONObject featureDetails;
    String layoutStyle;
    String sourceScreen = "category_page";
    /**
     * Appended to by the load and read by the adapter; it is never cleared here.
     */
    final ArrayList<CategoryModel> categories = new ArrayList<>();

    CategoryFragment(String layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        // Read from the app config by the "app_feature_id" argument; it is empty when the argument
        // or the feature is missing.
        featureDetails = featureJson();
        RecyclerView list = new RecyclerView(hostActivity);
        // Only GRID gets two columns; LIST and any other style, such as default, get one.
        list.setLayoutManager(new GridLayoutManager(hostActivity, GRID.equals(layoutStyle) ? 2 : 1));
        CategoryAdapter adapter = new CategoryAdapter();
        list.setAdapter(adapter);
        // The list is returned before the categories arrive, and the adapter shows nothing until
        // the success callback appends them and notifies. A failure only shows the check-internet
        // toast and leaves the list empty.
        new AppDetailsProvider().loadCategories(activity, "-1").subscribe(loaded -> {
            categories.addAll(loaded);
            adapter.notifyDataSetChanged();
        }, error -> showToast(getString(R.string.check_internet)));
        return list;
    }

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(hostActivity);
            view.setPadding(32, 32, 32, 32);
            // Only LIST gets row holders; GRID and default both get centred tiles at least 240
            // pixels high with text size 18.
            if (LIST.equals(layoutStyle)) {
                return new CategoryItemHolder(CategoryFragment.this, view);
            }
            view.setGravity(Gravity.CENTER);
            view.setMinHeight(240);
            view.setTextSize(18);
            return new CategoryPageHolder(CategoryFragment.this, view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // String.valueOf turns a null name into the text null before HTML parsing.
            CategoryModel category = categories.get(position);
            ((TextView) holder.itemView).setText(Html.fromHtml(String.valueOf(category.getCategory_name())));
            // The listener type follows the holder type chosen in onCreateViewHolder, so the casts
            // always match. A new listener and a new provider are made on every bind.
            holder.itemView.setOnClickListener(holder instanceof CategoryItemHolder
                    ? new CategoryItemClickListener((CategoryItemHolder) holder, category, new AppDetailsProvider())
                    : new CategoryPageClickListener((CategoryPageHolder) holder, category, new AppDetailsProvider()));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /** A category as a row of the list. */
    static class CategoryItemHolder extends RecyclerView.ViewHolder {
        final CategoryFragment fragment;

        CategoryItemHolder(CategoryFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
        }
    }

    /** A category as a tile. */
    static class CategoryPageHolder extends RecyclerView.ViewHolder {
        final CategoryFragment fragment;

        CategoryPageHolder(CategoryFragment fragment, View view) {
            super(view);
            this.fragment = fragment;
        }
    }
}
