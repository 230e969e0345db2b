/*
 * When run, asks the holder's StoreFragment to reload its data with the reason "cart_update".
 */
package ecommerce_166.android.app.product;

class CartUpdateRunnable implements Runnable {
    final StoreFragment.CartUpdateHolder owner;

    CartUpdateRunnable(StoreFragment.CartUpdateHolder holder) {
        owner = holder;
    }

    @Override
    public void run() {
        owner.fragment.reloadData("cart_update");
    }
}
