package ecommerce_166.android.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import ecommerce_166.android.app.activities.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main menu, opened with the start feature as extra "feature_json".
 */
public class MainMenuTypeThree extends BaseActivity {

    TextView menuTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        menuTitle = findViewById(R.id.menu_title);
        String feature = getIntent().getStringExtra("feature_json");
        try {
            menuTitle.setText(TextUtils.isEmpty(feature) ? "" : new JSONObject(feature).optString("name"));
        } catch (JSONException e) {
            menuTitle.setText("");
        }
    }
}
