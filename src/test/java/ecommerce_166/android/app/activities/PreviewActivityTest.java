/*
 * Covers the preview launcher screen: entering a preview code, the first-start intro and the
 * outcomes of a later start. Tests type a code through `submit`, then wait with
 * `AppHost.idleUntil` for the started menu intent, a toast or a dialog, and check what the
 * activity wrote to the package-named preferences. Those preferences decide how the next launch
 * behaves, so several tests launch the activity a second time within the same test.
 */
package ecommerce_166.android.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ecommerce_166.android.app.AppHost;
import ecommerce_166.android.app.MainMenuTypeSeven;
import ecommerce_166.android.app.MainMenuTypeThree;

import ecommerce_166.android.app.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import privaza.android.baselib.common.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The preferences file named after the package, read here for the keys the activity writes.
     */
    private SharedPreferences preferences() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    private static void submit(PreviewActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.code_edit_text)).setText(code);
        activity.findViewById(R.id.submit_button).performClick();
    }

    private Intent awaitMenu() {
        // A one-element array lets the polling lambda keep the intent it took from the queue. Each
        // poll consumes one intent, so the first non-null one is the one returned.
        Intent[] next = new Intent[1];
        assertTrue(AppHost.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    private static void awaitToast(String text) {
        // `String.valueOf` turns a missing toast into "null", which never matches, instead of
        // throwing while polling.
        assertTrue(AppHost.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void launchShowsTheCodeField() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_edit_text).getVisibility());
    }

    @Test
    public void firstStartPlaysTheIntroAndStoresTheFirstLaunchOnce() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        long firstLaunch = preferences().getLong("first_launch", -1);
        // The first launch stores a positive timestamp, and the intro's first view is visible.
        assertTrue(firstLaunch > 0);
        assertEquals(View.VISIBLE, activity.topViewOne.getVisibility());
        // After four idle seconds the intro has reached its pulsing icon.
        AppHost.idle(4000);
        assertNotNull("the intro reached its pulsing icon", activity.pulseAnimation);
        activity.continueButton.performClick();
        assertEquals(View.GONE, activity.continueButton.getVisibility());
        AppHost.launch(PreviewActivity.class);
        // A second launch leaves the stored timestamp unchanged, so it is written only once.
        assertEquals(firstLaunch, preferences().getLong("first_launch", -1));
    }

    @Test
    public void blankCodeOnlyAsksForOne() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        // Whitespace alone counts as blank.
        submit(activity, "   ");
        assertEquals("Please Enter Code", ShadowToast.getTextOfLatestToast());
        // A blank code stops before anything is written, unlike the offline case below, where a
        // non-blank submit writes `is_first_launch` before the network check fails.
        assertFalse(preferences().contains("is_first_launch"));
    }

    @Test
    public void offlineSubmitSaysCheckInternet() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(activity, "DEMO7");
        assertEquals(activity.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast());
        assertTrue(preferences().contains("is_first_launch"));
    }

    @Test
    public void knownCodeOpensItsMenuWithTheStartFeature() throws Exception {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        submit(activity, "DEMO7");
        Intent menu = awaitMenu();
        assertEquals(MainMenuTypeSeven.class.getName(), menu.getComponent().getClassName());
        assertEquals("DEMO7", preferences().getString("preview_code", ""));
        // The menu receives the app's start feature as JSON in the `feature_json` extra.
        JSONObject feature = new JSONObject(menu.getStringExtra("feature_json"));
        assertEquals(AppGlobals.appData.getStart_feature(), feature.getString("feature_id"));
        assertTrue(activity.isFinishing());
        // The sign-in finishes after the menu has opened, so the test polls for a token and then
        // checks that its expiry time lies in the future.
        assertTrue("LimeSpot signed in", AppHost.idleUntil(() -> !AppGlobals.LimeSpot.token.isEmpty()));
        assertTrue(preferences().getLong("LIMESPOTEXPIRE_DATE", 0) > System.currentTimeMillis());
    }

    @Test
    public void unreachableServerSaysBaseUrlFailure() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        // The server is stopped so the lookup cannot connect.
        AppHost.server().stop();
        try {
            submit(activity, "DEMO7");
            awaitToast(activity.getString(R.string.base_url_failure));
        } finally {
            // Calling `server()` again brings the server back for the tests that follow, even if
            // this one fails.
            AppHost.server();
        }
    }

    @Test
    public void otherMenuTypeOpensMenuThree() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        submit(activity, "DEMO3");
        assertEquals(MainMenuTypeThree.class.getName(), awaitMenu().getComponent().getClassName());
    }

    @Test
    public void laterStartSkipsTheFormAndOpensTheMenu() {
        submit(AppHost.launch(PreviewActivity.class).get(), "DEMO3");
        awaitMenu();
        // A code saved by an earlier submit makes the next launch hide the form, show the app
        // layout and open the menu without any input.
        PreviewActivity again = AppHost.launch(PreviewActivity.class).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.app_layout).getVisibility());
        assertEquals(View.GONE, again.codeEditText.getVisibility());
        assertEquals(MainMenuTypeThree.class.getName(), awaitMenu().getComponent().getClassName());
    }

    @Test
    public void unknownCodeShowsTheServersMessage() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        submit(activity, "NOPE");
        awaitToast("No app found for preview code NOPE");
        // A rejected code is not saved.
        assertEquals("", preferences().getString("preview_code", ""));
    }

    @Test
    public void oldAppIsAskedToUpdateOnEveryStart() {
        submit(AppHost.launch(PreviewActivity.class).get(), "OLDAPP");
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        // The update message is stored, so the next launch shows it again without any network
        // call.
        String message = preferences().getString("preview_force_update", "");
        assertTrue(message.startsWith("Please update"));
        // Clearing the shadow's dialogs ensures the dialog read below comes from the second
        // launch.
        ShadowDialog.reset();
        AppHost.launch(PreviewActivity.class);
        androidx.appcompat.app.AlertDialog shown = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) shown.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void expiredTrialShowsItsMessageAndTheNextStartTheIntro() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        submit(activity, "EXPIRED1");
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        assertEquals("The free trial for this app is over. Please contact the store owner.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Even after idling, an expired trial starts no activity and leaves the code field
        // visible.
        AppHost.idle(1500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.codeEditText.getVisibility());
        // The expiry resets the first-launch state, so the next start plays the intro again.
        assertTrue(AppHost.launch(PreviewActivity.class).get().isFirstLaunch);
    }

    @Test
    public void backKeyGoesHomeWithoutFinishing() {
        PreviewActivity activity = AppHost.launch(PreviewActivity.class).get();
        // Back starts the home screen instead of finishing the activity, and the header view ends
        // up hidden.
        activity.onBackPressed();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.headerView.getVisibility());
    }
}
