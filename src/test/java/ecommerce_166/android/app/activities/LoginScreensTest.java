/*
 * Tests the sign-in screens, the splash screen and the controls of the shared base activity.
 * launch stores a preview code before starting an activity, so the screen loads that app's
 * settings. toast waits for a toast containing a given text, nextStarted removes the next started
 * activity and returns its class name, and tapDialogButton clicks a button on the latest dialog.
 * profile builds a menu with a signed-in customer and the profile page, which the password and
 * logout tests use.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeSeven;
import ecommerce_166.android.app.MainMenuTypeThree;
import ecommerce_166.android.app.R;
import ecommerce_166.android.app.product.MyProfileFragment;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.common.AppGlobals;

/** Login, register, forgot password, splash, the base screen's controls and the profile page. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T launch(Class<T> type, String code) {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("preview_code", code).commit();
        return AppHost.launch(type).get();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static boolean toast(String text) {
        return AppHost.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text));
    }

    private String nextStarted() {
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0].getComponent().getClassName();
    }

    private static void tapDialogButton(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        AppHost.idle(100);
    }

    @Test
    public void loginSettingsShapeTheScreen() {
        LoginActivity demo7 = launch(LoginActivity.class, "DEMO7");
        // Settings arrive after launch, so each check waits. DEMO7 shows two config items and all
        // three verification controls; DEMO3 hides only the phone option; OLDAPP hides both
        // verification layouts.
        assertTrue(AppHost.idleUntil(() -> ((android.view.ViewGroup) demo7.findViewById(R.id.config_items_layout)).getChildCount() == 2));
        assertTrue(shown(demo7, R.id.otp_layout) && shown(demo7, R.id.otp_code_layout) && shown(demo7, R.id.phone_option));
        LoginActivity phoneOff = launch(LoginActivity.class, "DEMO3");
        assertTrue(AppHost.idleUntil(() -> !shown(phoneOff, R.id.phone_option)));
        assertTrue(shown(phoneOff, R.id.otp_layout));
        LoginActivity verificationOff = launch(LoginActivity.class, "OLDAPP");
        assertTrue(AppHost.idleUntil(() -> !shown(verificationOff, R.id.otp_layout)));
        assertFalse(shown(verificationOff, R.id.otp_code_layout));
    }

    @Test
    public void socialSignInOfACustomerReturnsOk() {
        LoginActivity activity = launch(LoginActivity.class, "DEMO7");
        activity.findViewById(R.id.social_login).performClick();
        // The connecting dialog is captured before the activity finishes, so that its closing can
        // be checked afterwards.
        Dialog connecting = activity.loginDialog;
        // The social sign-in must end by itself. The progress dialog must be titled verify_login,
        // the result must be RESULT_OK, and Utility must hold customer id 5001.
        assertTrue(AppHost.idleUntil(activity::isFinishing));
        assertEquals(activity.getString(R.string.verify_login), shadowOf(activity.progressDialog).getTitle());
        assertFalse(connecting.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("5001", Utility.getInstance(app).getCustomer().optString("id"));
    }

    @Test
    public void registerPageAndItsFileChooser() {
        LoginRegisterActivity activity = AppHost.launch(LoginRegisterActivity.class).get();
        WebView page = activity.findViewById(R.id.register_page);
        // onPageFinished is called by hand and must replace the progress view with the page.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        assertTrue(shown(activity, R.id.register_page) && !shown(activity, R.id.register_progress));

        // answer starts as a non-null array holding Uri.EMPTY, so finding null at the end proves
        // the callback was called with null.
        Uri[][] answer = {{Uri.EMPTY}};
        ValueCallback<Uri[]> callback = uris -> answer[0] = uris;
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The camera button requests a permission with request code 2, and the storage button with
        // request code 4.
        chooser.findViewById(R.id.camera_button).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        chooser.findViewById(R.id.storage_button).performClick();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denied storage permission shows a dialog, which the positive button closes.
        activity.onRequestPermissionsResult(4, new String[]{"x"}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog refused = ShadowDialog.getLatestDialog();
        tapDialogButton(android.R.id.button1);
        assertFalse(refused.isShowing());
        // Cancelling the chooser must answer the page's callback with null and set
        // filePathCallback to null.
        chooser.cancel();
        AppHost.idle(100);
        assertNull(answer[0]);
        assertNull(activity.filePathCallback);
    }

    @Test
    public void forgotPasswordOnDoneOnly() {
        ForgotPasswordActivity activity = AppHost.launch(ForgotPasswordActivity.class).get();
        activity.emailField.setText("jane@example.com");
        // The listener acts only on IME_ACTION_DONE. NEXT returns false and shows no toast; DONE
        // returns true and shows a toast containing the entered address.
        ForgotPasswordEditorListener keys = new ForgotPasswordEditorListener(activity);
        assertFalse(keys.onEditorAction(activity.emailField, EditorInfo.IME_ACTION_NEXT, null));
        AppHost.idle(300);
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(keys.onEditorAction(activity.emailField, EditorInfo.IME_ACTION_DONE, null));
        assertTrue(toast("jane@example.com"));
    }

    @Test
    public void splashStartLoadsTheStoredAppAndItsRecommendations() {
        // The stored push token must reach IntercomPushClient once the splash screen starts.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("push_token", "token-42").commit();
        // With an empty preview code, the start button switches to the loading layout, yet
        // isLoadingStarted is still false half a second later.
        SplashActivity activity = launch(SplashActivity.class, "");
        assertTrue(AppHost.idleUntil(() -> "token-42".equals(IntercomPushClient.lastToken())));
        activity.findViewById(R.id.start_button).performClick();
        assertTrue(!shown(activity, R.id.start_layout) && shown(activity, R.id.loading_layout));
        AppHost.idle(500);
        assertFalse(activity.isLoadingStarted);

        // With DEMO7, the start button leads to MainMenuTypeSeven.
        launch(SplashActivity.class, "DEMO7").findViewById(R.id.start_button).performClick();
        assertEquals(MainMenuTypeSeven.class.getName(), nextStarted());

        AtomicInteger broadcasts = new AtomicInteger();
        // The counter is registered only at this point, so the earlier start is not counted. This
        // start must set limespotApiCallRunning at once, then send exactly one broadcast and clear
        // the flag.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("limespot_apicall_broadcast"));
        launch(SplashActivity.class, "DEMO7").findViewById(R.id.start_button).performClick();
        assertTrue(AppGlobals.Flags.limespotApiCallRunning);
        assertTrue(AppHost.idleUntil(() -> broadcasts.get() == 1 && !AppGlobals.Flags.limespotApiCallRunning));

        SplashActivity offline = launch(SplashActivity.class, "DEMO7");
        // With the server stopped, the flag must still clear and no further broadcast may arrive,
        // so the count stays at 1.
        AppHost.server().stop();
        try {
            offline.findViewById(R.id.start_button).performClick();
            assertTrue(AppHost.idleUntil(() -> !AppGlobals.Flags.limespotApiCallRunning));
            assertEquals(1, broadcasts.get());
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void profileImageOrItsPlaceholder() throws Exception {
        // The signed-in customer's image must appear in the base screen's profile view. The png on
        // the server is 48 pixels wide; missing.jpg falls back to a placeholder 40 pixels wide.
        for (String image : new String[]{"customer_5001.png", "missing.jpg"}) {
            Utility.getInstance(app).login(new JSONObject().put("image", AppHost.server().baseUrl() + "images/" + image));
            BaseActivity activity = AppHost.launch(ForgotPasswordActivity.class).get();
            int width = image.endsWith(".png") ? 48 : 40;
            assertTrue(AppHost.idleUntil(() -> activity.profileImage.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) activity.profileImage.getDrawable()).getBitmap().getWidth() == width));
        }
    }

    @Test
    public void baseControlsAndMessageDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Launched offline, the retry button only shows the check_internet toast. Once the network
        // is back, a retry hides the button.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<ForgotPasswordActivity> controller = AppHost.launch(ForgotPasswordActivity.class);
        ForgotPasswordActivity first = controller.get();
        View retry = first.findViewById(R.id.retry_button);
        retry.performClick();
        assertTrue(toast(app.getString(R.string.check_internet)));
        shadowOf(connectivity).setActiveNetworkInfo(online);
        retry.performClick();
        assertFalse(retry.isShown());
        AppHost.idle(100);
        // The header's reload button recreates the activity, so the controller then holds a new
        // instance.
        controller.get().headerView.findViewById(R.id.reload_button).performClick();
        AppHost.idle(100);
        assertFalse(first == controller.get());

        boolean[] ran = {false};
        // The positive button of showMessageDialog must close the dialog and run the given action.
        // The header's back button then finishes the activity.
        controller.get().showMessageDialog("Done", false, () -> ran[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        tapDialogButton(android.R.id.button1);
        assertTrue(ran[0] && !dialog.isShowing());
        controller.get().headerView.findViewById(R.id.back_button).performClick();
        assertTrue(controller.get().isFinishing());
    }

    /** The profile page on the menu of the store build's DEMO3 (its first feature: login), Jane signed in. */
    private MainMenuTypeThree profile() throws Exception {
        // The DEMO3 splash stores that app and starts its menu, and nextStarted removes that
        // intent from the queue. The menu used here is launched separately, after the customer is
        // signed in.
        launch(SplashActivity.class, "DEMO3").findViewById(R.id.start_button).performClick();
        nextStarted();
        Utility.getInstance(app).login(new JSONObject().put("id", "5001"));
        MainMenuTypeThree menu = AppHost.launch(MainMenuTypeThree.class).get();
        MyProfileFragment page = new MyProfileFragment();
        // commitNow attaches the page synchronously over the content frame, so its buttons can be
        // found through the menu straight away.
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return menu;
    }

    private static void save(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.new_password)).setText(password);
        dialog.findViewById(R.id.save_password_button).performClick();
    }

    @Test
    public void newPasswordOfFiveOrMoreEndsTheSessionAndRestartsALoginFirstApp() throws Exception {
        MainMenuTypeThree menu = profile();
        menu.findViewById(R.id.change_password_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A three-character password is refused with the failure toast and the dialog stays open.
        // An eight-character password succeeds and closes the dialog.
        save(dialog, "abc");
        assertTrue(toast(app.getString(R.string.password_updated_failed)));
        assertTrue(dialog.isShowing());
        save(dialog, "secret22");
        assertTrue(toast(app.getString(R.string.password_successfully_updated)));
        assertFalse(dialog.isShowing());
        // Success ends the session: the menu's login button reverts to login_caps and a
        // session_expire message appears. Its positive button signs the customer out, finishes the
        // menu and starts SplashActivity.
        assertTrue(AppHost.idleUntil(() -> app.getString(R.string.login_caps).equals(((TextView) menu.findViewById(R.id.login_button_text)).getText().toString())));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.session_expire), message.getText().toString());
        tapDialogButton(android.R.id.button1);
        assertTrue(AppHost.idleUntil(() -> !Utility.getInstance(app).IsUserLoggedIn()));
        assertTrue(menu.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextStarted());
    }

    @Test
    public void logoutPromptOnlyCloses() throws Exception {
        profile().findViewById(R.id.logout_button).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The negative button closes the logout prompt and leaves the customer signed in.
        tapDialogButton(android.R.id.button2);
        assertFalse(prompt.isShowing());
        assertTrue(Utility.getInstance(app).IsUserLoggedIn());
    }
}
