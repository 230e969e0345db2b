/*
 * Looks up the app's search config once on create, then runs search for the empty keyword and
 * again for every keyword the field's editor action sends. Each search reads the showing_sections
 * array from the integration's details, starts one keyword-suggestion request per enabled section
 * of type keywords, and always starts one product search through SearchProductActivity.searchPage.
 * Replies come back on the main thread to SearchConfigObserver and SearchProductObserver, while
 * showSearchResults, updateSearchResults and showEmptyQueryResults draw into the suggestions
 * section and the products section.
 */
package ecommerce_166.android.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ecommerce.plobalapps.shopify.common.GetConfigHandler;
import ecommerce.plobalapps.shopify.handlers.search.InstantSearchPlusHandler;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.analytics.AnalyticsTracker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;
import privaza.android.baselib.model.ProductModel;

/**
 * Search with suggestions: at the start the empty query's results (suggested products), then for
 * each keyword sent from the field its matches and, with InstantSearch+ keywords in the app's
 * search settings, its keyword suggestions.
 */
public class SearchProductNewActivity extends BaseActivity {

    final CompositeDisposable compositeDisposable = new CompositeDisposable();
    View searchResultsLayout;
    TextView searchResultsTitle, productsTitle;
    ListView searchResultsList, productsList;
    /**
     * Null until the config request succeeds, and still null if it fails; search then finds no
     * sections and asks for matches only.
     */
    IntegrationsModel integration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_product_new);
        searchResultsLayout = findViewById(R.id.search_results_layout);
        searchResultsTitle = findViewById(R.id.search_results_title);
        searchResultsList = findViewById(R.id.search_results_list);
        productsTitle = findViewById(R.id.search_products_title);
        productsList = findViewById(R.id.search_product_list);
        ((EditText) findViewById(R.id.search_product_input)).setOnEditorActionListener((field, action, event) -> {
            search(field.getText().toString());
            return true;
        });
        // The config is fetched off the main thread and read on it; success and failure both end
        // in search(""), so the first list appears either way.
        new GetConfigHandler(this, getString(R.string.search), new JSONObject()).sendRequest()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(config -> {
                    integration = (IntegrationsModel) config.object1;
                    search("");
                }, error -> search(""));
    }

    /** Drops the replies still due, then asks for the keyword's suggestions (not for "") and matches. */
    void search(String keyword) {
        compositeDisposable.clear();
        JSONObject details = integration == null ? null : (JSONObject) integration.getDetailsObject();
        // A missing integration, missing details or details without showing_sections all give an
        // empty array, so no suggestion requests go out.
        JSONArray sections = details == null || !details.has("showing_sections") ? new JSONArray() : details.optJSONArray("showing_sections");
        // With keyword "" the loop ends at once, so only matches are asked for; with keyword
        // "shoe" and two enabled keywords sections, two suggestion requests go out.
        for (int i = 0; i < sections.length() && !keyword.isEmpty(); i++) {
            JSONObject section = sections.optJSONObject(i);
            if (section.optBoolean("enabled") && "keywords".equals(section.optString("type"))) {
                new InstantSearchPlusHandler(this, section.optString("url"), keyword, "", true).request()
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchConfigObserver(this, sections, keyword));
            }
        }
        SearchProductActivity.searchPage(this, integration, keyword, "").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SearchProductObserver(this, keyword, keyword));
    }

    /** The keyword suggestions (object4); the section stays hidden without any. */
    void showSearchResults(ConfigModel config) {
        // The title and list are made visible every time, so whether suggestions show rests only
        // on the outer layout below.
        List<String> keywords = (List<String>) config.object4;
        searchResultsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, keywords));
        searchResultsTitle.setVisibility(View.VISIBLE);
        searchResultsList.setVisibility(View.VISIBLE);
        searchResultsLayout.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The matches (object1) by title. */
    void updateSearchResults(ConfigModel config) {
        List<String> titles = new ArrayList<>();
        // A null object1 gives an empty list, which clears the products list.
        for (ProductModel product : config.object1 == null ? new ArrayList<ProductModel>() : (List<ProductModel>) config.object1) {
            titles.add(product.getTitle());
        }
        productsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        productsTitle.setVisibility(View.GONE);
    }

    /** No keyword: no suggestions, and the matches are the suggested products. */
    void showEmptyQueryResults(ConfigModel config) {
        searchResultsLayout.setVisibility(View.GONE);
        productsTitle.setVisibility(View.VISIBLE);
    }

    void logSearchEvent(JSONObject event) {
        AnalyticsTracker.logEvent(getString(R.string.tag_analytics_search) + " " + event);
    }
}
