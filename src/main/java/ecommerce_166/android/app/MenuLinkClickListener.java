/*
 * Click handler that opens the menu link held in a JSON object through the activity's openLink.
 */
package ecommerce_166.android.app;

import android.view.View;

import org.json.JSONObject;

class MenuLinkClickListener implements View.OnClickListener {
    final JSONObject link;
    final MainMenuTypeThree activity;

    MenuLinkClickListener(MainMenuTypeThree activity, JSONObject link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        try {
            // link_type and id must be present, or getString throws and the click does nothing; a
            // missing title becomes an empty string through optString.
            this.activity.openLink(this.activity.getApplicationContext(), this.link.getString("link_type"), this.link.getString("id"), this.link.optString("title"));
        } catch (Exception unused) {
        }
    }
}
