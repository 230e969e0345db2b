/*
 * Exercises the cart and checkout flow against the test server. Items are put into the CartHelper
 * singleton before the cart fragment is created, codes are typed into a CouponDialog, and the
 * totals text, the stored checkout and the next started activity are read back. The dialog keeps
 * one order of states: a blank or offline code is refused locally with an error under the field. A
 * code that is sent locks the field and shows progress until the reply either puts the server's
 * message under the field or closes the dialog. Checking out leads to shipping charges when the
 * checkout has rates, and straight to order confirmation when it has none.
 */
package ecommerce_166.android.app.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.activities.OrderConfirmationActivity;
import ecommerce_166.android.app.activities.ShippingChargesActivity;
import ecommerce_166.android.app.view.CouponDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import privaza.android.baselib.model.ProductModel;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.model.Variant;
import privaza.android.baselib.utils.CartHelper;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a cart line whose product has a single variant titled M at the given price. The
     * variant id is set on the line only, not on the Variant.
     */
    private static ShoppingCartItem item(String title, String variantId, float price, int quantity) {
        Variant variant = new Variant();
        variant.setTitle("M");
        variant.setPrice(price);
        ProductModel product = new ProductModel();
        product.setTitle(title);
        product.getVariantList().add(variant);
        ShoppingCartItem item = new ShoppingCartItem();
        item.setProduct(product);
        item.setVariant_id(variantId);
        item.setQuantity(quantity);
        return item;
    }

    /** The cart page in the menu: two shirts (12.50 each) and an Oxford shirt (29.90), or the items given. */
    private ShoppingCartFragment cart(ShoppingCartItem... items) {
        MainMenuTypeThree menu = AppHost.launch(MainMenuTypeThree.class).get();
        // With no items given, the default cart is two lines: 2 × 12.50 = 25.00 plus 29.90, a
        // subtotal of 54.90, which the totals asserted below start from.
        for (ShoppingCartItem item : items.length > 0 ? items
                : new ShoppingCartItem[]{item("Blue Linen Shirt", "9001-1", 12.5f, 2), item("White Oxford Shirt", "9002-1", 29.9f, 1)}) {
            // Items go into the shared CartHelper before the fragment exists, so the page shows
            // them from its first layout.
            CartHelper.getInstance(app).addItem(item);
        }
        ShoppingCartFragment page = new ShoppingCartFragment();
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }

    private static CouponDialog couponDialog(CartFragment page) {
        // The click must create the dialog synchronously, since the field is read right after it
        // and cast to CouponDialog.
        page.getView().findViewById(R.id.apply_coupon).performClick();
        return (CouponDialog) page.couponDialog;
    }

    private static void apply(CouponDialog dialog, String code) {
        dialog.input.setText(code);
        dialog.applyButton.performClick();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * One child per cart line, not per unit: the default cart holds three shirts but has two rows.
     */
    private static ViewGroup rows(CartFragment page) {
        return page.getView().findViewById(R.id.cart_items);
    }

    @Test
    public void emptyOrOfflineCouponSaysWhyAndSendsNothing() {
        CouponDialog dialog = couponDialog(cart());
        // A code of only spaces counts as empty.
        apply(dialog, "   ");
        assertEquals(app.getString(R.string.enter_coupon), dialog.inputLayout.getError().toString());
        // With no active network the code is refused before any request, so the field stays
        // enabled and, even after idling, no checkout has been stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        apply(dialog, "SAVE10");
        assertEquals(app.getString(R.string.internet_unavailble), dialog.inputLayout.getError().toString());
        assertTrue(dialog.input.isEnabled());
        AppHost.idle(300);
        assertNull(CartHelper.getInstance(app).getCheckoutNew());
    }

    @Test
    public void unknownCouponPutsTheServerMessageUnderTheField() {
        CouponDialog dialog = couponDialog(cart());
        apply(dialog, "NOPE");
        // While the request is out, progress shows in place of the button and the field is locked;
        // the field being enabled again is the sign that the reply arrived.
        assertEquals(View.VISIBLE, dialog.progress.getVisibility());
        assertEquals(View.GONE, dialog.applyButton.getVisibility());
        assertFalse(dialog.input.isEnabled());
        assertTrue(AppHost.idleUntil(dialog.input::isEnabled));
        assertEquals("Unable to find a valid discount matching the code NOPE", dialog.inputLayout.getError().toString());
        assertEquals(View.GONE, dialog.progress.getVisibility());
        assertEquals(View.VISIBLE, dialog.applyButton.getVisibility());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void couponOnACheckoutThatShipsReadsItsRatesAndLowersTheTotal() {
        ShoppingCartFragment page = cart();
        assertEquals(2, rows(page).getChildCount());
        // No discount yet, so the total equals the 54.90 subtotal.
        assertEquals("Subtotal 54.90\nDiscount -0.00\nTotal 54.90", text(page.getView(), R.id.price_details));
        CouponDialog dialog = couponDialog(page);
        // The lower-case code is accepted. Ten percent of 54.90 is 5.49, leaving 49.41, and the
        // stored checkout carries two shipping rates.
        apply(dialog, "save10");
        assertTrue(AppHost.idleUntil(() -> !dialog.isShowing()));
        assertEquals("Subtotal 54.90\nDiscount -5.49\nTotal 49.41", text(page.getView(), R.id.price_details));
        assertEquals(2, CartHelper.getInstance(app).getCheckoutNew().shippingRates.size());
    }

    @Test
    public void couponOnACheckoutThatDoesNotShipLowersTheTotalAtOnceAndGoesOnToTheOrder() {
        // A cart that needs no shipping: FLAT5 takes 5.00 from 9.99, leaving 4.99. The stored
        // checkout has no rate list, and checkout skips shipping charges for order confirmation.
        CartFragment page = cart(item("Wool Beanie", "9006-1", 9.99f, 1));
        CouponDialog dialog = couponDialog(page);
        apply(dialog, "FLAT5");
        assertTrue(AppHost.idleUntil(() -> !dialog.isShowing()));
        assertEquals("Subtotal 9.99\nDiscount -5.00\nTotal 4.99", text(page.getView(), R.id.price_details));
        assertNull(CartHelper.getInstance(app).getCheckoutNew().shippingRates);
        assertEquals(OrderConfirmationActivity.class.getName(), checkout(page));
    }

    @Test
    public void editingShowsRemoveControlsThatTakeOutTheirLine() {
        ShoppingCartFragment page = cart();
        // Edit mode shows a remove control on every row.
        page.setEditing(true);
        View remove = rows(page).getChildAt(0).findViewById(R.id.cart_item_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // Removing the first line, the two shirts at 25.00, leaves only the 29.90 line, which is
        // then the whole total.
        remove.performClick();
        assertEquals(1, rows(page).getChildCount());
        assertEquals("Subtotal 29.90\nDiscount -0.00\nTotal 29.90", text(page.getView(), R.id.price_details));
        page.setEditing(false);
        assertEquals(View.GONE, rows(page).getChildAt(0).findViewById(R.id.cart_item_remove).getVisibility());
    }

    /** Checks the cart out: the screen it goes on to. */
    private String checkout(CartFragment page) {
        // The next activity starts only after asynchronous work, so it is polled for; the array
        // lets the lambda hand back the intent it took.
        page.getView().findViewById(R.id.checkout_button).performClick();
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0].getComponent().getClassName();
    }

    /** The cart checked out: its shipping charges page, once its rates show. */
    private ShippingChargesActivity shippingCharges() {
        assertEquals(ShippingChargesActivity.class.getName(), checkout(cart()));
        // Launched with no intent, so the page works from the checkout that CartHelper holds after
        // the checkout above; the test then waits until both rates are drawn.
        ShippingChargesActivity page = AppHost.launch(ShippingChargesActivity.class).get();
        assertTrue(AppHost.idleUntil(() -> text(page.getWindow().getDecorView(), R.id.shipping_rates).equals("Standard 4.99\nExpress 14.99")));
        return page;
    }

    private static CouponDialog open(ShippingChargesActivity page, int entry) {
        page.findViewById(entry).performClick();
        // Takes the latest dialog shown anywhere, so this relies on the click opening a
        // CouponDialog synchronously.
        return (CouponDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * On the shipping charges page, in the dialog of this entry: an empty code, a refused one (its
     * message shows), then a good one (the dialog closes, the totals show it).
     */
    private ShippingChargesActivity codes(int entry, int emptyMessage, String refused, String refusal, String good, String totals) {
        ShippingChargesActivity page = shippingCharges();
        CouponDialog dialog = open(page, entry);
        // The empty code is checked first, then the refused one, then the good one. The refused
        // step waits for the field to unlock before reading the error.
        apply(dialog, "");
        assertEquals(page.getString(emptyMessage), dialog.inputLayout.getError().toString());
        apply(dialog, refused);
        assertTrue(AppHost.idleUntil(dialog.input::isEnabled));
        assertEquals(refusal, dialog.inputLayout.getError().toString());
        apply(dialog, good);
        assertTrue(AppHost.idleUntil(() -> !dialog.isShowing()));
        assertEquals(totals, text(page.getWindow().getDecorView(), R.id.price_details));
        return page;
    }

    @Test
    public void shippingCouponIsCheckedByRequest35() {
        // FLAT5 takes 5.00 from 54.90, giving 49.90 with no gift card.
        codes(R.id.apply_coupon, R.string.enter_coupon, "NOPE", "Unable to find a valid discount matching the code NOPE",
                "FLAT5", "Subtotal 54.90\nDiscount -5.00\nGift card -0.00\nTotal 49.90");
    }

    @Test
    public void giftCardIsFoundByRequest45AndPaysPartOfTheTotal() {
        // GIFT1234ABCD pays 25.00 of the 54.90, leaving 29.90. The coupon dialog opened afterwards
        // shuts from its close button without applying a code.
        ShippingChargesActivity page = codes(R.id.gift_card, R.string.enter_gift_coupon, "GIFT5678WXYZ",
                "No gift card with a balance matches GIFT5678WXYZ", "GIFT1234ABCD", "Subtotal 54.90\nDiscount -0.00\nGift card -25.00\nTotal 29.90");
        CouponDialog again = open(page, R.id.apply_coupon);
        again.findViewById(R.id.close_button).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void unreadableRatesAreToldInAnAlertThatItsButtonCloses() {
        CheckoutInfo gone = new CheckoutInfo();
        // An id the server has no checkout for, so reading its rates fails.
        gone.id = "gone";
        CartHelper.getInstance(app).setCheckoutNew(gone);
        AppHost.launch(ShippingChargesActivity.class);
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        // The server's message becomes the alert's text, and its positive button only closes the
        // alert.
        assertEquals("No checkout gone", text(alert.getWindow().getDecorView(), android.R.id.message));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertFalse(alert.isShowing());
    }
}
