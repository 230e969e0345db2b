package ecommerce_166.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ecommerce_166.android.app.activities.OrderConfirmationActivity;
import ecommerce_166.android.app.activities.PaymentOptionsActivity;
import ecommerce_166.android.app.activities.PreviewActivity;
import ecommerce_166.android.app.activities.ProductActivity;
import ecommerce_166.android.app.activities.ProductDetailsActivity;
import ecommerce_166.android.app.activities.ShippingChargesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import privaza.android.baselib.utils.CartHelper;

/** A new shopper, from the preview code through the menu, a category, a product and the cart to payment. */
@RunWith(RobolectricTestRunner.class)
public class ShopperJourneyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T next(Class<T> type) {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return AppHost.launch(type, next[0]).get();
    }

    @Test
    public void fromThePreviewCodeToPayment() {
        PreviewActivity preview = AppHost.launch(PreviewActivity.class).get();
        ((EditText) preview.findViewById(2131363369)).setText("DEMO7");
        preview.findViewById(2131363368).performClick();
        MainMenuTypeSeven menu = next(MainMenuTypeSeven.class);

        menu.pager.setCurrentItem(1);
        AppHost.idle(300);
        RecyclerView categories = (RecyclerView) menu.currentFragment.getView();
        assertTrue(AppHost.idleUntil(() -> categories.getAdapter().getItemCount() == 3));
        categories.scrollToPosition(2);
        AppHost.idle(100);
        TextView socks = (TextView) categories.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Socks", socks.getText().toString());
        socks.performClick();
        ProductActivity list = next(ProductActivity.class);
        RecyclerView grid = list.findViewById(R.id.product_list);
        assertTrue(AppHost.idleUntil(() -> grid.findViewHolderForAdapterPosition(1) != null));
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        ProductDetailsActivity details = next(ProductDetailsActivity.class);
        assertTrue(AppHost.idleUntil(() -> !((TextView) details.findViewById(R.id.price_text)).getText().toString().isEmpty()));
        details.findViewById(R.id.add_to_cart).performClick();
        assertTrue(AppHost.idleUntil(() -> CartHelper.getInstance(app).getCartItems().size() == 1));

        menu.pager.setCurrentItem(3);
        AppHost.idle(300);
        menu.currentFragment.getView().findViewById(R.id.checkout_button).performClick();
        ShippingChargesActivity shipping = next(ShippingChargesActivity.class);
        AppHost.idle(500);
        shipping.findViewById(R.id.continue_to_order).performClick();
        OrderConfirmationActivity order = next(OrderConfirmationActivity.class);
        order.findViewById(R.id.proceed_to_payment).performClick();
        next(PaymentOptionsActivity.class);
    }
}
