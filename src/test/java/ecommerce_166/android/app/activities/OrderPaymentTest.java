/*
 * Drives the cart-to-payment flow end to end under Robolectric: each test fills the cart and
 * applies an optional coupon through `checkout`, launches the screens of the flow and checks the
 * views and started intents they leave behind. The helpers share the application context, the
 * connectivity shadow and Robolectric's queue of started activities. That queue is consumed in
 * order, one intent per `next()` call. The `@After` hook clears the static wallet-ready flag so a
 * test that sets it cannot change the options seen by the next test.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wallet.PaymentsClient;

import ecommerce.plobalapps.shopify.requests.ApplyDiscountRequest;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.adapters.PlacesAutocompleteAdapter;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.model.AddressModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.CartHelper;

@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

    /**
     * The Robolectric application, shared by the cart helper, the connectivity shadow and the
     * started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void walletNotReady() {
        // The flag is static, so `readyWalletKeepsGooglePayWhichShowsItsView` would otherwise
        // leave Google Pay among the options of every later test.
        PaymentsClient.setReadyToPay(false);
    }

    /** The cart's checkout of two shirts (S twice, an Oxford once), with this coupon or none. */
    private void checkout(String coupon) throws Exception {
        // The host server is set up before the cart or the discount request is used.
        AppHost.server();
        // Three adds of quantity one give two order rows, because the repeated variant becomes a
        // single "× 2" line; `payment()` waits for exactly two rows for that reason.
        for (String variant : new String[]{"9001-1", "9001-1", "9002-1"}) {
            ShoppingCartItem item = new ShoppingCartItem();
            item.setVariant_id(variant);
            item.setQuantity(1);
            CartHelper.getInstance(app).addItem(item);
        }
        Bundle bundle = new Bundle();
        bundle.putString(app.getString(R.string.tag_code), coupon);
        // With a null coupon the request still runs, so every test starts from a fresh checkout
        // with its discount state set.
        new ApplyDiscountRequest(-1, null, app, bundle, null).call();
    }

    /**
     * The network info saved by `online(false)` so that `online(true)` can put it back.
     */
    private NetworkInfo network;

    private void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline saves the live network info before clearing it. Calling `online(true)`
        // before any `online(false)` would set a null network, so the two calls must come in that
        // order.
        network = on ? network : manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    private Intent next() {
        // Each call removes the intent it returns from the queue, so a second call gets the next
        // started activity or null.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The payment screen once its options show. */
    private PaymentOptionsActivity payment() {
        PaymentOptionsActivity page = AppHost.launch(PaymentOptionsActivity.class).get();
        LinearLayout rows = page.findViewById(R.id.order_items);
        // The screen loads asynchronously; the test fails here if the bottom bar and both cart
        // rows do not appear before `idleUntil` gives up.
        assertTrue(AppHost.idleUntil(() -> page.bottomLayout.getVisibility() == View.VISIBLE && rows.getChildCount() == 2));
        return page;
    }

    /**
     * Returns the radio labels in screen order, so tests can compare the whole list, order
     * included, as one string.
     */
    private static ArrayList<String> options(PaymentOptionsActivity page) {
        RadioGroup group = page.findViewById(R.id.payment_options);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            names.add(((RadioButton) group.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void shippingChargesLeadToTheOrderWhoseAddressEditorSlidesUp() throws Exception {
        checkout(null);
        AppHost.launch(ShippingChargesActivity.class).get().findViewById(R.id.continue_to_order).performClick();
        // The confirmation activity is then launched directly, because Robolectric only records
        // the intent and does not start it.
        assertEquals(OrderConfirmationActivity.class.getName(), next().getComponent().getClassName());
        OrderConfirmationActivity order = AppHost.launch(OrderConfirmationActivity.class).get();
        order.findViewById(R.id.edit_address).performClick();
        Intent edit = next();
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());
        // No extras means the editor opens blank rather than prefilled.
        assertNull(edit.getExtras());
        assertEquals(R.anim.slide_up_in, shadowOf(order).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void addressSuggestsPlacesInTheShopsCountriesAndGoesOnToPayment() throws Exception {
        checkout(null);
        EditAddressActivity form = AppHost.launch(EditAddressActivity.class).get();
        AutoCompleteTextView field = form.findViewById(R.id.address_line);
        PlacesAutocompleteAdapter adapter = (PlacesAutocompleteAdapter) field.getAdapter();
        // The filter depends on the shop's two countries, so it must not run before they have
        // loaded.
        assertTrue(AppHost.idleUntil(() -> form.countries.size() == 2));
        // Robolectric filters on the caller's thread, so the typing goes through a worker, as the
        // filter's own thread on a device. Vienna's street matches too, but Austria is not one of
        // the shop's countries.
        Filter filter = adapter.getFilter();
        new Thread(() -> filter.filter("MAR")).start();
        // Three entries: two matching places plus a trailing logo row.
        assertTrue(AppHost.idleUntil(() -> adapter.getCount() == 3));
        field.showDropDown();
        assertEquals("Mumbai, Maharashtra, India", ((TextView) adapter.getView(1, null, null).findViewById(R.id.place_secondary_text)).getText().toString());
        View logo = adapter.getView(2, null, null);
        // Position 2 is the logo row: it has no item, hides its text and shows the logo.
        assertNull(adapter.getItem(2));
        assertEquals(View.GONE, logo.findViewById(R.id.place_primary_text).getVisibility());
        assertEquals(View.VISIBLE, logo.findViewById(R.id.place_logo).getVisibility());
        // Committing completion position 0 picks the first suggestion, whose primary text becomes
        // the field's text.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals("Market Street", field.getText().toString());
        ((EditText) form.findViewById(R.id.address_name)).setText("Jane Doe");
        ((EditText) form.findViewById(R.id.address_city)).setText("San Francisco");
        ((EditText) form.findViewById(R.id.address_zip)).setText("94103");
        form.findViewById(R.id.save_address).performClick();
        // Saving closes the editor, and the confirmation screen launched next reads the stored
        // address.
        assertTrue(form.isFinishing());

        OrderConfirmationActivity order = AppHost.launch(OrderConfirmationActivity.class).get();
        assertEquals("Jane Doe\nMarket Street\nSan Francisco 94103", ((TextView) order.findViewById(R.id.order_address)).getText().toString());
        order.findViewById(R.id.proceed_to_payment).performClick();
        Intent pay = next();
        assertEquals(PaymentOptionsActivity.class.getName(), pay.getComponent().getClassName());
        // The address travels under the key from `R.string.add` and the two cart lines under
        // `R.string.list`.
        assertEquals("Jane Doe\nMarket Street\nSan Francisco 94103", ((AddressModel) pay.getSerializableExtra(order.getString(R.string.add))).toString());
        assertEquals(2, ((ArrayList<?>) pay.getSerializableExtra(order.getString(R.string.list))).size());
        // The default passed is true, so this passes only if the intent explicitly carries false.
        assertFalse(pay.getBooleanExtra("is_from_buy_now", true));
    }

    @Test
    public void paymentShowsLinesAndCouponWithoutGooglePayAndRowsNeedTheNetwork() throws Exception {
        checkout("SAVE10");
        PaymentOptionsActivity page = payment();
        LinearLayout rows = page.findViewById(R.id.order_items);
        assertEquals("Blue Linen Shirt - S × 2 12.50", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("Remove coupon SAVE10", ((TextView) page.findViewById(R.id.remove_coupon)).getText().toString());
        // The wallet flag is false here, so the Google Pay row stays hidden and is absent from the
        // options below.
        assertEquals(View.GONE, page.androidPayLayout.getVisibility());
        assertEquals(View.GONE, page.loadingLayout.getVisibility());
        assertEquals("[Credit card, Cash on delivery]", options(page).toString());
        // While online, tapping a row selects it.
        rows.getChildAt(1).performClick();
        assertTrue(rows.getChildAt(1).isSelected());
        online(false);
        // Offline, the tap is refused: the row stays unselected and the check-internet toast
        // appears.
        rows.getChildAt(0).performClick();
        assertFalse(rows.getChildAt(0).isSelected());
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        // The loading view is made visible first so the next assertion proves that the failed
        // ready-to-pay task hid it.
        page.loadingLayout.setVisibility(View.VISIBLE);
        new PaymentReadyToPayListener(page, new ArrayList<>(), new Bundle()).onComplete(Tasks.forException(new ApiException(Status.RESULT_INTERNAL_ERROR)));
        assertEquals(View.GONE, page.loadingLayout.getVisibility());
    }

    @Test
    public void removingTheCouponReadsTheLinesAgainWithoutIt() throws Exception {
        checkout("FLAT5");
        PaymentOptionsActivity page = payment();
        View coupon = page.findViewById(R.id.remove_coupon);
        coupon.performClick();
        // Removing the coupon reloads the lines asynchronously; the hidden remove link marks the
        // end of that reload.
        assertTrue(AppHost.idleUntil(() -> coupon.getVisibility() == View.GONE));
        assertEquals("", page.appliedCouponCode);
        assertEquals(0f, CartHelper.getInstance(app).getCheckoutNew().discountAmount, 0);
    }

    @Test
    public void actionButtonPaysWithTheChosenOptionOrAsksForOne() throws Exception {
        checkout(null);
        PaymentOptionsActivity page = payment();
        // With no option chosen, the button only opens a dialog asking for one.
        page.findViewById(R.id.action_button).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.choose_payment), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ((RadioGroup) page.findViewById(R.id.payment_options)).getChildAt(1).performClick();
        page.findViewById(R.id.action_button).performClick();
        Intent pay = next();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertTrue(pay.getDataString().endsWith("/pay/cod"));
    }

    @Test
    public void readyWalletKeepsGooglePayWhichShowsItsView() throws Exception {
        PaymentsClient.setReadyToPay(true);
        checkout(null);
        PaymentOptionsActivity page = payment();
        // A ready wallet adds Google Pay between the other two options.
        assertEquals("[Credit card, Google Pay, Cash on delivery]", options(page).toString());
        // `checkout(null)` applied no coupon, so there is no remove link.
        assertEquals(View.GONE, page.findViewById(R.id.remove_coupon).getVisibility());
        page.androidPayLayout.performClick();
        assertEquals(AndroidPayCheckoutActivity.class.getName(), next().getComponent().getClassName());
        AndroidPayCheckoutActivity googlePay = AppHost.launch(AndroidPayCheckoutActivity.class).get();
        googlePay.findViewById(R.id.show_android_pay).performClick();
        assertEquals(View.VISIBLE, googlePay.androidPayView.getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) googlePay.androidPayView.getBackground()).getColor());
    }

    @Test
    public void offlineOpeningShowsTheErrorWhoseRetryLoadsOnceOnline() throws Exception {
        checkout(null);
        online(false);
        PaymentOptionsActivity page = AppHost.launch(PaymentOptionsActivity.class).get();
        View retry = page.findViewById(R.id.error_retry);
        // Opening offline goes straight to the error layout.
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        // A retry while still offline keeps the check-internet text and does not leave the loading
        // view showing.
        retry.performClick();
        assertEquals(app.getString(R.string.check_internet), ((TextView) page.findViewById(R.id.error_text)).getText().toString());
        assertEquals(View.GONE, page.loadingLayout.getVisibility());
        online(true);
        retry.performClick();
        assertEquals(View.GONE, page.errorLayout.getVisibility());
        // Once back online, the retry hides the error and the options load.
        assertTrue(AppHost.idleUntil(() -> page.bottomLayout.getVisibility() == View.VISIBLE));
    }

    @Test
    public void unknownCheckoutShowsTheShopsError() throws Exception {
        checkout(null);
        // An id the server does not know makes the load fail, and the server's own message is
        // shown as the error text.
        CartHelper.getInstance(app).getCheckoutNew().id = "gone";
        PaymentOptionsActivity page = AppHost.launch(PaymentOptionsActivity.class).get();
        assertTrue(AppHost.idleUntil(() -> page.errorLayout.getVisibility() == View.VISIBLE));
        assertEquals("No checkout gone", ((TextView) page.findViewById(R.id.error_text)).getText().toString());
    }

    @Test
    public void placingTheOrderCompletesTheCheckoutAndEmptiesTheCart() throws Exception {
        checkout(null);
        OrderConfirmationActivity order = AppHost.launch(OrderConfirmationActivity.class).get();
        order.findViewById(R.id.place_order).performClick();
        // Placing the order finishes the screen asynchronously, toasts the numbered order and
        // leaves the cart empty.
        assertTrue(AppHost.idleUntil(order::isFinishing));
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Order #\\d+ placed"));
        assertTrue(CartHelper.getInstance(app).getCartItems().isEmpty());
    }
}
