/*
 * Stand-in for com.shopify.buy3.QueryGraphCall of Shopify's Mobile Buy SDK: sends the query text
 * with its variables and reads the answer's "data" and "errors".
 */
package com.shopify.buy3;

import com.shopify.graphql.support.Error;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QueryGraphCall implements GraphCall<Storefront.QueryRoot> {
    private final GraphClient client;
    private final Storefront.QueryRootQuery query;

    QueryGraphCall(GraphClient client, Storefront.QueryRootQuery query) {
        this.client = client;
        this.query = query;
    }

    @Override
    public QueryGraphCall enqueue(GraphCall.Callback<Storefront.QueryRoot> callback) {
        Request request = new Request.Builder().url(client.endpoint)
                .header("X-Shopify-Storefront-Access-Token", client.accessToken)
                .post(RequestBody.create(MediaType.parse("application/json"), query.body())).build();
        client.httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Every failure here is a plain GraphError, told apart only by its message and
                // cause, while the real SDK reports network, HTTP and parse failures as separate
                // GraphError subclasses.
                callback.onFailure(new GraphError(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailure(new GraphError("HTTP " + r.code(), null));
                        return;
                    }
                    JSONObject answer = new JSONObject(r.body().string());
                    List<Error> errors = new ArrayList<>();
                    JSONArray list = answer.optJSONArray("errors");
                    for (int i = 0; list != null && i < list.length(); i++) {
                        errors.add(new Error(list.getJSONObject(i).optString("message")));
                    }
                    JSONObject data = answer.optJSONObject("data");
                    callback.onResponse(new GraphResponse<>(data == null ? null : new Storefront.QueryRoot(data), errors));
                } catch (JSONException e) {
                    callback.onFailure(new GraphError("Unreadable answer: " + e.getMessage(), e));
                }
            }
        });
        return this;
    }
}
