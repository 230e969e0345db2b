/*
 * On create, reads the push token and starts IntercomTokenThread when it is non-empty, and fetches
 * deferred app link data when the Facebook SDK is initialized; the start button's
 * SplashStartClickListener takes over from there. startLoading signs in to the recommendation
 * service when AppGlobals enables it, and fetchConfig sends service request 1 with the stored ID
 * and the app details. onConfigReply runs on the main thread, stores the config and opens the main
 * menu type it names.
 */
package ecommerce_166.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;

import ecommerce.plobalapps.shopify.api.limespot.LimeSpotAuthTask;
import ecommerce.plobalapps.shopify.common.LibConstants;

import ecommerce_166.android.app.MainMenuTypeSeven;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.PreferenceHelper;
import ecommerce_166.android.app.provider.AppDetailsProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;

/**
 * The store build's first screen. Its start button loads the stored app: the LimeSpot
 * recommendation sign-in (when the stored config enables it) and the app config (service request
 * 1), then the main menu. The push token goes to Intercom on start.
 */
public class SplashActivity extends BaseActivity {

    Animation clickAnimation;
    LinearLayout startLayout;
    LinearLayout loadingLayout;
    PreferenceHelper preferenceHelper;
    boolean isLoadingStarted;
    String pushToken;
    /**
     * Its Handler uses the main looper, so onConfigReply can start activities and show messages.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::onConfigReply));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startLayout = findViewById(R.id.start_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        preferenceHelper = new PreferenceHelper();
        pushToken = appHelper.getPushToken();
        findViewById(R.id.start_button).setOnClickListener(new SplashStartClickListener(this));
        if (!TextUtils.isEmpty(pushToken)) {
            new IntercomTokenThread(this).start();
        }
        if (FacebookSdk.isInitialized()) {
            AppLinkData.fetchDeferredAppLinkData(this, new SplashAppLinkListener(this));
        }
    }

    /** Signs in to the recommendation service; its reply is broadcast to the screens that wait for it. */
    void startLoading() {
        if (AppGlobals.LimeSpot.enabled) {
            // Set before the request goes out, so other screens can see that a sign-in is in
            // flight; this class never clears it.
            AppGlobals.Flags.limespotApiCallRunning = true;
            new LimeSpotAuthTask(getApplicationContext()).authenticate()
                    .map(auth -> {
                        // A reply with no token field stores an empty string, which is still
                        // passed on under "token" to SplashLimespotBroadcastObserver.
                        AppGlobals.LimeSpot.token = auth.optString("token");
                        Bundle bundle = new Bundle();
                        bundle.putString("token", AppGlobals.LimeSpot.token);
                        return bundle;
                    })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SplashLimespotBroadcastObserver(this));
        }
    }

    void fetchConfig() {
        Bundle bundle = new Bundle();
        // The stored value comes from PreferenceHelper, and the app details are sent as a JSON
        // string.
        bundle.putString("ID", preferenceHelper.getStoredValue(this));
        bundle.putString("app_details", AppDetailsProvider.getInstance().getAppDetails(this).toString());
        sendRequest(1, bundle, messenger);
    }

    /** A loaded config is kept and opens its main menu; otherwise the server's message. */
    private boolean onConfigReply(Message msg) {
        // A missing response becomes "", whose parse throws and shows base_url_failure.
        String response = msg.getData().getString(LibConstants.RESPONSE, "");
        try {
            JSONObject reply = new JSONObject(response);
            if (reply.optInt("status") != 200) {
                // Example: {"status":404,"message":"x"} has no error_msg, so "x" is shown and the
                // splash stays open.
                showMessage(reply.optString("error_msg", reply.optString("message")));
                return true;
            }
            // refreshAppConfig runs after the save, and AppGlobals.appData is read only after
            // both.
            savePreference(getString(R.string.review_client_details), response);
            appHelper.refreshAppConfig();
            // A menu_type of "7" in any case opens MainMenuTypeSeven; every other value, null
            // included, opens MainMenuTypeThree.
            Intent menu = new Intent(this, "7".equalsIgnoreCase(AppGlobals.appData.getMenu_type())
                    ? MainMenuTypeSeven.class : MainMenuTypeThree.class);
            menu.putExtra("feature_json", appHelper.getFeatureJson(AppGlobals.appData.getStart_feature()));
            startActivity(menu);
            // finish removes the splash from the back stack, so back from the menu does not return
            // to it.
            finish();
        } catch (Exception e) {
            showMessage(getString(R.string.base_url_failure));
        }
        return true;
    }
}
