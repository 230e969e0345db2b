/*
 * Shows a product's reviews in a vertical list, asking for one page at a time. onCreate reads the
 * product id from the intent, wires the views and a scroll listener, and loads the first page.
 * Each load builds a query for the review service, parses the JSON answer with Gson into a
 * DataPassingModel and hands it to a ReviewResponseObserver. nextPage and isLoading are the state
 * that the loads and the listeners share.
 */
package ecommerce_166.android.app.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.adapters.ReviewListAdapter;
import ecommerce_166.android.app.helpers.ConnectionChecker;

import java.util.ArrayList;
import java.util.List;

import privaza.android.baselib.model.integrations.DataPassingModel;
import privaza.android.baselib.model.integrations.ReviewListModel;

/**
 * The reviews of a product ("ID"), a page at a time from the review service: the next page loads
 * as the list nears its end.
 */
public class ProductReviewActivity extends BaseActivity {

    boolean isLoading;
    boolean isEnd;
    int pageNumber;
    /**
     * Starts at 1, so the load in onCreate asks for page 1.
     */
    int nextPage = 1;
    View loadingView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    List<ReviewListModel> reviewList = new ArrayList<>();
    ReviewListAdapter adapter;
    Context context;
    TextView emptyText;
    View errorLayout;
    TextView errorText;
    ConnectionChecker connectionDetector;
    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_review);
        context = this;
        // The base activity's connection checker, kept under this screen's own field name.
        connectionDetector = connectionChecker;
        productId = getIntent().getStringExtra("ID");
        loadingView = findViewById(R.id.loading_view);
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.empty_text);
        errorLayout = findViewById(R.id.error_layout);
        errorText = findViewById(R.id.error_text);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ReviewScrollListener(this));
        loadReviews(nextPage);
    }

    /** Asks the review service for this page (the progress shows meanwhile); nextPage is the one after it. */
    void loadReviews(int page) {
        // isLoading goes true before the request is made; nothing in this class sets it back.
        isLoading = true;
        // nextPage moves on before the answer arrives: loadReviews(1) leaves it at 2 while page 1
        // is still loading.
        nextPage = page + 1;
        progressBar.setVisibility(View.VISIBLE);
        // The product id is URI-encoded so characters such as & or spaces cannot break the query.
        // The map step turns the raw answer into a model before the observer sees it.
        fetch("reviews?product_id=" + Uri.encode(productId) + "&page=" + page)
                .map(answer -> new Gson().fromJson(answer, DataPassingModel.class))
                .subscribe(new ReviewResponseObserver(this));
    }
}
