/*
 * Rewrites a storefront search page into the reply shape SearchReplyObserver expects. Products
 * stay in object1, and object2 becomes a JSON object with a success flag, the search key under the
 * keywords string, the cursor from object3 as TAG and products_end as the inverse of the page's
 * has-next flag.
 */
package ecommerce_166.android.app.product;

import ecommerce_166.android.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;

/**
 * A page of the storefront's search (products, has a next page, the last cursor), handed on as a
 * search reply: the cursor is the next page's TAG.
 */
class ProductSearchObserver extends SearchReplyObserver {
    final String key;

    ProductSearchObserver(SearchFragment fragment, String key, String keywords) {
        super(fragment, keywords);
        this.key = key;
    }

    @Override
    public void onNext(ConfigModel page) {
        ConfigModel reply = new ConfigModel();
        reply.object1 = page.object1;
        try {
            // Example: object2 true (more pages) gives products_end false, and false gives true.
            reply.object2 = new JSONObject().put("REQUEST_STATUS", true).put(fragment.getString(R.string.keywords), key)
                    .put("TAG", page.object3).put("products_end", !(Boolean) page.object2);
        } catch (JSONException e) {
            // A JSON failure goes to the error path instead, and the page isn't delivered.
            onError(e);
            return;
        }
        super.onNext(reply);
    }
}
