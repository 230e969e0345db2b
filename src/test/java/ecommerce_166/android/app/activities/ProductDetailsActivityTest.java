/*
 * Tests ProductDetailsActivity by reaching it the way a user does. open() loads a category list
 * through ProductActivityTest.open, taps a product cell and launches the details from the intent
 * that tap started, then waits for the integration block to show. pick() opens one option's bottom
 * sheet and taps a value, add() taps add-to-cart and waits for a toast with the given text, and
 * cartLine reads the CartHelper cart line for a variant id. Together they cover option checks,
 * variant choice and quantity, notes, sold-out products, the size chart, web integrations and
 * translated text.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.product.WebDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.model.IntegrationsModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.CartHelper;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The details that a tap on this cell of the category's product list opens (103: the two-option polo at 1). */
    private ProductDetailsActivity open(String category, int position) {
        // position + 1 is both the minimum product count, so the cell is loaded, and the adapter
        // position of that cell, shifted past the header row.
        ProductActivity list = ProductActivityTest.open(new Intent().putExtra("ID", category), position + 1);
        ((RecyclerView) list.findViewById(R.id.product_list)).findViewHolderForAdapterPosition(position + 1).itemView.performClick();
        ProductDetailsActivity activity = AppHost.launch(ProductDetailsActivity.class, shadowOf(app).getNextStartedActivity()).get();
        // A visible integration container is the sign that the details screen has finished
        // loading.
        assertTrue(AppHost.idleUntil(() -> activity.integrationContainer.getVisibility() == View.VISIBLE));
        return activity;
    }

    static BottomSheetDialog pick(ProductDetailsActivity activity, int option, int value) {
        ((ViewGroup) activity.findViewById(R.id.option_container)).getChildAt(option).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The idle lets the sheet's value list lay out, so the holder at `value` exists.
        AppHost.idle(200);
        ((RecyclerView) sheet.findViewById(R.id.option_values)).findViewHolderForAdapterPosition(value).itemView.performClick();
        return sheet;
    }

    static void add(ProductDetailsActivity activity, String toast) {
        activity.findViewById(R.id.add_to_cart).performClick();
        // String.valueOf turns a missing toast into "null", so polling before any toast compares
        // strings instead of throwing.
        assertTrue(AppHost.idleUntil(() -> toast.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    private ShoppingCartItem cartLine(String variantId) {
        // get() throws if no cart line has this variant id, which fails the calling test.
        return CartHelper.getInstance(app).getCartItems().stream().filter(i -> i.getVariant_id().equals(variantId)).findFirst().get();
    }

    @Test
    public void pickedValuesGoToTheCartAndAgainRaiseTheQuantity() {
        ProductDetailsActivity activity = open("103", 1);
        // With nothing picked, add names the first missing option (Size), then the second (Color).
        add(activity, "Please select Size");
        BottomSheetDialog sheet = pick(activity, 0, 1);
        assertFalse(sheet.isShowing());
        add(activity, "Please select Color");
        pick(activity, 1, 0);
        // Picking Size value 1 and Color value 0 sets the price shown to that variant's 26.00.
        assertEquals("26.00", ((TextView) activity.findViewById(R.id.price_text)).getText().toString());
        add(activity, "Added to cart");
        // That pair of picks is variant 9007-3 at variant index 2. A second add raises the same
        // line to 2 instead of adding a line.
        ShoppingCartItem line = cartLine("9007-3");
        assertEquals(1, line.getQuantity());
        assertEquals(2, line.getVariantIndex());
        activity.findViewById(R.id.add_to_cart).performClick();
        assertTrue(AppHost.idleUntil(() -> cartLine("9007-3").getQuantity() == 2));
    }

    @Test
    public void theSheetsCloseViewDismissesIt() {
        ProductDetailsActivity activity = open("103", 1);
        // Opens the Color sheet directly, without a tap on the option row.
        activity.showOptionSheet(1);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.sheet_close).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void theNoteThePopupGotGoesWithTheLine() {
        ProductDetailsActivity activity = open("103", 1);
        pick(activity, 0, 0);
        pick(activity, 1, 1);
        // The note entered in the popup is stored under the "Note" custom attribute of the line
        // added next.
        activity.findViewById(R.id.add_note).performClick();
        ((EditText) activity.findViewById(R.id.et_popup)).setText("Gift wrap");
        activity.findViewById(R.id.popup_done).performClick();
        add(activity, "Added to cart");
        ShoppingCartItem line = cartLine("9007-2");
        // Size value 0 with Color value 1 gives variant 9007-2 at index 1.
        assertEquals(1, line.getVariantIndex());
        assertEquals("Gift wrap", line.getCustomAttributes().get("Note"));
    }

    @Test
    public void aProductNotForSaleSaysSo() {
        // Product 1 of category "102" is not for sale, so add shows the sold_out text.
        add(open("102", 1), app.getString(R.string.sold_out));
    }

    @Test
    public void theSizeChartOpensItsPageUnderTheProductTitle() throws Exception {
        ProductDetailsActivity activity = open("103", 1);
        activity.findViewById(R.id.size_chart).performClick();
        // The size-chart intent carries the product title, which the web screen shows in its
        // header.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("Striped Polo", page.getStringExtra("title"));
        WebViewTitleActivity web = AppHost.launch(WebViewTitleActivity.class, page).get();
        // The page loaded is the server's base URL plus pages/size-chart with the product id as a
        // query parameter.
        assertEquals(AppHost.server().baseUrl() + "pages/size-chart?product_id=9007", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("Striped Polo", web.headerView.getTitle().toString());
        // With size-chart data of an html type and an empty data array, the click ends in a
        // request of type "error" reaching the server.
        activity.productModel.setSize_chart_Json("{\"content_type\":\"html\",\"data\":[]}");
        activity.findViewById(R.id.size_chart).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.server().received.stream().anyMatch(r -> "error".equals(r.optString("type")))));
    }

    @Test
    public void theIntegrationLinkOpensItsAnswerInTheWebSheetWhoseBridgeOpensLinks() throws Exception {
        ProductDetailsActivity activity = open("103", 1);
        // Once loaded, integration_layout is hidden, while the link remains clickable.
        assertTrue(AppHost.idleUntil(() -> activity.findViewById(R.id.integration_layout).getVisibility() == View.GONE));
        activity.findViewById(R.id.integration_link).performClick();
        // The idle lets the fragment transaction that shows the web sheet tagged "web_sheet"
        // complete.
        AppHost.idle(100);
        WebView web = ((WebDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("web_sheet")).getView().findViewById(R.id.webView);
        // The answer HTML is loaded as data with a base URL on the test server, not fetched as a
        // page.
        assertEquals("<p>4.0 out of 5 from 7 reviews</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        String base = shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
        assertTrue(base.startsWith(AppHost.server().baseUrl()));
        WebDialogFragment.JsBridge bridge = (WebDialogFragment.JsBridge) shadowOf(web).getJavascriptInterface("AndroidBridge");
        // An in_app link starts a screen whose feature_details JSON holds the link title as
        // feature_name and the URL as elements_json.webview_url.
        bridge.openURLNew("{\"type\":\"in_app\",\"url\":\"https://example.com/a\",\"title\":\"Story\"}");
        JSONObject feature = new JSONObject(shadowOf(app).getNextStartedActivity().getStringExtra("feature_details"));
        assertEquals("Story", feature.getString("feature_name"));
        assertEquals("https://example.com/a", feature.getJSONObject("elements_json").getString("webview_url"));
        // A browser link starts an activity whose intent data is the URL.
        bridge.openURLNew("{\"type\":\"browser\",\"url\":\"https://example.com/b\"}");
        assertEquals("https://example.com/b", shadowOf(app).getNextStartedActivity().getDataString());
        // A dialog link loads its URL in a dialog web view. The bridge is attached there only when
        // the URL equals the sheet's own base URL.
        for (String url : new String[]{base, "https://example.com/c"}) {
            bridge.openURLNew("{\"type\":\"dialog\",\"url\":\"" + url + "\"}");
            WebView shown = ShadowDialog.getLatestDialog().findViewById(R.id.webView);
            assertEquals(url, shadowOf(shown).getLastLoadedUrl());
            assertEquals(url.equals(base), shadowOf(shown).getJavascriptInterface("AndroidBridge") != null);
        }
    }

    @Test
    public void aFailedIntegrationHidesThemAllOnlyWhenListed() {
        ProductDetailsActivity activity = open("103", 1);
        View block = activity.integrationContainer.getChildAt(0);
        // Builds an observer for the first integration block with review_summary as its id and a
        // one-element String array.
        IntegrationLoadObserver observer = new IntegrationLoadObserver(activity, block.findViewById(R.id.integration_layout),
                block.findViewById(R.id.integration_web), new String[1], new Gson().fromJson("{integration_id:review_summary}",
                IntegrationsModel.class), block.findViewById(R.id.integration_progress));
        // While review_summary is not in integrationIds, an error hides only this block's web view
        // and keeps the container.
        observer.onError(new Exception());
        assertEquals(View.VISIBLE, activity.integrationContainer.getVisibility());
        assertEquals(View.GONE, block.findViewById(R.id.integration_web).getVisibility());
        activity.integrationIds.add("review_summary");
        // Once the id is listed, the same error hides the whole integration container.
        observer.onError(new Exception());
        assertEquals(View.GONE, activity.integrationContainer.getVisibility());
    }

    @Test
    public void anAppWithTranslationOnShowsTheTranslatedTitleAndDescription() {
        // Submitting DEMO7 through PreviewActivity applies a setup with translation on before the
        // details open.
        PreviewActivity preview = AppHost.launch(PreviewActivity.class).get();
        ((EditText) preview.findViewById(R.id.code_edit_text)).setText("DEMO7");
        preview.findViewById(R.id.submit_button).performClick();
        assertTrue(AppHost.idleUntil(() -> shadowOf(app).getNextStartedActivity() != null));
        ProductDetailsActivity activity = open("103", 1);
        // The translated title appears both in the header and in the title text; the description
        // is translated as well.
        assertEquals("Polo rayé", activity.headerView.getTitle().toString());
        assertEquals("Polo rayé", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Coton léger", ((TextView) activity.findViewById(R.id.description_text)).getText().toString());
    }
}
