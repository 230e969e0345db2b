/*
 * Shows feature pages of the DEMO7 sample app inside the menu activity and checks how each reacts
 * to the user: the banner, the store's cart summary, a form, a paged image grid, an integrations
 * page and a page-bound dialog. The app's configuration is read from the stubs data file and
 * written into the app's shared preferences before the menu starts. Each page is handed its
 * feature id as an argument. Every test launches the menu through menu(), which keeps the
 * controller that the @After method tears down.
 */
package ecommerce_166.android.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.kcode.autoscrollviewpager.view.AutoScrollViewPager;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.FormModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.CartHelper;

/** The feature pages of the sample app (DEMO7), each in the menu screen as the app shows it. */
@RunWith(RobolectricTestRunner.class)
public class FeaturePagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file named after the package: menu() puts the sample app's configuration
     * here, and the integrations page saves its values here.
     */
    private final SharedPreferences preferences = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Set only by menu(); every test reaches menu(), so close() never sees it null.
     */
    private ActivityController<MainMenuTypeThree> menu;

    @After
    public void close() {
        // Ends the menu's lifecycle after each test, so its pages and dialogs don't outlive it.
        menu.pause().stop().destroy();
    }

    /** The sample app's menu screen. */
    private MainMenuTypeThree menu() throws Exception {
        // The path is relative to the working directory, and only the first entry of apps is used.
        JSONObject demo7 = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")))).getJSONArray("apps").getJSONObject(0);
        // commit rather than apply, so the configuration is written before the menu launches and
        // reads it.
        preferences.edit().putString(app.getString(R.string.review_client_details), new JSONObject().put("app", demo7.get("app")).toString())
                .putString(app.getString(R.string.preview_activity_preview_code), "DEMO7").commit();
        menu = AppHost.launch(MainMenuTypeThree.class);
        return menu.get();
    }

    /** The page of the sample app's feature of this id, in the menu screen. */
    private <T extends Fragment> T show(T page, String featureId) throws Exception {
        Bundle arguments = new Bundle();
        // The feature id picks which of the sample app's features the page shows; the arguments
        // must be set before the fragment is added.
        arguments.putString("app_feature_id", featureId);
        page.setArguments(arguments);
        menu().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    @Test
    public void bannerTitleFollowsTheSwipeAndPreviousDimsOnTheFirst() throws Exception {
        View home = show(new HomeFragment(), "1").getView();
        // The banner is built after its data loads, so the test waits for the pager to exist.
        assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.banner_pager) != null));
        AutoScrollViewPager pager = home.findViewById(R.id.banner_pager);
        ImageView previous = home.findViewById(R.id.banner_previous);
        TextView title = home.findViewById(R.id.banner_title);
        assertEquals("Summer linen", title.getText().toString());
        // On the first banner the previous arrow is dimmed to 0.3 and disabled. Moving to position
        // 2 changes the title and restores full opacity.
        assertEquals(0.3f, previous.getAlpha(), 0);
        assertFalse(previous.isEnabled());
        pager.setCurrentItem(2);
        assertEquals("Warm socks", title.getText().toString());
        assertEquals(1f, previous.getAlpha(), 0);
        assertTrue(previous.isEnabled());
    }

    @Test
    public void aCartChangeReloadsTheStorePage() throws Exception {
        StoreFragment store = show(new StoreFragment(), "6");
        assertEquals("0 items in your cart", store.cartSummary.getText().toString());
        ShoppingCartItem item = new ShoppingCartItem();
        item.setVariant_id("9001-1");
        item.setQuantity(2);
        // Added through CartHelper after the page is shown, with no call on the page. The summary
        // counts units, so one line of quantity 2 reads 2 items.
        CartHelper.getInstance(app).addItem(item);
        AppHost.idle(100);
        assertEquals("2 items in your cart", store.cartSummary.getText().toString());
    }

    @Test
    public void theFormSaysWhatIsMissingThenThatItWasSentAndAnAnswerWithoutFormIdIsReadUnderItsFirstKey() throws Exception {
        FormFragment form = show(new FormFragment(), "7");
        form.getView().findViewById(R.id.form_submit).performClick();
        // Submitting with the first field empty shows the missing-field message instead of
        // sending.
        assertTrue(AppHost.idleUntil(() -> form.messageView.isShown()));
        assertEquals("Email is required", form.messageView.getText().toString());
        form.inputs.get(0).setText("jane@example.com");
        form.getView().findViewById(R.id.form_submit).performClick();
        assertTrue(AppHost.idleUntil(() -> app.getString(R.string.form_sent).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.messageView.isShown());
        // An observer built by hand feeds answers straight in, without a request.
        FormSubmitObserver observer = new FormSubmitObserver(form, -1, new FormModel(), form);
        // An answer with no form id is read under its first key, here other.
        observer.onNext("{\"other\":{\"message\":\"Closed today\"}}");
        assertEquals("Closed today", form.messageView.getText().toString());
        // The message is hidden or cleared between calls, so each assertion proves that the call
        // itself set the text.
        form.messageView.setVisibility(View.GONE);
        observer.onError(new Exception());
        assertEquals(app.getString(R.string.unexpected_error), form.messageView.getText().toString());
        form.messageView.setText("");
        form.messageView.setVisibility(View.GONE);
        // An empty object has no key to read and ends in the same error text as a failure.
        observer.onNext("{}");
        assertEquals(app.getString(R.string.unexpected_error), form.messageView.getText().toString());
    }

    @Test
    public void customerImagesLoadPageByPageAsTheGridIsScrolledToTheEnd() throws Exception {
        CustomerImagesFragment images = show(new CustomerImagesFragment(), "8");
        androidx.recyclerview.widget.RecyclerView grid = images.getView().findViewById(R.id.images_grid);
        // Each poll scrolls the grid down, which asks for the next page, until the end message
        // shows; by then the grid holds 7 images in all.
        assertTrue(AppHost.idleUntil(() -> {
            grid.scrollBy(0, 2000);
            return images.endMessageView.isShown();
        }));
        assertEquals(app.getString(R.string.no_more_images), images.endMessageView.getText().toString());
        assertEquals(7, AppGlobals.customerImages.size());
        assertFalse(images.progressBar.isShown() || images.loadMoreProgress.isShown() || images.isLoading);
    }

    @Test
    public void typingClearsTheFieldsErrorAndKeepsTheValue() throws Exception {
        IntegrationsFragment page = show(new IntegrationsFragment(), "9");
        // Saving with the first field empty puts the required error on that field.
        page.save();
        TextInputLayout field = page.fields.get(0);
        assertEquals(app.getString(R.string.integrations_required), field.getError().toString());
        field.getEditText().setText("@coastline");
        // Typing clears the error and copies the text into the matching integration.
        assertNull(field.getError());
        assertEquals("@coastline", page.integrations.get(0).getValue());
        page.save();
        // The second save stores the value under the instagram key of the shared preferences.
        assertEquals("@coastline", preferences.getString("instagram", ""));
    }

    @Test
    public void theDialogShowsOnlyWhileItsPageIsShownAndItsButtonLeavesThePagesMessage() throws Exception {
        MainMenuTypeThree host = menu();
        host.showPage("9");
        // Showing page 9 puts the dialog's fragment in place, but its dialog stays hidden until
        // page 10 is shown, and it hides again whenever page 9 returns.
        assertTrue(AppHost.idleUntil(() -> host.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogHostFragment)));
        DialogHostFragment page = (DialogHostFragment) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogHostFragment).findFirst().get();
        assertFalse(page.dialog.isShowing());
        host.showPage("10");
        assertTrue(AppHost.idleUntil(() -> page.dialog.isShowing()));
        host.showPage("9");
        assertTrue(AppHost.idleUntil(() -> !page.dialog.isShowing()));
        host.showPage("10");
        assertTrue(AppHost.idleUntil(() -> page.dialog.isShowing()));
        page.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertFalse(page.dialog.isShowing());
        // The positive button closes the dialog and leaves the page's own text showing.
        assertEquals("Free shipping on orders over 50.00 this week", ((TextView) page.getView()).getText().toString());
    }
}
