/*
 * Starts at the category from the intent and lists its subcategories in a RecyclerView whose
 * adapter reads the shared categories list. loadCategories fills that list from currentCategory,
 * fetching through AppDetailsProvider first and storing the result on the category, so each level
 * is fetched at most once while its model is kept. Taps go through CategoryItemClickListener,
 * which gets the adapter and the row's category, and onBackPressed pops categoryStack into
 * currentCategory and lists that level again.
 */
package ecommerce_166.android.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.analytics.AnalyticsTracker;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.provider.AppDetailsProvider;
import ecommerce_166.android.app.utils.AppConfig;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import privaza.android.baselib.model.CategoryModel;

/**
 * A category's subcategories (extra "categorymodel"), one level at a time: a row drills down,
 * keeping the level it leaves on a stack that back returns to, or opens what the row links to.
 * Subcategories not loaded yet come from the app's server.
 */
public class SubCategoryActivity extends BaseActivity {

    /**
     * Shared with SubCategoryAdapter, which reads it on every bind and count, so each change must
     * be followed by a notify call.
     */
    final List<CategoryModel> categories = new ArrayList<>();
    CategoryModel currentCategory;
    /**
     * Popped by onBackPressed; when empty, back closes the screen.
     */
    final Stack<CategoryModel> categoryStack = new Stack<>();
    RecyclerView categoryList;
    View errorLayout;
    TextView errorText;
    View loadingView;
    ProductMapper productMapper;
    AppConfig appUtils;
    ConnectionChecker connectionDetector;
    Animation clickAnimation;
    private SubCategoryAdapter adapter;
    /**
     * The category fetch in flight, disposed before a new one starts.
     */
    private Disposable load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        categoryList = findViewById(R.id.category_list);
        errorLayout = findViewById(R.id.error_view);
        errorText = findViewById(R.id.error_text);
        loadingView = findViewById(R.id.loading_view);
        productMapper = ProductMapper.getInstance(this);
        appUtils = AppConfig.getInstance(this);
        connectionDetector = connectionChecker;
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        errorLayout.findViewById(R.id.retry_button).setOnClickListener(new RetryClickListener(this));
        adapter = new SubCategoryAdapter(this);
        categoryList.setLayoutManager(new LinearLayoutManager(this));
        categoryList.setAdapter(adapter);
        // The extra must be present: its name is read at once, and a missing extra ends in a
        // NullPointerException.
        currentCategory = (CategoryModel) getIntent().getSerializableExtra(getString(R.string.categorymodel));
        setScreenTitle(Html.fromHtml(currentCategory.getCategory_name()));
        loadCategories();
    }

    /** Back returns to the level before; at the first level it closes the screen. */
    @Override
    public void onBackPressed() {
        if (categoryStack.isEmpty()) {
            super.onBackPressed();
            return;
        }
        currentCategory = categoryStack.pop();
        setScreenTitle(Html.fromHtml(currentCategory.getCategory_name()));
        // An error shown for the deeper level is hidden before the earlier level is listed.
        errorLayout.setVisibility(View.GONE);
        loadCategories();
    }

    void setScreenTitle(CharSequence title) {
        headerView.setTitle(title);
    }

    /** Lists the current category's subcategories, loading them first if need be (a failed load shows the error view). */
    void loadCategories() {
        if (load != null) {
            // Disposing the earlier fetch keeps its reply from listing a level the user has
            // already left, for example after back during a load.
            load.dispose();
        }
        // Captured so the reply stores the list on the category it was fetched for, even if
        // currentCategory moves on.
        CategoryModel category = currentCategory;
        if (category.getSubCategories() == null) {
            loadingView.setVisibility(View.VISIBLE);
            load = new AppDetailsProvider().loadCategories(this, category.getCategory_id()).subscribe(list -> {
                category.setSubCategories(list);
                // The second call finds the list set and takes the listing path below.
                loadCategories();
            }, error -> {
                // On failure the subcategories stay null, so a later loadCategories fetches them
                // again.
                loadingView.setVisibility(View.GONE);
                errorText.setText(R.string.unexpected_error);
                errorLayout.setVisibility(View.VISIBLE);
            });
            return;
        }
        loadingView.setVisibility(View.GONE);
        categories.clear();
        categories.addAll(category.getSubCategories());
        adapter.notifyDataSetChanged();
        categoryList.setVisibility(View.VISIBLE);
    }

    /** Records which subcategory was chosen under which category. */
    void handleCategorySelection(CategoryModel parent, CategoryModel selected) {
        // Example: parent Shoes and selected Boots log SubCtgPg-selected-Shoes-Boots.
        AnalyticsTracker.log("SubCtgPg-selected-" + parent.getCategory_name() + "-" + selected.getCategory_name());
    }

    void trackFeature(String feature) {
        AnalyticsTracker.log("Feature-" + feature);
    }

    /**
     * Click contract carrying the tapped row's view, its position and whether it was a long press.
     */
    interface CategoryClickListener {
        void onItemClick(View view, int position, boolean longClick);
    }

    /** One row per subcategory, its name; a tap goes to CategoryItemClickListener with the row's category. */
    static class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final SubCategoryActivity activity;
        final Context context;

        SubCategoryAdapter(SubCategoryActivity activity) {
            this.activity = activity;
            this.context = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a bare TextView with 32-pixel padding; RecyclerView.ViewHolder is
            // abstract, hence the empty subclass.
            TextView row = new TextView(context);
            row.setPadding(32, 32, 32, 32);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CategoryModel category = activity.categories.get(position);
            ((TextView) holder.itemView).setText(Html.fromHtml(String.valueOf(category.getCategory_name())));
            // A fresh CategoryItemClickListener is made for each tap, and the position is read at
            // tap time, so it follows any later moves of the row.
            holder.itemView.setOnClickListener(view ->
                    new CategoryItemClickListener(this, category).onItemClick(view, holder.getAdapterPosition(), false));
        }

        @Override
        public int getItemCount() {
            // Counts the activity's live list, so it always matches what onBindViewHolder indexes.
            return activity.categories.size();
        }
    }
}
