/*
 * Builds a GET on the app's "proxy" endpoint with func=getConfig, the block name, the stored code
 * and every extra parameter. The request is sent when the Observable is subscribed, and the
 * handler then reads the reply's "config" object. KEYS decides which config keys fill the model's
 * four slots for each known name. value() converts each entry: an array becomes a list, an object
 * with "type" becomes an IntegrationsModel, and anything else passes through as it is. A name
 * missing from KEYS yields a model whose four slots are all null.
 */
package ecommerce.plobalapps.shopify.common;

import android.content.Context;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.PreferenceHelper;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import privaza.android.baselib.model.ConfigModel;
import privaza.android.baselib.model.IntegrationsModel;

/**
 * Loads one named settings block of the app (its "?func=getConfig" on the app-config API) and
 * hands its values to the observer as a ConfigModel: object1..object4 hold the block's keys
 * listed for that name below, a JSON list as an ArrayList, an integration (an object with a
 * "type") as an IntegrationsModel.
 */
public class GetConfigHandler {

    /**
     * Maps each block name to its config keys in slot order, where index 0 fills object1, and so
     * on. For example, "search" fills object1 from "integration" and object2 from
     * "category_feature", and leaves object3 and object4 null.
     */
    private static final Map<String, String[]> KEYS = new HashMap<>();

    static {
        KEYS.put("login", new String[]{"phone_option", "verification", "items"});
        KEYS.put("search", new String[]{"integration", "category_feature"});
        KEYS.put("search_product", new String[]{"integration", "query", "enabled"});
        KEYS.put("side_menu", new String[]{"categories", "menu_theme", "category_config"});
    }

    private final String apiUrl;
    private final String code;
    private final String name;
    private final JSONObject params;

    public GetConfigHandler(Context context, String name, JSONObject params) {
        this.apiUrl = context.getString(R.string.app_api_url);
        // The code is read once here, so a value stored after construction is never seen by this
        // handler.
        this.code = new PreferenceHelper().getStoredValue(context);
        this.name = name;
        this.params = params;
    }

    /** One ConfigModel, or an error when the app has no such block. */
    public Observable<ConfigModel> sendRequest() {
        return Observable.fromCallable(() -> {
            HttpUrl.Builder url = HttpUrl.get(apiUrl + "proxy").newBuilder()
                    .addQueryParameter("func", "getConfig").addQueryParameter("name", name)
                    .addQueryParameter("code", code);
            // Each key of params is appended as a query parameter carrying optString's text of its
            // value. params must not be null. A key named "func", "name" or "code" is sent a
            // second time rather than replacing the first.
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                url.addQueryParameter(key, params.optString(key));
            }
            try (Response response = SDKUtility.HTTP.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                // The body is read before the status check so that a refused call's IOException
                // carries the server's text.
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException(body);
                }
                // getJSONObject throws when "config" is absent or is not an object, and that fails
                // the Observable.
                JSONObject config = new JSONObject(body).getJSONObject("config");
                String[] keys = KEYS.containsKey(name) ? KEYS.get(name) : new String[0];
                ConfigModel model = new ConfigModel();
                model.object1 = value(config, keys, 0);
                model.object2 = value(config, keys, 1);
                model.object3 = value(config, keys, 2);
                model.object4 = value(config, keys, 3);
                return model;
            }
        });
    }

    private static Object value(JSONObject config, String[] keys, int index) {
        // An index past the name's key list, or a key absent from config, gives null.
        Object value = index < keys.length ? config.opt(keys[index]) : null;
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(((JSONArray) value).opt(i));
            }
            return list;
        }
        // Only objects that carry "type" become an IntegrationsModel; any other object is handed
        // on as a raw JSONObject.
        if (value instanceof JSONObject && ((JSONObject) value).has("type")) {
            return new IntegrationsModel((JSONObject) value);
        }
        return value;
    }
}
