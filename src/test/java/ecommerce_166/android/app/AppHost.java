/*
 * Brings the app up under Robolectric in a fixed order. It resets the static globals the
 * Application would set, reloads the app config, starts the StubServer, and registers the real
 * RequestService binder. It then builds and runs the activity and lets the main looper settle. The
 * idle helpers advance Robolectric's paused main looper in 50 ms steps, so posted work and replies
 * from other threads get handled. screen prints the visible views that have app ids as an indented
 * text tree.
 */
package ecommerce_166.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ecommerce_166.android.app.helpers.AppHelper;
import ecommerce_166.android.app.services.RequestService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import privaza.android.baselib.common.AppGlobals;
import privaza.android.baselib.model.AppData;

import stubserver.StubServer;

/**
 * Starts the app under Robolectric as Android would: the stand-in server at the app's setting,
 * the request service bound for real, then the activity. The tests and the start command share it.
 */
public final class AppHost {

    private AppHost() {
    }

    public static StubServer server() {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own API URL, so the app's requests reach this server
        // without any change to its setting.
        return StubServer.start(Uri.parse(app.getString(R.string.app_api_url)).getPort());
    }

    /** Binding RequestService reaches this service's binder, as on a device. */
    public static void bindRequestService() {
        Application app = RuntimeEnvironment.getApplication();
        RequestService service = Robolectric.setupService(RequestService.class);
        // Registering this instance's onBind result means a bind to RequestService connects to
        // this very service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RequestService.class), service.onBind(null));
    }

    /** A new app process: its globals as the Application leaves them, then the activity. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type) {
        return launch(type, null);
    }

    /** As launch(type), the activity started with this intent. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // Static globals outlive one activity in the same JVM, so each launch resets them before
        // the config is read.
        AppGlobals.appData = new AppData();
        AppGlobals.LimeSpot.token = "";
        AppGlobals.LimeSpot.authInProgress = false;
        AppGlobals.LimeSpot.enabled = false;
        AppGlobals.Flags.limespotApiCallRunning = false;
        AppGlobals.features = new java.util.ArrayList<>();
        AppGlobals.badgeCount = 0;
        AppGlobals.menuRefreshEnabled = false;
        new AppHelper(RuntimeEnvironment.getApplication()).refreshAppConfig();
        server();
        bindRequestService();
        // setup() takes the activity through create, start and resume until it is visible; the
        // server and the binding come first so its first requests find them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(100);
        return controller;
    }

    /** Lets the main looper run for this long in short steps, so endless animations still yield. */
    public static void idle(long millis) {
        // Rounds up to whole 50 ms steps: 100 gives two steps, while 120 gives three, 150 ms in
        // all.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Runs the main looper until the condition holds (replies come from other threads), 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Up to 500 rounds, each of 50 ms of looper time and 20 ms of real sleep; an interrupt
        // stops it with false.
        for (int i = 0; i < 500; i++) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Each shown view: its id name, kind and text, one a line, indented by depth. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
        describe(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // 0x7f in the top byte marks ids from the app's own resources; other views are not
        // printed, but their children still are, at the same depth.
        if (view.getId() != View.NO_ID && view.getId() >>> 24 == 0x7f) {
            out.append("  ".repeat(depth)).append(view.getResources().getResourceEntryName(view.getId()))
                    .append(" (").append(view.getClass().getSimpleName()).append(')');
            if (view instanceof TextView) {
                out.append(" \"").append(((TextView) view).getText()).append('"');
            }
            out.append('\n');
            // Only printed views deepen the indent for their children.
            depth++;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), depth, out);
            }
        }
    }
}
