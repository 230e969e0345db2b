/*
 * Runs the app under Robolectric as a command rather than a check: it launches an activity, lets
 * it load for three seconds and prints what AppHost.screen returns. The activity property picks
 * the class, and PreviewActivity is the default. With a code property, it types the code into the
 * launched screen, submits it and waits for the next started activity, a toast or an alert. It
 * then prints any message and, if an activity was started, that next screen.
 */
package ecommerce_166.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ecommerce_166.android.app.activities.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): launches the app under Robolectric and prints what it shows.
 * -Dactivity=NAME starts that activity instead, as `am start` would; -Dcode=CODE types a preview
 * code, taps submit and follows the app to the next screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        // A name containing a dot is taken as fully qualified; a bare name such as LoginActivity
        // becomes ecommerce_166.android.app.activities.LoginActivity.
        Class<? extends Activity> type = name.isEmpty() ? PreviewActivity.class
                : Class.forName((name.contains(".") ? "" : "ecommerce_166.android.app.activities.") + name)
                .asSubclass(Activity.class);
        Activity activity = AppHost.launch(type).get();
        AppHost.idle(3000);
        System.out.println(AppHost.screen(activity));
        String code = System.getProperty("code", "");
        if (code.isEmpty()) {
            return;
        }
        ((EditText) activity.findViewById(R.id.code_edit_text)).setText(code);
        activity.findViewById(R.id.submit_button).performClick();
        Intent[] next = new Intent[1];
        // The wait ends on whichever of the three comes first. Its result is not checked, so a run
        // in which nothing happens prints only the first screen.
        AppHost.idleUntil(() -> (next[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                || ShadowToast.getLatestToast() != null || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            System.out.println("Message: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        }
        if (next[0] != null) {
            // The next screen is built from the started intent and set up through to resumed, then
            // given half a second to load before it is printed.
            Activity shown = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
            AppHost.idle(500);
            System.out.println(AppHost.screen(shown));
        }
    }
}
