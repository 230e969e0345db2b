/*
 * Shows one product and adds a chosen variant to the cart. A product that arrives without options
 * or variants is first loaded whole by id through the Storefront GraphQL client on an IO thread.
 * Either way, showProduct then preselects option values, binds the views, resolves the variant and
 * fetches the server extras. selectedOptions holds one value per option, aligned by index with
 * productOptions and with each variant's option list, and variantIndex is the variant those values
 * match. Adding to the cart runs a local stock check against what the cart already holds and then
 * sends request 9, whose reply hides the loading view and may close the screen; all Rx loads share
 * one CompositeDisposable that onDestroy disposes.
 */
package ecommerce_166.android.app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.shopify.buy3.Storefront;

import ecommerce.plobalapps.shopify.common.SDKUtility;
import ecommerce.plobalapps.shopify.common.Utility;
import ecommerce.plobalapps.shopify.product.api.ApiClient;
import ecommerce.plobalapps.shopify.product.mapping.ProductMapper;
import ecommerce.plobalapps.shopify.product.mapping.ProductModelBuilder;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.PreferenceHelper;
import ecommerce_166.android.app.product.WebDialogFragment;
import ecommerce_166.android.app.services.RequestService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.listeners.OnItemClickListener;
import privaza.android.baselib.model.IntegrationsModel;
import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ProductOptions;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;
import privaza.android.baselib.utils.CartHelper;

/**
 * A product's page ("TAG", from "SOURCE PAGE"): its title, price and options, each option's value
 * picked in a bottom sheet; its size chart, reviews and integrations (from the app's server); a
 * note for the cart line; and add to cart, which checks the cart, validates the stock and sends 9.
 */
public class ProductDetailsActivity extends BaseActivity {

    /**
     * The product's JSON under "product", with selected_variant added when the product came with
     * one; null when mapping failed.
     */
    JSONObject productJson;
    int quantity = 1;
    Context context;
    /**
     * Attributes sent with the cart line; saveNote keeps the note here.
     */
    HashMap<String, String> customAttributes = new HashMap<>();
    String sourcePage;
    String source;
    ArrayList<ProductOptions> productOptions;
    View loadingView;
    View cartProgress;
    /** How many of the selected variant the running cart validation is for. */
    int pendingQuantity;
    ProductModel product;
    ProductModel productModel;
    /** Integrations whose failure hides them all. */
    ArrayList<String> integrationIds = new ArrayList<>();
    LinearLayout integrationContainer;
    /**
     * One value per option, "" while that option is unchosen.
     */
    String[] selectedOptions;
    boolean popupShown;
    /** The index of the variant that the selected values make; -1 for none. */
    int variantIndex = -1;
    /**
     * Set by addToCart; onReply closes the screen only when this is set and the add succeeded.
     */
    private boolean finishWhenAdded;
    private ProductDetailsCartCallback cartCallback;
    private TextView titleText;
    private TextView priceText;
    private TextView descriptionText;
    private LinearLayout optionContainer;
    /**
     * Cart replies come back through this Messenger on the main looper to onReply.
     */
    private final Messenger replies = new Messenger(new Handler(Looper.getMainLooper(), this::onReply));
    /**
     * Holds the product load and every integration fetch, so that onDestroy can cancel them all at
     * once.
     */
    private final CompositeDisposable integrationLoads = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        context = this;
        // product and productModel always refer to the same model, and showProduct updates both.
        product = productModel = getIntent().getParcelableExtra("TAG");
        sourcePage = getIntent().getStringExtra("SOURCE PAGE");
        source = getIntent().getStringExtra("SOURCE");
        titleText = findViewById(R.id.title_text);
        priceText = findViewById(R.id.price_text);
        descriptionText = findViewById(R.id.description_text);
        optionContainer = findViewById(R.id.option_container);
        integrationContainer = findViewById(R.id.integration_container);
        loadingView = findViewById(R.id.loading_view);
        cartProgress = findViewById(R.id.cart_progress);
        cartCallback = new ProductDetailsCartCallback(this);
        findViewById(R.id.add_to_cart).setOnClickListener(cartCallback);
        findViewById(R.id.size_chart).setOnClickListener(new SizeChartClickListener(this));
        findViewById(R.id.reviews_button).setOnClickListener(v ->
                startActivity(new Intent(this, ProductReviewActivity.class).putExtra("ID", product.getProduct_id())));
        findViewById(R.id.add_note).setOnClickListener(v -> showPopup(true));
        findViewById(R.id.popup_done).setOnClickListener(v -> saveNote());
        setTitle(product.getTitle());
        // A model that already has options and variants is shown as given; anything less is loaded
        // whole first.
        if (!product.getOptionList().isEmpty() && !product.getVariantList().isEmpty()) {
            showProduct(product);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        // The node query runs on an IO thread, is built into a ProductModel and comes back on the
        // main thread; a failure shows the generic error.
        integrationLoads.add(new ApiClient(SDKUtility.graphClient()).queryNode(product.getProduct_id(), node -> node.onProduct(ProductModelBuilder.PRODUCT))
                .map(node -> ProductModelBuilder.buildProductModel(this, (Storefront.Product) node, null, null, false))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showProduct, e -> showErrorMessage(getString(R.string.unexpected_error))));
    }

    /** Shows the whole product (a list's summary of it is first loaded whole by id). */
    void showProduct(ProductModel whole) {
        loadingView.setVisibility(View.GONE);
        product = productModel = whole;
        productOptions = product.getOptionList();
        try {
            // A mapping failure leaves productJson null instead of stopping the page.
            JSONObject json = ProductMapper.getInstance(this).productToJson(product);
            if (!TextUtils.isEmpty(product.selectedVariantId)) {
                json.put("selected_variant", product.selectedVariantId);
            }
            productJson = new JSONObject().put("product", json);
        } catch (JSONException e) {
            productJson = null;
        }
        // Order matters: refreshProductDetails reads selectedOptions, which preselectOptions
        // creates, and updateVariantSelection then matches those values.
        preselectOptions();
        refreshProductDetails();
        updateVariantSelection();
        loadProductExtras();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any pending product or integration load, so no result reaches a
        // destroyed screen.
        integrationLoads.dispose();
        super.onDestroy();
    }

    /** The header shows the title; setTitle("") clears it. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (headerView != null) {
            headerView.setTitle(title);
        }
    }

    void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    /** The values of the variant the product came with (selectedVariantId); else each option's only value, if it has one. */
    private void preselectOptions() {
        // A preset id that matches no variant gives null, and each option then falls back to its
        // single value.
        Variant preset = TextUtils.isEmpty(product.selectedVariantId) ? null
                : Utility.getInstance(this).getVariantByVariantId(product.selectedVariantId, product.getVariantList());
        selectedOptions = new String[productOptions.size()];
        for (int i = 0; i < selectedOptions.length; i++) {
            ArrayList<String> values = optionValues(i);
            // Example: options Size [S, M] and Color [Red] with no preset give ["", "Red"].
            selectedOptions[i] = preset != null ? preset.getOptionList().get(i).getName() : values.size() == 1 ? values.get(0) : "";
        }
    }

    /** The values that the product's variants have for this option, in their order. */
    ArrayList<String> optionValues(int option) {
        ArrayList<String> values = new ArrayList<>();
        for (Variant variant : product.getVariantList()) {
            String value = variant.getOptionList().get(option).getName();
            // Values keep their first-seen order without repeats: variants S/Red, M/Red and S/Blue
            // give [S, M] for option 0 and [Red, Blue] for option 1.
            if (!values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    /** Binds the product: title, description, a row per option (a tap opens its sheet), the size chart link, the price. */
    void refreshProductDetails() {
        refreshTitleViews();
        updateDescription();
        // Rows are rebuilt, one per option, at the same index the option has in selectedOptions.
        optionContainer.removeAllViews();
        for (int i = 0; i < productOptions.size(); i++) {
            // An effectively final copy of i for the click lambda.
            int option = i;
            TextView row = new TextView(this);
            // Padding is in pixels.
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(v -> showOptionSheet(option));
            optionContainer.addView(row);
        }
        // An empty size chart hides the link; applyExtras may fill it later, and the product is
        // refreshed after that.
        findViewById(R.id.size_chart).setVisibility(TextUtils.isEmpty(product.getSize_chart_Json()) ? View.GONE : View.VISIBLE);
        // The first bind runs without the price animation.
        updateOptionViews(false);
    }

    /** The title in the shopper's language when the language service answered for an enabled language, else the product's. */
    void refreshTitleViews() {
        String title = product.getTitle();
        // All three must hold: languages enabled, the translation answer received, and a non-empty
        // translated title.
        if (AppGlobals.LanguageSettings.enabled && product.language_api_called && !TextUtils.isEmpty(product.product_selected_lang_title)) {
            title = product.product_selected_lang_title;
        }
        // String.valueOf turns a null title into "null" instead of throwing, and the title may
        // contain HTML.
        titleText.setText(Html.fromHtml(String.valueOf(title)));
    }

    /** The description in the shopper's language; none without one. */
    void updateDescription() {
        String description = product.product_selected_lang_description;
        descriptionText.setText(TextUtils.isEmpty(description) ? "" : Html.fromHtml(description));
    }

    /** Finds the variant whose values are the selected ones. */
    void updateVariantSelection() {
        // Reset first, so a selection that matches nothing ends at -1.
        variantIndex = -1;
        ArrayList<Variant> variants = product.getVariantList();
        // The loop stops at the first matching variant.
        for (int v = 0; v < variants.size() && variantIndex == -1; v++) {
            boolean match = true;
            for (int i = 0; i < selectedOptions.length; i++) {
                // An unchosen "" does not equal a non-empty value, so a partial selection finds no
                // variant; selected [M, Red] against S/Red, M/Red and S/Blue gives index 1.
                match &= selectedOptions[i].equals(variants.get(v).getOptionList().get(i).getName());
            }
            variantIndex = match ? v : -1;
        }
    }

    /** Each option row shows its selected value, the price the selected variant's (else the first's); animate fades it in. */
    void updateOptionViews(boolean animate) {
        for (int i = 0; i < optionContainer.getChildCount(); i++) {
            // An unchosen option reads as the Select text, for example "Size: Select".
            String value = TextUtils.isEmpty(selectedOptions[i]) ? getString(R.string.select) : selectedOptions[i];
            ((TextView) optionContainer.getChildAt(i)).setText(productOptions.get(i).getName() + ": " + value);
        }
        if (!product.getVariantList().isEmpty()) {
            // With no variant selected (-1), the first variant's price is shown.
            priceText.setText(String.format(Locale.US, "%.2f", product.getVariantList().get(Math.max(variantIndex, 0)).getPrice()));
        }
        if (animate) {
            priceText.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        }
    }

    /** The option's values in a bottom sheet that opens expanded; a tap selects one. */
    void showOptionSheet(int option) {
        // A new sheet on every tap; the values are recomputed, so they match the current variants.
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.sheet_option_values);
        ArrayList<String> values = optionValues(option);
        RecyclerView list = sheet.findViewById(R.id.option_values);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The selection listener receives the option index, its values and the sheet, so it can
        // dismiss the sheet.
        list.setAdapter(new OptionValueAdapter(values, new ProductOptionSelectedListener(this, option, values, sheet)));
        sheet.findViewById(R.id.sheet_close).setOnClickListener(new DismissSheetClickListener(this, sheet));
        sheet.setOnShowListener(new ProductBottomSheetShowListener(this));
        sheet.show();
    }

    /** -1 once a variant is selected; else the first option without a value, or past the list when no variant has the values. */
    int getUnselectedOptionIndex() {
        // With selected values [M, ""] this returns 1; with [M, Green] and no such variant it
        // returns 2, the length; once a variant matches, it returns -1.
        for (int i = 0; i < selectedOptions.length; i++) {
            if (TextUtils.isEmpty(selectedOptions[i])) {
                return i;
            }
        }
        return variantIndex == -1 ? selectedOptions.length : -1;
    }

    int getMissingOptionIndex() {
        return getUnselectedOptionIndex();
    }

    /** No add is on its way to the cart. */
    boolean canAddToCart() {
        // The loading view is up during a product load and between a request and its reply, so it
        // doubles as the busy flag.
        return loadingView.getVisibility() != View.VISIBLE;
    }

    /**
     * Adds count of the selected variant. Unvalidated, it first checks that the cart would hold no
     * more of the variant than its stock (CartValidationCallback then calls back validated); then
     * 9 goes out with the cart line. finishAfter closes the screen once the line is added.
     */
    void addToCart(int count, boolean validated, boolean finishAfter) {
        // null when the selected values match no variant.
        Variant variant = variantIndex == -1 ? null : product.getVariantList().get(variantIndex);
        if (!validated) {
            pendingQuantity = count;
            cartProgress.setVisibility(View.VISIBLE);
            // inCart is the requested count plus what the cart already holds of this variant:
            // adding 2 with 3 in the cart and a stock of 4 gives 5 > 4, so validation fails.
            int inCart = count;
            for (ShoppingCartItem line : CartHelper.getInstance(this).getCartItems()) {
                inCart += variant != null && variant.getVariants_Id().equals(line.getVariant_id()) ? line.getQuantity() : 0;
            }
            CartValidationCallback validation = new CartValidationCallback(new ProductDetailsHolder(cartCallback));
            // No variant, or a variant without a quantity check, passes without counting stock.
            if (variant == null || !variant.isQuantityCheck() || inCart <= variant.getQuantity()) {
                validation.onSuccess(variant);
            } else {
                validation.onFailure(null);
            }
            return;
        }
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProduct(product);
        item.setQuantity(count);
        item.setVariantIndex(variantIndex);
        item.setVariant_id(variant.getVariants_Id());
        // A copy, so a note edited afterwards leaves the line that was sent unchanged.
        item.setCustomAttributes(new HashMap<>(customAttributes));
        Bundle bundle = new Bundle();
        bundle.putString("TAG", getString(R.string.add));
        // Without a source page the line is credited to the product page.
        bundle.putString("SOURCE PAGE", TextUtils.isEmpty(sourcePage) ? getString(R.string.tag_analytics_pdp) : sourcePage);
        if (!TextUtils.isEmpty(source)) {
            bundle.putString("SOURCE", source);
        }
        bundle.putParcelable(getString(R.string.cart_item), item);
        // Remembered for onReply, which runs only after the service answers.
        finishWhenAdded = finishAfter;
        sendRequest(9, bundle);
    }

    /** Requests from this screen show the loading view until their reply. */
    @Override
    public void sendRequest(int what, Bundle data) {
        // Shown before sending, so canAddToCart refuses a second add until the reply arrives.
        loadingView.setVisibility(View.VISIBLE);
        sendRequest(what, data, replies);
    }

    private boolean onReply(Message msg) {
        // Only cart replies are handled; any other reply is consumed without effect.
        if (msg.what == 9) {
            loadingView.setVisibility(View.GONE);
            // The message text comes from the reply, stored under the add tag.
            showMessage(msg.getData().getString(getString(R.string.add)));
            if (finishWhenAdded && msg.getData().getBoolean(RequestService.REQUEST_STATUS)) {
                finish();
            }
        }
        return true;
    }

    void showErrorMessage(String message) {
        showMessage(message);
    }

    /** Shows or hides the note popup (et_popup). */
    void showPopup(boolean shown) {
        popupShown = shown;
        findViewById(R.id.popup_layout).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** The popup's text goes with the cart line as its note (none when empty). */
    private void saveNote() {
        // Trimmed, so a note of only spaces counts as empty and removes the attribute.
        String note = ((EditText) findViewById(R.id.et_popup)).getText().toString().trim();
        if (note.isEmpty()) {
            customAttributes.remove(getString(R.string.note));
        } else {
            customAttributes.put(getString(R.string.note), note);
        }
        showPopup(false);
    }

    /** The size chart, integrations and translation that the app's server keeps for the product; the product then refreshes. */
    private void loadProductExtras() {
        // Both the stored code and the product id are URI-encoded into the proxy query.
        fetch("proxy?func=getProductExtras&code=" + Uri.encode(new PreferenceHelper().getStoredValue(this)) + "&product_id=" + Uri.encode(product.getProduct_id()))
                .map(this::applyExtras)
                .subscribe(new ProductDetailsBundleObserver(this));
    }

    private Bundle applyExtras(String answer) throws JSONException {
        JSONObject json = new JSONObject(answer);
        JSONObject sizeChart = json.optJSONObject("size_chart");
        // A missing size_chart stores "", which keeps the size chart link hidden.
        product.setSize_chart_Json(sizeChart == null ? "" : sizeChart.toString());
        // integrations is required; without it the whole extras answer fails.
        JSONArray integrations = json.getJSONArray("integrations");
        for (int i = 0; i < integrations.length(); i++) {
            // Each element's string form is parsed into an IntegrationsModel.
            addIntegration(new Gson().fromJson(integrations.getString(i), IntegrationsModel.class));
        }
        Bundle bundle = new Bundle();
        // The bundle carries the product for the observer; Title and Description are added only
        // when there is a translation.
        bundle.putParcelable("OBJECT", product);
        JSONObject translation = json.optJSONObject("translation");
        if (translation != null) {
            // Marks the language answer as received, which refreshTitleViews requires before it
            // uses a translated title.
            product.language_api_called = true;
            bundle.putString("Title", translation.getString("title"));
            bundle.putString("Description", translation.getString("description"));
        }
        return bundle;
    }

    /** An integration's block: its link, which opens its answer once it came, and a progress until then. */
    private void addIntegration(IntegrationsModel integration) {
        View block = getLayoutInflater().inflate(R.layout.item_integration, integrationContainer, false);
        // A one-slot array shared by the link listener and the load observer, so an answer fetched
        // later is seen by the click.
        String[] answer = new String[1];
        TextView link = block.findViewById(R.id.integration_link);
        link.setText(integration.getTitle());
        link.setOnClickListener(new OpenLinkClickListener(this, answer, integration.getUrl(), integration.getTitle(), integration.getOpen_links_in()));
        // Only required integrations are recorded, so only their failure hides the others.
        if (integration.isRequired()) {
            integrationIds.add(integration.getIntegration_id());
        }
        integrationContainer.addView(block);
        integrationContainer.setVisibility(View.VISIBLE);
        // The fetch is held in integrationLoads so it is cancelled on destroy; the observer gets
        // the block's views and the shared answer slot.
        integrationLoads.add(fetch(integration.getUrl()).subscribeWith(new IntegrationLoadObserver(this, block.findViewById(R.id.integration_layout),
                block.findViewById(R.id.integration_web), answer, integration, block.findViewById(R.id.integration_progress))));
    }

    /** An integration's answer ("resonse_data") in the web sheet, its url the base. */
    void openLink(JSONObject link) {
        Bundle arguments = new Bundle();
        arguments.putString("url", link.optString("url"));
        // Missing keys give empty strings; the answer is read under the key resonse_data, spelled
        // exactly as it stands.
        arguments.putString("response", link.optString("resonse_data"));
        WebDialogFragment sheet = new WebDialogFragment();
        sheet.setArguments(arguments);
        sheet.show(getSupportFragmentManager(), "web_sheet");
    }

    /** The add-to-cart button: the cart check (the product is for sale), then AddToCartCallback. */
    static class ProductDetailsCartCallback implements View.OnClickListener {
        final ProductDetailsActivity activity;

        ProductDetailsCartCallback(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            AddToCartCallback callback = new AddToCartCallback(this);
            // A product that is not for sale goes straight to the failure path with the sold-out
            // text, and no stock check runs.
            if (activity.product.isAvailable()) {
                callback.onSuccess(activity.product);
            } else {
                callback.onFailure(activity.getString(R.string.sold_out));
            }
        }
    }

    /** Text for the note popup, from any thread; it goes into et_popup on the UI thread. */
    static class ProductDetailsTextCallback implements ValueCallback<String> {
        final ProductDetailsActivity activity;

        ProductDetailsTextCallback(ProductDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceiveValue(String text) {
            // View updates must run on the main thread, so the text is posted there.
            activity.runOnUiThread(new SetTextRunnable(this, text));
        }
    }

    /** An option's values, a row each; a tap goes to the listener with its position. */
    static class OptionValueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<String> values;
        private final OnItemClickListener listener;

        OptionValueAdapter(ArrayList<String> values, OnItemClickListener listener) {
            this.values = values;
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Padding is in pixels.
            row.setPadding(48, 32, 48, 32);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(values.get(position));
            // The position is read at click time, so it is current even after the list changes; it
            // is -1 when the row is no longer bound.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return values.size();
        }
    }
}
