/*
 * A bound service whose Messenger hands every request to one HandlerThread, so requests run one at
 * a time in arrival order and may block on network calls. handle picks the work by msg.what, fills
 * a reply Bundle and sends it back through send. Most network work goes through call, which
 * records the outcome and the body. Some requests also change shared state: the badge count and
 * customer account setting in AppGlobals, the cart through CartHelper, favourites, and the stored
 * app config. Unknown codes get no reply.
 */
package ecommerce_166.android.app.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import ecommerce.plobalapps.shopify.common.SDKUtility;

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.common.Utility;
import ecommerce.plobalapps.shopify.models.checkout.CheckoutInfo;
import ecommerce.plobalapps.shopify.requests.ApplyDiscountRequest;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.AppHelper;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.CartHelper;
import privaza.android.baselib.utils.FavoritesManager;

/**
 * Answers the screens' requests off the main thread. A request is a Message whose what is the
 * request code and whose data is its Bundle; the reply goes to its replyTo with the same what,
 * REQUEST_STATUS and, where there is one, the RESPONSE text.
 */
public class RequestService extends Service {

    /**
     * Reply key for the boolean outcome of each request.
     */
    public static final String REQUEST_STATUS = "REQUEST_STATUS";

    /**
     * Created in onCreate and quit in onDestroy; its looper runs every request.
     */
    private HandlerThread worker;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread("requests");
        worker.start();
        // onBind hands out this messenger's binder, so callers' Messages arrive in handle on the
        // worker thread.
        messenger = new Messenger(new Handler(worker.getLooper(), this::handle));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        // quitSafely lets messages that are already due finish before the looper stops, so a
        // request that is running still completes.
        worker.quitSafely();
        super.onDestroy();
    }

    private boolean handle(Message msg) {
        Bundle data = msg.getData();
        Bundle reply = new Bundle();
        // what is copied so a case can answer under another code; only 39 does, answering as 10.
        int what = msg.what;
        switch (msg.what) {
            case 1:
                loadApp(data, reply);
                break;
            case 42:
                loadCustomerAccountSetting(reply);
                break;
            case 23:
                // No network call here; the reply says true whatever logout did.
                Utility.getInstance(this).logout();
                reply.putBoolean(REQUEST_STATUS, true);
                break;
            case 26:
                checkoutAdmin(data, reply);
                break;
            case 35:
                applyDiscount(data, reply);
                break;
            case 45:
                findGiftCard(data, reply);
                break;
            case 9:
                updateCart(data, reply);
                break;
            case 61:
                // 61 does no work and only answers true.
                reply.putBoolean(REQUEST_STATUS, true);
                break;
            case 31:
                // 31 carries two requests: a TAG equal to tag_buy_now starts a checkout, and
                // anything else, including no TAG, loads the badge count.
                if (getString(R.string.tag_buy_now).equals(data.getString("TAG"))) {
                    buyNow(data, reply);
                } else {
                    loadBadgeCount(reply);
                }
                break;
            case 27:
                reloadApp(reply);
                break;
            case 12:
                loadCategoryProducts(data, reply);
                break;
            case 59:
                loadRecommendations(data, reply);
                break;
            case 39:
                reply.putBoolean(REQUEST_STATUS, FavoritesManager.getInstance(this).load());
                what = 10;
                break;
            default:
                // Returning false leaves the message unhandled and unanswered, so a caller waiting
                // on an unknown code gets nothing back.
                return false;
        }
        // Every handled code replies, failures included, since each branch puts a status.
        send(msg.replyTo, what, reply);
        return true;
    }

    private void send(Messenger replyTo, int what, Bundle reply) {
        // A request sent without replyTo is still carried out; only its answer is dropped.
        if (replyTo == null) {
            return;
        }
        // The target is null because the answer travels through the caller's Messenger.
        Message answer = Message.obtain(null, what);
        answer.setData(reply);
        try {
            replyTo.send(answer);
        } catch (RemoteException e) {
            // A failed delivery, e.g. to a caller whose process has died, is only logged.
            Log.w("RequestService", "reply not delivered", e);
        }
    }

    private String apiUrl() {
        // The base URL; the helpers below either append paths to it or resolve against it.
        return getString(R.string.app_api_url);
    }

    private SharedPreferences appPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /** Puts REQUEST_STATUS (a 2xx answer) and RESPONSE (its body) for one HTTP call. */
    private void call(Request request, Bundle reply) {
        // try-with-resources closes the response, body included, after its text has been read.
        try (Response response = SDKUtility.HTTP.newCall(request).execute()) {
            reply.putBoolean(REQUEST_STATUS, response.isSuccessful());
            // A null body is stored as an empty string, so later reads of RESPONSE get a String,
            // not null.
            reply.putString(LibConstants.RESPONSE, response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            // A network failure gives false and an empty body, the same shape of reply as an HTTP
            // answer.
            reply.putBoolean(REQUEST_STATUS, false);
            reply.putString(LibConstants.RESPONSE, "");
        }
    }

    /** 1: the app config of a preview code. */
    private void loadApp(Bundle data, Bundle reply) {
        // Sends the code from ID and the app_details JSON text, or "{}" when there is none, as
        // form fields.
        FormBody body = new FormBody.Builder()
                .add("code", data.getString("ID", ""))
                .add("app_details", data.getString("app_details", "{}"))
                .build();
        call(new Request.Builder().url(apiUrl() + "app/preview").post(body).build(), reply);
    }

    /** 12: a page of the category "ID"'s products, sorted by "sort_by" and narrowed by "filters" (JSON). */
    private void loadCategoryProducts(Bundle data, Bundle reply) {
        // Defaults are page 1, 10 items, an empty sort and "{}" filters; addQueryParameter encodes
        // the filters JSON into the query.
        HttpUrl url = HttpUrl.get(apiUrl() + LibConstants.URL.PRODUCT_URL.substring(1) + data.getString("ID", "")).newBuilder()
                .addQueryParameter("page", String.valueOf(data.getInt("page", 1)))
                .addQueryParameter("limit", String.valueOf(data.getInt("limit", 10)))
                .addQueryParameter("sort_by", data.getString("sort_by", ""))
                .addQueryParameter("filters", data.getString("filters", "{}")).build();
        call(new Request.Builder().url(url).build(), reply);
    }

    /** 59: LimeSpot's recommendations (of the type under the "type" key) for the product "ID". */
    private void loadRecommendations(Bundle data, Bundle reply) {
        // A missing ID or type is sent as an empty parameter rather than left out.
        HttpUrl url = HttpUrl.get(apiUrl() + "limespot/recommendations").newBuilder()
                .addQueryParameter("id", data.getString("ID", ""))
                .addQueryParameter("type", data.getString(getString(R.string.type), "")).build();
        call(new Request.Builder().url(url).build(), reply);
    }

    private String storedCode() {
        // The stored preview code, or an empty string when none is saved; the badge, reload and
        // account requests all send it.
        return appPreferences().getString(getString(R.string.preview_activity_preview_code), "");
    }

    /** 31 (no TAG, the menu's refresh): the count on feature "31"'s badge, the app's notifications. */
    private void loadBadgeCount(Bundle reply) {
        HttpUrl url = HttpUrl.get(apiUrl() + "proxy").newBuilder().addQueryParameter("func", "getBadgeCount")
                .addQueryParameter("code", storedCode()).build();
        call(new Request.Builder().url(url).build(), reply);
        try {
            // The body is parsed even after a failed call; an empty body or one without count
            // throws, the status turns false and badgeCount keeps its old value.
            AppGlobals.badgeCount = new JSONObject(reply.getString(LibConstants.RESPONSE)).getInt("count");
        } catch (JSONException e) {
            reply.putBoolean(REQUEST_STATUS, false);
        }
    }

    /** 27 (the menu's refresh): the stored code's app config, loaded again and stored for the screens. */
    private void reloadApp(Bundle reply) {
        // Reuses loadApp with the stored code, so app_details falls back to "{}" here.
        Bundle data = new Bundle();
        data.putString("ID", storedCode());
        loadApp(data, reply);
        try {
            // Only a reply with an "app" key is stored and applied. A successful reply without it
            // stays true but changes nothing, and an unparsable one turns the status false.
            if (new JSONObject(reply.getString(LibConstants.RESPONSE)).has("app")) {
                appPreferences().edit().putString(getString(R.string.review_client_details), reply.getString(LibConstants.RESPONSE)).apply();
                new AppHelper(this).refreshAppConfig();
            }
        } catch (JSONException e) {
            reply.putBoolean(REQUEST_STATUS, false);
        }
    }

    /** 42: whether customers may, must or may not have accounts. */
    private void loadCustomerAccountSetting(Bundle reply) {
        HttpUrl url = HttpUrl.get(apiUrl() + "proxy" + LibConstants.URL.CUSTOMER_ACCOUNT_SETTINGS_URL)
                .newBuilder().addQueryParameter("code", storedCode()).build();
        call(new Request.Builder().url(url).build(), reply);
        try {
            // Catching Exception also turns e.g. a null appData or a missing key into a false
            // status.
            AppGlobals.appData.setCustomer_account(
                    new JSONObject(reply.getString(LibConstants.RESPONSE)).getString("customer_account"));
        } catch (Exception e) {
            reply.putBoolean(REQUEST_STATUS, false);
        }
    }

    /** 35: the code (tag_code) as the discount of the cart's checkout, which the cart keeps. */
    private void applyDiscount(Bundle data, Bundle reply) {
        // The request runs on the worker thread, and its response field is read once call returns.
        ApplyDiscountRequest request = new ApplyDiscountRequest(-1, null, this, data, null);
        try {
            request.call();
            reply.putBoolean(REQUEST_STATUS, true);
            reply.putString(LibConstants.RESPONSE, request.response);
        } catch (Exception e) {
            reply.putBoolean(REQUEST_STATUS, false);
            // On failure RESPONSE carries the exception's message, which may be null.
            reply.putString(LibConstants.RESPONSE, e.getMessage());
        }
    }

    /** 26: what the TAG names of the cart's checkout: its payment options (config), lines (list), or its order (complete). */
    private void checkoutAdmin(Bundle data, Bundle reply) {
        String tag = data.getString("TAG", "");
        CheckoutInfo checkout = CartHelper.getInstance(this).getCheckoutNew();
        // The checkout id and TAG form the path: for id "abc" and TAG "config" it is
        // CHECKOUT_ADMIN_URL + "abc/config.json"; with no checkout the id part is empty.
        Request.Builder request = new Request.Builder().url(HttpUrl.get(apiUrl()).resolve(
                LibConstants.URL.CHECKOUT_ADMIN_URL + (checkout == null ? "" : checkout.id) + "/" + tag + ".json"));
        if (tag.equals(getString(R.string.complete))) {
            // complete is the only TAG sent as a POST, with an empty body; the others are GETs.
            request.post(RequestBody.create(null, new byte[0]));
        }
        call(request.build(), reply);
        // TAG is echoed so the caller can tell which of the three answers this is.
        reply.putString("TAG", tag);
    }

    /** 45: the enabled gift card with a balance whose code ends as the typed one (its last four). */
    private void findGiftCard(Bundle data, Bundle reply) {
        String code = data.getString(getString(R.string.tag_code), "");
        // Only the last four characters go in the URL: "ABCD1234" asks for "1234", and a code
        // shorter than four is sent whole.
        HttpUrl url = HttpUrl.get(apiUrl()).resolve(LibConstants.URL.gift_card + code.substring(Math.max(0, code.length() - 4)));
        call(new Request.Builder().url(url).build(), reply);
        JSONObject card = null;
        try {
            JSONArray cards = new JSONObject(reply.getString(LibConstants.RESPONSE)).getJSONArray("gift_cards");
            // Stops at the first enabled card with a positive balance; a card without a balance
            // counts as 0 and is passed over.
            for (int i = 0; i < cards.length() && card == null; i++) {
                JSONObject found = cards.getJSONObject(i);
                card = found.optBoolean("enabled") && found.optDouble("balance", 0) > 0 ? found : null;
            }
        } catch (Exception e) {
            // A failed call or an unreadable body ends here with card still null, so the reply
            // below becomes the invalid-code message.
            Log.w("RequestService", "no gift card list", e);
        }
        // The status reports whether a card was found and replaces call's HTTP status.
        reply.putBoolean(REQUEST_STATUS, card != null);
        reply.putString(LibConstants.RESPONSE, card != null ? card.toString() : getString(R.string.gift_card_invalid, code));
    }

    /** 31 (TAG tag_buy_now): a checkout of the one item; RESPONSE is the checkout or the refusal. */
    private void buyNow(Bundle data, Bundle reply) {
        ShoppingCartItem item = data.getParcelable(getString(R.string.tag_buy_now_model));
        JSONObject checkout = new JSONObject();
        try {
            // Builds {"checkout":{"line_items":[{"variant_id":…,"quantity":…}]}} for the one item.
            checkout.put("checkout", new JSONObject().put("line_items", new JSONArray().put(new JSONObject()
                    .put("variant_id", item.getVariant_id()).put("quantity", item.getQuantity()))));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), checkout.toString());
        // replaceAll swaps a trailing slash for ".json", so a path ending "x/" becomes "x.json"; a
        // path without one is left unchanged.
        call(new Request.Builder().url(HttpUrl.get(apiUrl()).resolve(LibConstants.URL.CHECKOUT_ADMIN_URL.replaceAll("/$", ".json")))
                .post(body).build(), reply);
        try {
            // On success RESPONSE is narrowed to the checkout object; with no such object,
            // toString on the null throws and the catch keeps the whole reply.
            reply.putString(LibConstants.RESPONSE, new JSONObject(reply.getString(LibConstants.RESPONSE)).optJSONObject("checkout").toString());
        } catch (Exception ignored) {
            // A refusal keeps the server's answer, with its error_msg.
        }
    }

    /**
     * 9: the cart_item added (TAG add), or its line set to "ID" (tag_update) or removed (delete), if
     * its variant is one of its product's; the add message says how an add went.
     */
    private void updateCart(Bundle data, Bundle reply) {
        // Set before getParcelable so the Bundle can rebuild ShoppingCartItem, an app class, after
        // crossing the Messenger.
        data.setClassLoader(getClassLoader());
        String tag = data.getString("TAG", "");
        ShoppingCartItem item = data.getParcelable(getString(R.string.cart_item));
        // known holds only when the item's variant id is one of its product's variants; an unknown
        // variant fails every TAG.
        boolean known = item != null && Utility.getInstance(this)
                .getVariantByVariantId(item.getVariant_id(), item.getProduct().getVariantList()) != null;
        boolean add = tag.equals(getString(R.string.add));
        boolean update = tag.equals(getString(R.string.tag_update));
        // Any other TAG is never done, even for a known item.
        boolean done = known && (add || update || tag.equals(getString(R.string.delete)));
        if (done && add) {
            CartHelper.getInstance(this).addItem(item);
        } else if (done) {
            // An update sets the quantity to "ID" (0 when absent), and delete sets it to 0.
            CartHelper.getInstance(this).setQuantity(item, update ? data.getInt("ID") : 0);
        }
        reply.putBoolean(REQUEST_STATUS, done);
        reply.putString("TAG", tag);
        // The position is echoed back, -1 when the request had none.
        reply.putInt(LibConstants.PRODUCT_POSITION, data.getInt(LibConstants.PRODUCT_POSITION, -1));
        if (add) {
            // Only add replies carry the user message, keyed by the add string itself.
            reply.putString(getString(R.string.add), getString(done ? R.string.added_to_cart : R.string.cart_valiaton_failed));
        }
    }
}
