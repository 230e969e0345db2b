/*
 * Runs a search when the keyboard's search action fires. It filters the loaded product list by the
 * typed text and then hides the keyboard.
 */
package ecommerce_166.android.app.activities;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class SearchProductEditorActionListener implements TextView.OnEditorActionListener {
    final SearchProductActivity activity;

    SearchProductEditorActionListener(SearchProductActivity searchProductActivity) {
        this.activity = searchProductActivity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled. Returning false leaves every other action to
        // default handling.
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // With no loaded products the search is skipped, but the keyboard is still hidden and the
        // action is still consumed.
        if (this.activity.productList != null && this.activity.productList.size() > 0) {
            this.activity.searchProducts(this.activity.productList, this.activity.searchEditText.getText().toString());
        }
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Returning true tells the text view the action was handled.
        return true;
    }
}
