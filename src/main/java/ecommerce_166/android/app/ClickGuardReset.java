/*
 * Clears the side-menu click lock when CategoryClickListener's delayed post runs, so taps work
 * again.
 */
package ecommerce_166.android.app;

class ClickGuardReset implements Runnable {
    final CategoryClickListener parent;

    ClickGuardReset(CategoryClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.adapter.clickLocked[0] = false;

    }
}
