/*
 * Runs the preview shell: on first launch it plays an intro animation and a code-entry form, and
 * once a code is stored it goes straight to a splash screen and reloads that app. onCreate binds
 * views, opens the package-named preferences file and picks a path by whether a preview code is
 * stored. A submitted code goes out as request 1 through the bound service, and every reply comes
 * back to MessageHandler through the activity's Messenger. MessageHandler then dispatches by
 * message code: 1 parses the app config, 24 schedules navigation and 60 opens the main menu.
 * onServiceBound replays any cached config before requesting a fresh one. The preferences file,
 * AppGlobals.appData and the single progressDialog are state shared by every path.
 */
package ecommerce_166.android.app.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import ecommerce.plobalapps.shopify.api.limespot.LimeSpotAuthTask;
import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.MainMenuTypeSeven;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.provider.AppDetailsProvider;
import ecommerce_166.android.app.services.TokenRegistrationTask;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;
import io.intercom.android.sdk.push.IntercomPushClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.common.ErrorReportTask;

public class PreviewActivity extends BaseActivity {

    /**
     * Editor on the same preferences file as editor below; both handles write to one store.
     */
    private SharedPreferences.Editor appEditor;
    EditText codeEditText;
    private RelativeLayout splashLayout;
    private RelativeLayout appLayout;
    ImageView centerLogo;
    private String pushToken;
    private ProgressBar progressLoader;
    private ProgressDialog progressDialog;
    private Messenger messenger;
    private AppDetailsProvider appDetailsProvider;
    SplashViews splashViews;
    ImageView topViewOne;
    ImageView topImage;
    ImageView topViewIcon;
    ImageView bottomImageOne;
    ImageView bottomImageTwo;
    ImageView topViewTwo;
    ImageView iconSix;
    ImageView animatedView;
    ScaleAnimation scaleAnimation;
    ScaleAnimation scaleUpAnimation;
    ScaleAnimation scaleDownAnimation;
    Animation zoomAnimation;
    Animation slideOutAnimation;
    TextView cybermileText;
    TextView newText;
    TextView androidText;
    TextView footerText;
    TextView optimizationText;
    TextView scalableText;
    private TextView springsText;
    private TextView tabText;
    private TextView tabTextTwo;
    private TextView tabEditText;
    private TextView hintText;
    Button continueButton;
    LinearLayout childLayout;
    private LinearLayout footerLayout;
    private LinearLayout gridLayout;
    private LinearLayout bottomLayout;
    private LinearLayout fieldLayout;
    ScaleAnimation pulseAnimation;
    float offsetX;
    Animation thirdStepAnimation;
    Animation firstStepAnimation;
    Animation secondStepAnimation;
    Button submitButton;
    private SharedPreferences preferences;
    private SharedPreferences appPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Compared with "1" in onServiceBound to decide whether the logo is loaded; handleAppResponse
     * overwrites it from theme_json when that key is present, otherwise the previous value stays.
     */
    String showLogoOnSplash = "1";
    private String splashMode = "1";
    private boolean previewLoaded = false;
    boolean animationStarted = false;
    private Map<String, String> params = new HashMap<>();
    /**
     * Set from the trimmed input in onSubmitCode, written to preferences on a 200 reply and sent
     * as an extra in the free-trial broadcast.
     */
    String previewCode = "";
    /**
     * Becomes true only when onCreate finds no stored preview code and starts the intro animation.
     */
    boolean isFirstLaunch = false;
    /**
     * Set in onServiceBound when the stored code equals one fixed sample code.
     */
    boolean isSampleApp = false;

    /**
     * Starts the home launcher instead of calling super, so back never finishes this activity; it
     * stays in its task behind the home screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Must run before the preference check below, because that branch and startIntroAnimations
        // use the views bound here.
        bindViews();
        AppGlobals.appData.setIs_preview_app(true);
        centerLogo = findViewById(R.id.center_logo);
        progressLoader = findViewById(R.id.progress_loader);
        splashLayout = findViewById(R.id.splash_layout);
        appLayout = findViewById(R.id.app_layout);
        // Created before any sendRequest call, since every request hands this Messenger to the
        // service and replies arrive on MessageHandler.
        messenger = new Messenger(new MessageHandler());
        appDetailsProvider = AppDetailsProvider.getInstance();

        // Both preference handles open the same file (the package name, MODE_PRIVATE),
        // so writes through either editor land in the same store.
        appPreferences = getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        appEditor = appPreferences.edit();

        preferences = this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        editor = preferences.edit();
        if (preferences != null) {
            if (TextUtils.isEmpty(preferences.getString(getString(R.string.preview_activity_preview_code), ""))) {
                //No preview code stored yet: launch the intro animation
                isFirstLaunch = true;
                startIntroAnimations();
            } else {
                appLayout.setVisibility(View.VISIBLE);
                childLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.GONE);
            }
        }
        // -1 marks "never written", so the first-launch time is stored once and kept. It is saved
        // in seconds: 5,000 ms becomes 5.
        if (preferences.getLong("first_launch", -1) == -1) {
            Date date = new Date();   // given date
            Calendar calendar = Calendar.getInstance(); // creates a new calendar instance
            calendar.setTime(date);   // assigns calendar to given date
            long current_date = (TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis()));
            editor.putLong("first_launch", current_date);
            editor.commit();
        }
        // May be replaced straight away by checkPlayServices, which reads the token again and
        // registers it.
        pushToken = appHelper.getPushToken();

        checkPlayServices();

        // Built here because onServiceBound hands its two Picasso targets the splash and logo
        // images.
        splashViews = new SplashViews();

        // A force-update message saved from an earlier 426 reply is shown again on every launch
        // until the preferences are cleared.
        if (!TextUtils.isEmpty(preferences.getString(getString(R.string.preview_force_update), ""))) {
            showForceUpdateMessage(preferences.getString(getString(R.string.preview_force_update), ""));
        }

        submitButton.setOnClickListener(new SubmitClickListener(this));

        // Any exception from the sync is swallowed so onCreate always finishes.
        startBackgroundTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intercom.client().handlePushMessage();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.preview_main_color));

        }
        // The header view inherited from BaseActivity is hidden on every start.
        headerView.setVisibility(View.GONE);
    }

    /**
     * Message 24 only schedules the delayed navigation; the message content is not read.
     */
    private void onSplashMessage(Message msg) {
        navigateAfterDelay();
    }


    /**
     * Builds three slide-up animations from the same resource and starts only the first, on
     * androidText. The second and third run only if the listeners start them, since each listener
     * is handed the next animation in the chain.
     */
    final void runTextAnimation() {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_enter);
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_enter);

        androidText.startAnimation(slideUp);
        slideUp.setAnimationListener(new FirstTextSlideListener(this, fadeOut));
        Animation slideUpNext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_enter);
        fadeOut.setAnimationListener(new SecondTextSlideListener(this, slideUpNext));
        slideUpNext.setAnimationListener(new LastTextSlideListener(this));
    }

    /**
     * Matches only the exact density buckets listed. Any other value falls through to "Not perfect
     * density", which bindViews, startIntroAnimations and animateLogoForDensity compare by string.
     * For example, 320 dpi gives "XHDPI", while 420 dpi or 640 dpi gives the default.
     */
    private String getDensityName() {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        String densityName;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                densityName = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityName = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityName = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityName = "XHDPI";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                densityName = "XXHDPI";
                break;
            default:
                densityName = "Not perfect density";
        }
        return densityName;
    }


    /**
     * Check if the device has Google Play Services
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());

        // Without Play Services the token keeps the value read from appHelper and is never
        // registered here.
        if (result == ConnectionResult.SUCCESS) {
            pushToken = fetchPushToken();
        }
    }

    /**
     * Hides the keyboard, then validates the trimmed input: " abc " is sent as "abc", and blank
     * input only shows a toast. The reply to request 1 arrives later as message 1 and is handled
     * by handleServerResponse.
     */
    final void onSubmitCode() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
        if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
            Toast.makeText(this, "Please Enter Code", Toast.LENGTH_SHORT).show();
        } else {
            previewCode = codeEditText.getText().toString().trim();
            // Saved before the network check, so it is recorded even when the device is offline.
            savePreference("is_first_launch", "is_first_launch");

            // checks if network  is connected
            if (connectionChecker.isConnected()) {
                // One dialog is reused across requests. It is not cancelable, so only the response
                // handlers close it.
                if (progressDialog == null)
                    progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("app_details", appDetailsProvider.getAppDetails(getApplicationContext()).toString());
                // The service reads the code from the "ID" key and the device and app info from
                // "app_details".
                bundle.putString("ID", previewCode);

                sendRequest(1, bundle);

                onPreviewReady();
            } else {
                showMessage(getString(R.string.check_internet));

            }
        }
    }

    /**
     * Runs a chain of slide-up animations that starts on childLayout; each listener receives the
     * next animation to run. handleServerResponse calls this once client details are cached.
     */
    private void animateFormOut() {
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        Animation slideUpThird = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        Animation slideUpFourth = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);

        childLayout.startAnimation(slideUp);
        slideUp.setAnimationListener(new FormSlideListener(this, slideUpThird));
        slideUpThird.setAnimationListener(new FormSlideNextListener(this, slideUpFourth));
        slideUpFourth.setAnimationListener(new FormSlideLastListener(this));
    }


    /**
     * Slides along X between offsetX-50 and offsetX-100 pixels for 2 s and then back, without end.
     * For example, offsetX 200 moves between 150 and 100. fillAfter keeps the last position if it
     * is stopped.
     */
    final TranslateAnimation createWobbleAnimation() {
        TranslateAnimation animation = new TranslateAnimation(offsetX - 50f, offsetX - 100f, 0f, 0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Mirror of the wobble on the negative side: offsetX 200 moves between -220 and -180,
     * repeating in reverse without end.
     */
    final TranslateAnimation createDriftAnimation() {
        TranslateAnimation animation = new TranslateAnimation(-(offsetX + 20f), -(offsetX - 20f), 0f, 0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Narrower negative swing: offsetX 200 moves between -130 and -100 over 2 s, repeating without
     * end.
     */
    final TranslateAnimation createShiftAnimation() {
        TranslateAnimation animation = new TranslateAnimation(-(offsetX - 70f), -(offsetX - 100f), 0f, 0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }


    private void startBackgroundTask() {
        try {
            appHelper.syncInBackground();
        } catch (Exception ex) {

        }
    }

    /**
     * Looks up every view once; iconSix and animatedView are aliases of already bound views, not
     * separate lookups. The sizes set for HDPI are raw pixels, not dp. Any exception is passed to
     * ErrorReportTask with code 810.
     */
    private void bindViews() {
        try {

            topViewOne = findViewById(R.id.top_view_one);
            topImage = findViewById(R.id.top_image);
            topViewIcon = findViewById(R.id.top_view_icon);
            bottomImageOne = findViewById(R.id.bottom_image_one);
            bottomImageTwo = findViewById(R.id.bottom_image_two);
            topViewTwo = findViewById(R.id.top_view_two);
            iconSix = topViewIcon;
            animatedView = topViewOne;
            newText = findViewById(R.id.new_text);
            cybermileText = findViewById(R.id.cybermile_text);
            continueButton = findViewById(R.id.continue_button);
            androidText = findViewById(R.id.android_text);
            footerText = findViewById(R.id.footer_text);
            optimizationText = findViewById(R.id.optimization_text);
            scalableText = findViewById(R.id.scalable_text);
            springsText = findViewById(R.id.springs_text);
            tabText = findViewById(R.id.tab_text);
            tabTextTwo = findViewById(R.id.tab_text_two);
            tabEditText = findViewById(R.id.tab_edit_text);
            submitButton = findViewById(R.id.submit_button);
            codeEditText = findViewById(R.id.code_edit_text);
            childLayout = findViewById(R.id.child_layout);
            bottomLayout = findViewById(R.id.bottom_layout);
            fieldLayout = findViewById(R.id.field_layout);
            gridLayout = findViewById(R.id.grid_layout);
            footerLayout = findViewById(R.id.footer_layout);
            hintText = findViewById(R.id.hint_text);
            String device_density = getDensityName();
            if (device_density.equalsIgnoreCase("HDPI")) {
                springsText.setVisibility(View.GONE);
                tabText.setVisibility(View.GONE);
                topViewOne.getLayoutParams().width = 260;
                topViewOne.getLayoutParams().height = 260;
                topImage.getLayoutParams().width = 200;
                topImage.getLayoutParams().height = 220;
            } else if (device_density.equalsIgnoreCase("Not perfect density")) {
                footerLayout.setVisibility(View.VISIBLE);
                springsText.setVisibility(View.VISIBLE);
            }

            // Both the keyboard action on the code field and the continue button get listeners
            // that receive this activity.
            codeEditText.setOnEditorActionListener(new CodeEditorActionListener(this));
            continueButton.setOnClickListener(new ContinueClickListener(this));
        } catch (Exception ex) {
            new ErrorReportTask(
                    PreviewActivity.this, ex, "810",
                    "YOUR_ERROR_REPORT_KEY", PreviewActivity.class.getSimpleName()
            );
        }
    }

    /**
     * Does nothing without a client id. If either the email or the Intercom user id is empty, the
     * user is registered by client id alone; otherwise both are used. The push token is read again
     * if it is still empty and is sent to Intercom only when non-empty.
     */
    final void registerIntercomUser() {
        try {
            if (!TextUtils.isEmpty(AppGlobals.appData.getClient_id())) {


                if (TextUtils.isEmpty(AppGlobals.appData.getEmail()) || TextUtils.isEmpty(AppGlobals.appData.getIntercom_user_id())) {

                    Intercom.client().
                            registerIdentifiedUser(Registration.create()
                                    .withUserId(AppGlobals.appData.getClient_id()));
                } else {
                    Intercom.client().
                            registerIdentifiedUser(Registration.create()
                                    .withUserId(AppGlobals.appData.getIntercom_user_id())
                                    .withEmail(AppGlobals.appData.getEmail()));
                }

                Intercom.client().setLauncherVisibility(Intercom.Visibility.VISIBLE);

                if (TextUtils.isEmpty(pushToken)) {
                    pushToken = appHelper.getPushToken();
                }
                if (!TextUtils.isEmpty(pushToken)) {
                    new IntercomPushClient().sendTokenToIntercom
                            (getApplication(), pushToken);
                }
            }

        } catch (Exception ex) {
            new ErrorReportTask(
                    PreviewActivity.this, ex, "810",
                    "YOUR_ERROR_REPORT_KEY", PreviewActivity.class.getSimpleName()
            ).execute();
        }
    }

    /**
     * Moves topViewOne and topImage down by density-specific pixel offsets: XHDPI 130/200, XXHDPI
     * 170/280, HDPI 50/40 and unmatched densities 240/400. LDPI and MDPI get no move. The runnable
     * receives the density name and runs 100 ms later on this thread's Looper, so this must be
     * called from a thread that has one.
     */
    final void animateLogoForDensity() {
        Handler handle = new Handler();
        String device_density = getDensityName();
        if (device_density.equalsIgnoreCase("XHDPI")) {
            topViewOne.animate().translationY(130);
            topImage.animate().translationY(200);
            tabEditText.setVisibility(View.VISIBLE);
        } else if (device_density.equalsIgnoreCase("Not perfect density")) {
            topViewOne.animate().translationY(240);
            topImage.animate().translationY(400);
            tabEditText.setVisibility(View.VISIBLE);
        } else if (device_density.equalsIgnoreCase("HDPI")) {
            springsText.setVisibility(View.VISIBLE);
            tabTextTwo.setVisibility(View.VISIBLE);
            topViewOne.animate().translationY(50);
            topImage.animate().translationY(40);
        } else if (device_density.equalsIgnoreCase("XXHDPI")) {
            topViewOne.animate().translationY(170);
            topImage.animate().translationY(280);
            tabEditText.setVisibility(View.VISIBLE);
        }

        handle.postDelayed(new DensityAnimationRunnable(this, device_density), 100);
    }


    /**
     * Builds every stage of the intro and links the stages through listeners, then starts only
     * logo_animation on topViewOne. All listeners are attached before that final startAnimation,
     * so no stage can end before its successor is set up.
     */
    private void startIntroAnimations() {
        String device_density = getDensityName();
        // HDPI and XXHDPI hide the hint; every other density shows the footer instead.
        if (device_density.equalsIgnoreCase("HDPI") || device_density.equalsIgnoreCase("XXHDPI")) {
            hintText.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }
        topViewOne.setVisibility(View.VISIBLE);
        Animation logo_animation = AnimationUtils.loadAnimation(this, R.anim.logo_zoom);
        logo_animation.setAnimationListener(new LogoZoomListener(this));
        // Shrinks to 90% around the view's centre in 200 ms; scaleUpAnimation reverses it from 0.9
        // back to 1.0.
        scaleDownAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleDownAnimation.setDuration(200);
        scaleDownAnimation.setFillAfter(true);
        scaleDownAnimation.setAnimationListener(new ScaleDownListener(this));
        scaleUpAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleUpAnimation.setDuration(200);
        scaleUpAnimation.setFillAfter(true);
        zoomAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);

        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_enter);
        Animation slideOutNext = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_enter);
        firstStepAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.step_one);
        // The three step animations have their durations forced to 300 ms, overriding whatever the
        // resource sets.
        firstStepAnimation.setDuration(300);
        firstStepAnimation.setFillAfter(true);
        scaleUpAnimation.setAnimationListener(new ScaleUpListener(this));
        thirdStepAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.step_three);
        thirdStepAnimation.setDuration(300);
        thirdStepAnimation.setFillAfter(true);
        zoomAnimation.setAnimationListener(new ZoomListener(this));
        slideOutAnimation.setAnimationListener(new SlideOutListener(this, slideOutNext));
        Animation zoomOutFirst = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        Animation zoomOutSecond = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        Animation zoomOutThird = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        slideOutNext.setAnimationListener(new SlideOutNextListener(this, zoomOutSecond, zoomOutFirst, zoomOutThird));
        firstStepAnimation.setAnimationListener(new FirstStepListener(this));
        secondStepAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.step_two);
        secondStepAnimation.setDuration(300);
        secondStepAnimation.setFillAfter(true);
        thirdStepAnimation.setAnimationListener(new ThirdStepListener(this));
        secondStepAnimation.setAnimationListener(new SecondStepListener(this));
        topViewOne.startAnimation(logo_animation);
    }

    /**
     * Posts NavigateRunnable after 1200 ms on a Handler bound to the calling thread.
     */
    private void navigateAfterDelay() {
        new Handler().postDelayed(new NavigateRunnable(this), 1200);
    }


    /**
     * Opens the main menu activity
     */
    final void openMainMenu() {
        // Request 61 is sent with no data before the switch; no reply to it is handled in
        // MessageHandler.
        sendRequest(61, null);

        // Only menu type "7" (case-insensitive) opens MainMenuTypeSeven. An empty, missing or any
        // other type opens MainMenuTypeThree. Both pass the start feature's JSON and call finish,
        // so back cannot return here.
        if (!TextUtils.isEmpty(AppGlobals.appData.getMenu_type()) && AppGlobals.appData.getMenu_type().equalsIgnoreCase("7")) {
            Intent mainMenuActivity = new Intent(this, MainMenuTypeSeven.class);
            mainMenuActivity.putExtra("feature_json", appHelper.getFeatureJson(AppGlobals.appData.getStart_feature()));
            startActivity(mainMenuActivity);
            overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
            finish();
        } else {
            Intent mainMenuActivity = new Intent(this, MainMenuTypeThree.class);
            mainMenuActivity.putExtra("feature_json", appHelper.getFeatureJson(AppGlobals.appData.getStart_feature()));
            startActivity(mainMenuActivity);
            overridePendingTransition(R.anim.slide_up_enter, R.anim.slide_up_exit);
            finish();
        }
    }

    /**
     * Reads the push token and, if present, registers it in the background.
     */
    public String fetchPushToken() {
        pushToken = appHelper.getPushToken();
        if (!TextUtils.isEmpty(pushToken)) {
            new TokenRegistrationTask(
                    this.getApplicationContext(), pushToken, appHelper.getDeviceId()
            ).execute();
        }

        return pushToken;
    }

    /**
     * Reads the request status of the message
     *
     * @param msg Parcelable Message containing the status and message/Error message
     */
    private void checkRequestStatus(Message msg) {
        try {
            Bundle responseData = msg.getData();
            boolean success = responseData.getBoolean("REQUEST_STATUS");
        } catch (Exception ex) {
            new ErrorReportTask(
                    PreviewActivity.this, ex, "810",
                    "YOUR_ERROR_REPORT_KEY", PreviewActivity.class.getSimpleName()
            ).execute();
        }
    }

    /**
     * Sends the same request 1 as onSubmitCode, but takes the code as an argument and leaves the
     * previewCode field as it is. is_first_launch is saved only when the device is connected.
     */
    private void loadPreviewApp(String previewCode) {

        //check if network is available
        if (connectionChecker.isConnected()) {
            savePreference("is_first_launch", "is_first_launch");
            //connected
            if (progressDialog == null)
                progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("app_details", appDetailsProvider.getAppDetails(getApplicationContext()).toString());
            bundle.putString("ID", previewCode);

            sendRequest(1, bundle);

            onPreviewReady();


        } else {
            //not connected to internet
            showMessage(getString(R.string.check_internet));
        }


    }

    /**
     * Shrinks to half size around a pivot at the horizontal centre and 1.1 times the view's
     * height, just below its bottom edge, so the view contracts downward. The duration is in
     * milliseconds, for example 300.
     */
    public ScaleAnimation createScaleAnimation(int duration) {

        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.1f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }


    private void onPreviewReady() {
    }

    /**
     * Every request from this activity goes through BaseActivity with this activity's Messenger,
     * so replies come back to MessageHandler.
     */
    @Override
    public void sendRequest(int what, Bundle data) {
        sendRequest(what, data, messenger);
    }

    /**
     * Handles response from Server
     *
     * @param response Response from the server
     *                 Adds data to {@link SharedPreferences} with the update key based on response of each request
     */
    private void handleAppResponse(String response, boolean fromServer) {
        try {

            //Dismiss the Progress dialog Box
            if (progressDialog != null) {
                // The dialog is closed first, so every branch below runs with it dismissed.
                progressDialog.cancel();
            }
            if (!TextUtils.isEmpty(response)) {

                JSONObject jsonResponse = new JSONObject(response);
                int error = jsonResponse.getInt("error");
                int status = jsonResponse.getInt("status");

                // Only status 200 with error 0 counts as success. Other combinations fall through
                // to the 426, 402 or generic branches below.
                if (status == 200 && error == 0) {
                    AppGlobals.appData.setIs_free_trial_expired(false);
                    //Storing preview code to cache
                    if (!TextUtils.isEmpty(previewCode))
                        editor.putString(getString(R.string.preview_activity_preview_code), previewCode);
                    // The commit runs even when previewCode is empty; only the put is guarded.
                    editor.commit();
                    JSONObject appResponse = jsonResponse.getJSONObject("app");
                    Bundle data = new Bundle();
                    // With no customer account value, request 42 is sent. With the disabled value
                    // and a logged-in user, request 23 is sent. Any other value sends nothing.
                    if (TextUtils.isEmpty(AppGlobals.appData.getCustomer_account())) {
                        sendRequest(42, data);
                    } else if (AppGlobals.appData.getCustomer_account().equals(getString(R.string.disabled)) &&
                            Utility.getInstance(this.getApplicationContext()).IsUserLoggedIn()) {
                        sendRequest(23, null);
                    }

                    // When fromServer is true (a fresh server reply), the config is saved only if
                    // modified_date differs from the stored one or is absent; a cached replay
                    // (fromServer false) keeps save true and refreshes the config without storing
                    // it again.
                    boolean save = true;
                    if (fromServer) {
                        save = false;
                        if (appResponse.has("modified_date")) {
                            String modified_date = appResponse.getString("modified_date");
                            // For example, with "A" stored, an incoming "B" stores the reply,
                            // stores "B" and broadcasts. An incoming "A" leaves save false, so the
                            // config is neither stored nor refreshed.
                            if (!modified_date.equals(preferences.getString("modified_date", ""))) {
                                save = true;
                                editor.putString(getString(R.string.review_client_details), response);
                                editor.putString("modified_date", modified_date);
                                editor.commit();
                                // LocalBroadcastManager delivers only to receivers registered in
                                // this process.
                                Intent updateIntent = new Intent("init_update_broadcast");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(updateIntent);
                            }
                        } else {
                            save = true;
                            editor.putString(getString(R.string.review_client_details), response);
                            editor.commit();
                            Intent updateIntent = new Intent("init_update_broadcast");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(updateIntent);
                        }
                    }

                    if (save) {
                        appHelper.refreshAppConfig();
                    }
                    //Reading the splash logo flag from the theme data
                    JSONObject themeJsonResponse = appResponse.getJSONObject("theme_json");

                    if (themeJsonResponse.has("show_logo_on_splash")) {
                        showLogoOnSplash = themeJsonResponse.getString("show_logo_on_splash");
                    }


                    // Authentication is allowed when there is no token, or when the current time
                    // in millis has reached the stored expiry. A missing expiry defaults to 0, so
                    // it always allows. The flag is set before subscribing so that a second reply
                    // cannot start another authentication while it stays set. The work is
                    // subscribed on the io scheduler and observed on the main thread.
                    if (AppGlobals.LimeSpot.enabled) {
                        long expires = System.currentTimeMillis();

                        long firstlaunchdate = basePreferences.getLong("LIMESPOTEXPIRE_DATE",
                                0);

                        boolean canCallLimespotAuth = TextUtils.isEmpty(AppGlobals.LimeSpot.token)
                                || expires >= firstlaunchdate;

                        if (canCallLimespotAuth && !AppGlobals.LimeSpot.authInProgress) {
                            AppGlobals.LimeSpot.authInProgress = true;
                            LimeSpotAuthTask bindingauth = new LimeSpotAuthTask(getApplicationContext());
                            bindingauth.authenticate()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new LimeSpotAuthObserver(this));
                        }
                    }

                    // dependency_json is optional, but once it is present its "ecomm" object and
                    // "platform" string are required; without them the catch runs.
                    if (appResponse.has("dependency_json")) {
                        JSONObject dependencyObject = appResponse.getJSONObject("dependency_json");
                        JSONObject ecom_dependency_json = dependencyObject.getJSONObject("ecomm");
                        String platform = ecom_dependency_json.getString("platform");
                        AppGlobals.appData.setPlatform(platform);
                        appDetailsProvider.saveDependency(getApplicationContext(), ecom_dependency_json);
                    }

                } else if (status == 426 && error == 1) {
                    if (!jsonResponse.isNull("message")) {
                        String forceUpdateMessage = jsonResponse.getString("message");
                        editor.putString(getString(R.string.preview_force_update), forceUpdateMessage);
                        editor.commit();
                        showForceUpdateMessage(forceUpdateMessage);
                    }

                } else if (status == 402 && error == 1) {
                    editor.clear();
                    editor.commit();
                    AppGlobals.appData.setIs_free_trial_expired(true);
                    String message_trial = jsonResponse.getString("message");
                    String error_msg = jsonResponse.getString("error_msg");
                    Intent intent = new Intent();
                    intent.setAction("custom.intent.action.FreeTrial");
                    intent.putExtra("message", message_trial);
                    intent.putExtra("error_msg", error_msg);
                    intent.putExtra("error_code", "");
                    intent.putExtra(getString(R.string.preview_activity_preview_code), previewCode);
                    sendBroadcast(intent);
                } else {
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }

                    // A reply without error_msg throws here and ends in the catch's generic
                    // failure message.
                    showMessage(jsonResponse.getString("error_msg"));
                }

            } else {
                //Fetching data from client details from cache
                String clientDetails = preferences.getString(getResources().getString(R.string.review_client_details), "");
                // An empty reply falls back to the cached client details, replayed with fromServer
                // false. The cached value is non-empty, so this recursion goes only one level
                // deep.
                if (!TextUtils.isEmpty(clientDetails)) {
                    handleAppResponse(clientDetails, false);
                } else {
                    showMessage(getString(R.string.base_url_failure));
                }
            }

        } catch (Exception ex) {
            showMessage(getString(R.string.base_url_failure));
            new ErrorReportTask(
                    PreviewActivity.this, ex, "810",
                    "YOUR_ERROR_REPORT_KEY", PreviewActivity.class.getSimpleName()
            ).execute();
        }
    }

    /**
     * Does nothing when no client details are cached, so the code-entry form stays for the user.
     * Otherwise it replays the cache with fromServer false, loads the splash image and, when
     * showLogoOnSplash is "1", the logo, then hides the form. handleAppResponse has just cancelled
     * the dialog, so it is shown again until the fresh request 1 is answered.
     */
    @Override
    protected void onServiceBound(ComponentName name, IBinder service) {
        if (!TextUtils.isEmpty(preferences.getString(getString(R.string.review_client_details), ""))) {
            handleAppResponse(preferences.getString(getString(R.string.review_client_details), ""), false);
            // The targets are SplashViews fields, not locals, because Picasso keeps only weak
            // references to targets; a local target could be collected before the image arrives.
            Picasso.with(this)
                    .load(AppGlobals.appData.getSplash_path())
                    .into(splashViews.splashTarget);

            if (showLogoOnSplash.equals("1")) {
                Picasso.with(this)
                        .load(AppGlobals.appData.getLogo_path())
                        .into(splashViews.logoTarget);
            }
            codeEditText.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            childLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            fieldLayout.setVisibility(View.GONE);

            appLayout.setVisibility(View.VISIBLE);
            if (progressDialog == null)
                progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
            String p_code = preferences.getString(getString(R.string.preview_activity_preview_code), "");
            // No request is sent when the stored code is empty, and the dialog stays open.
            if (!TextUtils.isEmpty(p_code)) {
                if (p_code.equals("plobalsampleapp")) {
                    isSampleApp = true;
                }
                Bundle bundle = new Bundle();
                bundle.putString("app_details", appDetailsProvider.getAppDetails(PreviewActivity.this).toString());
                bundle.putString("ID", p_code);
                sendRequest(1, bundle);
            }
        }
    }

    /**
     * Handles the app load response received from the service.
     * @param msg Recieved msg from service.
     */
    private void handleServerResponse(Message msg) {
        Bundle responseData = msg.getData();
        boolean success = responseData.getBoolean("REQUEST_STATUS");
        String response = responseData.getString("RESPONSE", "");
        //Check whether the transaction was success or not
        if (success) {
            try {
                handleAppResponse(response, true);
                String clientDetails = preferences.getString(getResources().getString(R.string.review_client_details), "");

                if (!TextUtils.isEmpty(clientDetails)) {
                    animateFormOut();

                }
            } catch (Exception ex) {
                new ErrorReportTask(
                        PreviewActivity.this, ex, "810",
                        "YOUR_ERROR_REPORT_KEY", PreviewActivity.class.getSimpleName()
                ).execute();
                showMessage(getString(R.string.unexpected_error));
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        } else {
            //Failure
            try {
                JSONObject jsonResponse = new JSONObject(response);
                int error = jsonResponse.getInt("error");
                int status = jsonResponse.getInt("status");
                // Same free-trial handling as in handleAppResponse: the whole preferences file is
                // wiped and the broadcast is sent.
                if (status == 402 && error == 1) {
                    editor.clear();
                    editor.commit();
                    AppGlobals.appData.setIs_free_trial_expired(true);
                    String message_trial = jsonResponse.getString("message");
                    String error_msg = jsonResponse.getString("error_msg");
                    Intent intent = new Intent();
                    intent.setAction("custom.intent.action.FreeTrial");
                    intent.putExtra("message", message_trial);
                    intent.putExtra("error_msg", error_msg);
                    intent.putExtra("error_code", "");
                    intent.putExtra(getString(R.string.preview_activity_preview_code), previewCode);
                    sendBroadcast(intent);
                } else {
                    String clientDetails = preferences.getString(getString(R.string.review_client_details), "");

                    // When a cached app exists, a failed refresh is silent and the cached config
                    // already loaded stays in use.
                    if (TextUtils.isEmpty(clientDetails)) {
                        showMessage(getString(R.string.preview_load_failed));
                    }
                }
            } catch (Exception ex) {
                showMessage(getString(R.string.base_url_failure));
                new ErrorReportTask(
                        PreviewActivity.this, ex, "810",
                        "YOUR_ERROR_REPORT_KEY", PreviewActivity.class.getSimpleName()
                ).execute();
            }
            // Closed on every failure path, after both the parse and the catch.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Opens the main menu
     * @param msg Receieved msg from service
     */
    private void onOpenMenuMessage(Message msg) {
        try {
            openMainMenu();
        } catch (Exception ex) {

        }
    }

    /**
     * Runs on the thread that created it, the main thread in onCreate, so each handler can touch
     * views directly. Message codes other than 1, 60, 24 and 42 go to the default Handler
     * behaviour.
     */
    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    handleServerResponse(msg);
                    break;
                case 60:
                    onOpenMenuMessage(msg);
                    break;
                case 24:
                    onSplashMessage(msg);
                    break;
                case 42:
                    checkRequestStatus(msg);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }


    /**
     * Holds the splash and logo bitmaps beside the two Picasso targets; each target is given this
     * holder and the activity.
     */
    class SplashViews {
        Bitmap splashBitmap = null;
        Bitmap logoBitmap = null;
        Target splashTarget = new SplashTarget(this, PreviewActivity.this);
        Target logoTarget = new LogoTarget(this, PreviewActivity.this);


        public SplashViews() {
        }

        /**
         * Hides the form, shows the loader and closes any dialog, then navigates after 1200 ms. If
         * splashBitmap is still null, the layout background is left unchanged.
         */
        public void showSplash() {
            appLayout.setVisibility(View.VISIBLE);
            codeEditText.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            childLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            gridLayout.setVisibility(View.GONE);
            fieldLayout.setVisibility(View.GONE);

            progressLoader.setVisibility(View.VISIBLE);
            if (splashBitmap != null) {
                Drawable mDrawable = new BitmapDrawable(splashBitmap);
                appLayout.setBackground(mDrawable);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            navigateAfterDelay();
        }
    }


}
