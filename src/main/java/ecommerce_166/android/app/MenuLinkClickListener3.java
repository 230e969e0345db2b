package ecommerce_166.android.app;

import android.view.View;

import org.json.JSONObject;

class MenuLinkClickListener3 implements View.OnClickListener {
    final MainMenuTypeThree activity;
    final JSONObject link;

    MenuLinkClickListener3(MainMenuTypeThree mainMenuTypeThree, JSONObject jSONObject) {
        this.activity = mainMenuTypeThree;
        this.link = jSONObject;
    }

    @Override
    public void onClick(View view) {
        try {
            // Both "link_type" and "id" must be present. If either is missing, getString throws
            // and the tap has no effect.
            this.activity.openLink(this.activity.getApplicationContext(), this.link.getString("link_type"), this.link.getString("id"), this.link.optString("title"));
        } catch (Exception unused) {
        }
    }
}
