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

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.ShoppingCartItem;
import privaza.android.baselib.utils.FavoritesManager;

/**
 * Answers the screens' requests off the main thread. A request is a Message whose what is the
 * request code and whose data is its Bundle; the reply goes to its replyTo with the same what,
 * REQUEST_STATUS and, where there is one, the RESPONSE text.
 */
public class RequestService extends Service {

    public static final String REQUEST_STATUS = "REQUEST_STATUS";

    private final OkHttpClient client = new OkHttpClient();
    private HandlerThread worker;
    private Messenger messenger;

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new HandlerThread("requests");
        worker.start();
        messenger = new Messenger(new Handler(worker.getLooper(), this::handle));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        worker.quitSafely();
        super.onDestroy();
    }

    private boolean handle(Message msg) {
        Bundle data = msg.getData();
        Bundle reply = new Bundle();
        int what = msg.what;
        switch (msg.what) {
            case 1:
                loadApp(data, reply);
                break;
            case 42:
                loadCustomerAccountSetting(reply);
                break;
            case 23:
                Utility.getInstance(this).logout();
                reply.putBoolean(REQUEST_STATUS, true);
                break;
            case 61:
                reply.putBoolean(REQUEST_STATUS, true);
                break;
            case 9:
                what = changeCart(data, reply);
                break;
            case 39:
                reply.putBoolean(REQUEST_STATUS, FavoritesManager.getInstance(this).load());
                what = 10;
                break;
            default:
                return false;
        }
        send(msg.replyTo, what, reply);
        return true;
    }

    private void send(Messenger replyTo, int what, Bundle reply) {
        if (replyTo == null) {
            return;
        }
        Message answer = Message.obtain(null, what);
        answer.setData(reply);
        try {
            replyTo.send(answer);
        } catch (RemoteException e) {
            Log.w("RequestService", "reply not delivered", e);
        }
    }

    private String apiUrl() {
        return getString(R.string.app_api_url);
    }

    private SharedPreferences appPreferences() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
    }

    /** Puts REQUEST_STATUS (a 2xx answer) and RESPONSE (its body) for one HTTP call. */
    private void call(Request request, Bundle reply) {
        try (Response response = client.newCall(request).execute()) {
            reply.putBoolean(REQUEST_STATUS, response.isSuccessful());
            reply.putString(LibConstants.RESPONSE, response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            reply.putBoolean(REQUEST_STATUS, false);
            reply.putString(LibConstants.RESPONSE, "");
        }
    }

    /** 1: the app config of a preview code. */
    private void loadApp(Bundle data, Bundle reply) {
        FormBody body = new FormBody.Builder()
                .add("code", data.getString("ID", ""))
                .add("app_details", data.getString("app_details", "{}"))
                .build();
        call(new Request.Builder().url(apiUrl() + "app/preview").post(body).build(), reply);
    }

    /**
     * 9: the cart line's variant (cart_item) added (TAG add: its quantity more; the reply's add
     * says so), set to "ID" (tag_update) or taken out (delete). A cart that cannot be changed is
     * answered as a failed request: what 4, REQUEST_STATUS false.
     */
    private int changeCart(Bundle data, Bundle reply) {
        data.setClassLoader(getClassLoader());
        ShoppingCartItem item = data.getParcelable(getString(R.string.cart_item));
        String tag = data.getString("TAG", "");
        FavoritesManager cart = FavoritesManager.getInstance(this);
        int quantity = tag.equals(getString(R.string.add)) ? cart.getCartQuantity(item.getProduct(), item.getVariantIndex()) + item.getQuantity()
                : tag.equals(getString(R.string.delete)) ? 0 : data.getInt("ID");
        try {
            cart.setCartQuantity(item.getProduct(), item.getVariantIndex(), quantity);
        } catch (IllegalStateException | JSONException e) {
            reply.putBoolean(REQUEST_STATUS, false);
            return 4;
        }
        reply.putString("TAG", tag);
        reply.putBoolean(REQUEST_STATUS, true);
        if (tag.equals(getString(R.string.add))) {
            reply.putString(getString(R.string.add), getString(R.string.cart_added, item.getProduct().getTitle()));
        }
        return 9;
    }

    /** 42: whether customers may, must or may not have accounts. */
    private void loadCustomerAccountSetting(Bundle reply) {
        String code = appPreferences().getString(getString(R.string.preview_activity_preview_code), "");
        HttpUrl url = HttpUrl.get(apiUrl() + "proxy" + LibConstants.URL.CUSTOMER_ACCOUNT_SETTINGS_URL)
                .newBuilder().addQueryParameter("code", code).build();
        call(new Request.Builder().url(url).build(), reply);
        try {
            AppGlobals.appData.setCustomer_account(
                    new JSONObject(reply.getString(LibConstants.RESPONSE)).getString("customer_account"));
        } catch (Exception e) {
            reply.putBoolean(REQUEST_STATUS, false);
        }
    }
}
