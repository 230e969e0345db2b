/*
 * Walks one shopper's session end to end under Robolectric. Each tap is followed by next, which
 * waits for the activity the app started, checks its class and launches it from that same intent,
 * so the journey goes only where the app sends it. The menu controller is paused when another
 * screen covers it and resumed on return, so that pause and resume behaviour runs as it would on a
 * device. view reads the shown pager page, cartBadge reads the cart count and shipping opens the
 * shipping screen; each of them waits first.
 */
package ecommerce_166.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.activities.OrderConfirmationActivity;
import ecommerce_166.android.app.activities.PaymentOptionsActivity;
import ecommerce_166.android.app.activities.PreviewActivity;
import ecommerce_166.android.app.activities.ProductActivity;
import ecommerce_166.android.app.activities.ProductDetailsActivity;
import ecommerce_166.android.app.activities.ShippingChargesActivity;
import ecommerce_166.android.app.view.CouponDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import privaza.android.baselib.utils.CartHelper;

/**
 * A new shopper, from the preview code through the menu's search, a category, a product and the
 * cart to payment and the order; the screens left pause and resume as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperJourneyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> ActivityController<T> next(Class<T> type) {
        // A one-element array lets the lambda store the intent it polls for, because a lambda
        // cannot assign a local variable. getNextStartedActivity removes the intent it returns.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return AppHost.launch(type, next[0]);
    }

    /** A view of the menu's shown page, once the pager has settled. */
    private static View view(MainMenuTypeSeven menu, int id) {
        // Waits 300 ms so that the pager's page change has settled and currentFragment is the page
        // just selected.
        AppHost.idle(300);
        return menu.currentFragment.getView().findViewById(id);
    }

    /** The count on the grid's cart badge; "" while it is hidden. */
    private static String cartBadge(MainMenuTypeSeven menu) {
        AppHost.idle(100);
        // The cart is grid item 3. Its badge shows the number of cart lines and is hidden when the
        // cart is empty, which this method reports as "".
        TextView badge = ((RecyclerView) menu.findViewById(R.id.feature_grid)).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.grid_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** Checks the cart out from the menu: the shipping charges screen, once its rates show. */
    private ShippingChargesActivity shipping(ActivityController<MainMenuTypeSeven> menuScreen) {
        // The checkout button must be on the shown page, so callers select the cart page first.
        // The menu is paused, as a device would pause it when the shipping screen covers it.
        view(menuScreen.get(), R.id.checkout_button).performClick();
        menuScreen.pause();
        ShippingChargesActivity shipping = next(ShippingChargesActivity.class).get();
        TextView rates = shipping.findViewById(R.id.shipping_rates);
        // Rates load after the screen opens, so the screen is returned only once their text is
        // non-empty.
        assertTrue(AppHost.idleUntil(() -> rates.getText().length() > 0));
        return shipping;
    }

    @Test
    public void fromThePreviewCodeToPaymentAndTheOrder() {
        // The preview code DEMO7 must lead to MainMenuTypeSeven.
        PreviewActivity preview = AppHost.launch(PreviewActivity.class).get();
        ((EditText) preview.findViewById(R.id.code_edit_text)).setText("DEMO7");
        preview.findViewById(R.id.submit_button).performClick();
        ActivityController<MainMenuTypeSeven> menuScreen = next(MainMenuTypeSeven.class);
        MainMenuTypeSeven menu = menuScreen.get();

        // Page 2 holds the search, and its fragment is attached asynchronously, hence the wait.
        menu.pager.setCurrentItem(2);
        assertTrue(AppHost.idleUntil(() -> menu.getSupportFragmentManager().findFragmentById(R.id.f_container_search_fragment) != null));
        EditText search = (EditText) view(menu, R.id.et_search_input);
        search.setText("ea");
        RecyclerView results = (RecyclerView) view(menu, R.id.rv_products_suggestions);
        assertTrue(AppHost.idleUntil(() -> results.findViewHolderForAdapterPosition(0) != null));
        ((ViewGroup) results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_item_product_card_actions_container)).getChildAt(2).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_product_option_values_container)).getChildAt(1).performClick();
        // The first result's third action opened an options dialog and its second option value was
        // picked. Confirming must add exactly one cart item.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(AppHost.idleUntil(() -> CartHelper.getInstance(app).getCartItems().size() == 1));
        // The cart changed while the menu was in use, yet the typed search and its results must
        // still be there.
        AppHost.idle(700);
        assertEquals("ea", search.getText().toString());
        assertTrue(results.findViewHolderForAdapterPosition(0) != null);
        menu.pager.setCurrentItem(3);
        // The cart page lists the one added line.
        assertEquals(1, ((ViewGroup) view(menu, R.id.cart_items)).getChildCount());

        menu.pager.setCurrentItem(1);
        AppHost.idle(300);
        // On page 1 the fragment's root view is itself the categories RecyclerView, and it holds
        // four categories once loaded.
        RecyclerView categories = (RecyclerView) menu.currentFragment.getView();
        assertTrue(AppHost.idleUntil(() -> categories.getAdapter().getItemCount() == 4));
        // Scrolling to position 2 first makes sure its holder is laid out before it is read.
        categories.scrollToPosition(2);
        AppHost.idle(100);
        TextView socks = (TextView) categories.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Socks", socks.getText().toString());
        socks.performClick();
        // The menu is paused before the category's product list is followed, as it would be when
        // covered.
        menuScreen.pause();
        ActivityController<ProductActivity> listScreen = next(ProductActivity.class);
        RecyclerView grid = listScreen.get().findViewById(R.id.product_list);
        assertTrue(AppHost.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null));
        // The second product opens its details screen, and the list screen is paused in turn.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        listScreen.pause();

        ProductDetailsActivity details = next(ProductDetailsActivity.class).get();
        // The price fills in once the product has loaded. Adding to cart then brings the cart to
        // two items.
        assertTrue(AppHost.idleUntil(() -> !((TextView) details.findViewById(R.id.price_text)).getText().toString().isEmpty()));
        details.findViewById(R.id.add_to_cart).performClick();
        assertTrue(AppHost.idleUntil(() -> CartHelper.getInstance(app).getCartItems().size() == 2));
        // Resuming the list shows quantity 1 on that product's row, and resuming the menu updates
        // the badge to 2.
        listScreen.resume();
        AppHost.idle(100);
        assertEquals("1", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.product_quantity)).getText().toString());
        menuScreen.resume();
        assertEquals("2", cartBadge(menu));

        menu.pager.setCurrentItem(3);
        ViewGroup lines = (ViewGroup) view(menu, R.id.cart_items);
        assertEquals(2, lines.getChildCount());
        // In edit mode each line shows a remove button. Removing the first line drops the badge to
        // 1, leaves edit mode and hides the remove buttons again.
        menu.editLabel.performClick();
        lines.getChildAt(0).findViewById(R.id.cart_item_remove).performClick();
        assertEquals("1", cartBadge(menu));
        assertEquals(app.getString(R.string.edit), menu.editLabel.getText().toString());
        assertEquals(View.GONE, lines.getChildAt(0).findViewById(R.id.cart_item_remove).getVisibility());

        ShippingChargesActivity shipping = shipping(menuScreen);
        // The coupon FLAT5 is entered in the shipping screen's dialog, which must close once the
        // coupon is applied.
        shipping.findViewById(R.id.apply_coupon).performClick();
        CouponDialog coupon = (CouponDialog) ShadowDialog.getLatestDialog();
        coupon.input.setText("FLAT5");
        coupon.applyButton.performClick();
        assertTrue(AppHost.idleUntil(() -> !coupon.isShowing()));
        // Finishing the shipping screen and resuming the menu must show a discount of 5.00 in the
        // cart's price details.
        shipping.finish();
        menuScreen.resume();
        assertTrue(((TextView) view(menu, R.id.price_details)).getText().toString().contains("Discount -5.00"));

        // A second checkout continues to order confirmation. Proceeding to payment launches the
        // payment options screen, which next takes off the queue, while the order screen stays in
        // use.
        shipping = shipping(menuScreen);
        shipping.findViewById(R.id.continue_to_order).performClick();
        OrderConfirmationActivity order = next(OrderConfirmationActivity.class).get();
        order.findViewById(R.id.proceed_to_payment).performClick();
        next(PaymentOptionsActivity.class);
        // Placing the order must finish both the order and shipping screens; back on the menu, the
        // cart is empty and its badge hidden.
        order.findViewById(R.id.place_order).performClick();
        assertTrue(AppHost.idleUntil(order::isFinishing));
        assertTrue(AppHost.idleUntil(shipping::isFinishing));
        menuScreen.resume();
        assertEquals(0, lines.getChildCount());
        assertEquals("", cartBadge(menu));
    }
}
