/*
 * Base of the shown screens: onCreate builds the helpers and preferences and binds RequestService,
 * whose Messenger arrives later through the connection; setContentView wraps every layout under a
 * Toolbar header and an offline banner; onStart and onStop pair the profile picture load with the
 * free-trial receiver. Network work goes two ways against the app_api_url host: callShop enqueues
 * an OkHttp call and hands JSON to a callback, while fetch wraps a blocking call in an Observable.
 * Service requests go out as Messages, and only once the binding has connected.
 */
package ecommerce_166.android.app.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import ecommerce.plobalapps.shopify.common.SDKUtility;

import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.AppHelper;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.services.RequestService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import privaza.android.baselib.callbacks.ActionCallback;
import privaza.android.baselib.callbacks.ResultCallback;

/**
 * What every screen shares: the header above its layout (back, profile image, reload), the offline
 * view with its retry, the app's preferences, and the request service, which it binds and sends
 * its requests to.
 */
public class BaseActivity extends AppCompatActivity {

    protected AppHelper appHelper;
    protected ConnectionChecker connectionChecker;
    protected SharedPreferences basePreferences;
    protected Toolbar headerView;
    ImageView profileImage;
    private View offlineView;
    /** Held here, as Picasso holds its targets only weakly. */
    private final RoundedImageCallback profileTarget = new RoundedImageCallback(this);
    /**
     * Null until the request service connects and again after it disconnects; sendRequest drops
     * every request while it is null.
     */
    private Messenger service;
    /**
     * Registered in onStart and unregistered in onStop, so it receives broadcasts only while the
     * screen is visible.
     */
    private final FreeTrialReceiver trialReceiver = new FreeTrialReceiver(this);

    /**
     * The same object is passed to bindService and unbindService, so it must stay a single final
     * instance.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
            // Subclasses hook in here to send their first requests, since before this call service
            // is still null.
            onServiceBound(name, binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appHelper = new AppHelper(this);
        connectionChecker = new ConnectionChecker(this);
        basePreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Binding is asynchronous: onServiceConnected runs on the main thread after onCreate
        // returns, so a sendRequest made anywhere in onCreate is dropped; BIND_AUTO_CREATE starts
        // the service if it is not running.
        bindService(new Intent(this, RequestService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Does nothing until setContentView has created profileImage, so screens without a layout
        // skip it.
        loadProfileImage();
        registerAppReceiver(trialReceiver, "custom.intent.action.FreeTrial");
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop to mirror the registration in onStart; unregistering a
        // receiver that is not registered throws.
        unregisterReceiver(trialReceiver);
        super.onStop();
    }

    /** Receives this action, which only the app itself broadcasts. */
    public void registerAppReceiver(BroadcastReceiver receiver, String action) {
        // From API 33 the receiver must say whether other apps may send to it;
        // RECEIVER_NOT_EXPORTED limits it to this app's broadcasts, while older versions have no
        // such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with bindService in onCreate.
        unbindService(connection);
        super.onDestroy();
    }

    /** The screen's layout below the header. */
    @Override
    public void setContentView(int layoutResID) {
        // The root stacks, top to bottom: the header Toolbar, the offline banner, then the
        // screen's own layout.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new Toolbar(this);
        headerView.setTitle(getTitle());
        headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        headerView.setTitleTextColor(getResources().getColor(R.color.white));
        root.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // base_header is inflated into the Toolbar, which gives the back, reload and profile image
        // views looked up next.
        getLayoutInflater().inflate(R.layout.base_header, headerView, true);
        headerView.findViewById(R.id.back_button).setOnClickListener(new ActivityBackClickListener(this));
        headerView.findViewById(R.id.reload_button).setOnClickListener(new ActivityReloadClickListener(this));
        profileImage = headerView.findViewById(R.id.profile_image);
        // Inflated without attaching so it can be added after the header and ahead of the screen's
        // layout.
        offlineView = getLayoutInflater().inflate(R.layout.base_offline, root, false);
        offlineView.findViewById(R.id.retry_button).setOnClickListener(new ActivityRetryClickListener(this));
        // Visibility is set once from the connection state at this moment; afterwards only
        // retryConnection hides it, and nothing here shows it again.
        offlineView.setVisibility(connectionChecker.isConnected() ? View.GONE : View.VISIBLE);
        root.addView(offlineView);
        getLayoutInflater().inflate(layoutResID, root, true);
        // The wrapped root goes to the superclass, so every screen that calls setContentView(int)
        // gets the header and banner.
        super.setContentView(root);
    }

    /** The signed-in customer's picture in the header; the placeholder without one. */
    void loadProfileImage() {
        // profileImage is null before setContentView, or when a screen never calls it.
        if (profileImage == null) {
            return;
        }
        // optString gives an empty string when the customer has no image key, which leads to the
        // placeholder branch.
        String image = Utility.getInstance(this).getCustomer().optString("image");
        if (TextUtils.isEmpty(image)) {
            // An empty image goes through the target's failure path, the same one a failed
            // download takes.
            profileTarget.onBitmapFailed(null);
        } else {
            Picasso.with(this).load(image).into(profileTarget);
        }
    }

    /** Loads the screen again (the reload control, or a retry once online); screens that load data override it. */
    public void reload(boolean fresh) {
        // The default ignores fresh and rebuilds the activity, which runs onCreate and
        // setContentView again.
        recreate();
    }

    /** The offline view's retry: reloads once there is a connection. */
    void retryConnection() {
        // The connection is checked again at tap time, so a retry while still offline only shows a
        // toast and leaves the banner.
        if (connectionChecker.isConnected()) {
            offlineView.setVisibility(View.GONE);
            reload(true);
        } else {
            showMessage(getString(R.string.check_internet));
        }
    }

    /**
     * Calls the shop (the path on its host; a POST with a body) off the main thread. Its JSON reply
     * goes to the callback on the main thread: onSuccess for a 2xx answer, else onFailure ({} when
     * the shop was unreachable).
     */
    public void callShop(String path, RequestBody body, ResultCallback callback) {
        // The path is resolved against app_api_url like a relative link: with a base path of
        // /api/, "countries" becomes /api/countries, while "/countries" replaces the whole base
        // path.
        Request.Builder request = new Request.Builder().url(HttpUrl.get(getString(R.string.app_api_url)).resolve(path));
        // Without a body the builder stays a GET.
        if (body != null) {
            request.post(body);
        }
        // enqueue runs the call and its callbacks on OkHttp's threads, which is why each result is
        // posted back with runOnUiThread.
        SDKUtility.HTTP.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> callback.onFailure(new JSONObject()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                JSONObject reply;
                // try-with-resources closes the response once the body is read; a body that is not
                // JSON, such as an HTML error page, becomes an empty object.
                try (Response answer = response) {
                    reply = new JSONObject(answer.body().string());
                } catch (Exception e) {
                    reply = new JSONObject();
                }
                // Copied into an effectively final local so the lambda can capture it.
                JSONObject json = reply;
                runOnUiThread(() -> {
                    // The status code is read from the closed response; only the body is released
                    // by the close, so the code is still available.
                    if (response.isSuccessful()) {
                        callback.onSuccess(json);
                    } else {
                        callback.onFailure(json);
                    }
                });
            }
        });
    }

    /**
     * The text that a GET of this path on the app's server answers, fetched on the io scheduler and
     * observed on the main thread; a non-2xx answer is an error.
     */
    public Observable<String> fetch(String path) {
        // fromCallable defers the request until subscription, and each subscription makes a new
        // request.
        return Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(HttpUrl.get(getString(R.string.app_api_url)).resolve(path)).build();
            // execute blocks the calling thread, which is why the work is moved to the io
            // scheduler.
            try (Response response = SDKUtility.HTTP.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // The exception reaches the subscriber's onError on the main thread, carrying
                    // the status code and path.
                    throw new IOException("HTTP " + response.code() + " for " + path);
                }
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Called once the request service is bound, so requests can be sent. */
    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    /**
     * Same as the three-argument form with no reply Messenger, so the service has nowhere to send
     * a reply.
     */
    public void sendRequest(int what, Bundle data) {
        sendRequest(what, data, null);
    }

    public void sendRequest(int what, Bundle data, Messenger replyTo) {
        // Covers both before the first connection and after a disconnect; the request is logged
        // and lost, with no queue or retry.
        if (service == null) {
            Log.w("BaseActivity", "request " + what + " before the service was bound");
            return;
        }
        // Message.obtain takes a recycled Message from the pool; what carries the request code the
        // service switches on.
        Message msg = Message.obtain(null, what);
        // The service always gets a non-null Bundle, even when the caller passes null.
        msg.setData(data == null ? new Bundle() : data);
        msg.replyTo = replyTo;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            Log.w("BaseActivity", "request " + what + " not sent", e);
        }
    }

    /** A request whose reply goes to replyTo. */
    public void sendAction(int action, Bundle data, Messenger replyTo) {
        // A plain alias of the three-argument sendRequest.
        sendRequest(action, data, replyTo);
    }

    public void savePreference(String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read sees the new value.
        basePreferences.edit().putString(key, value).apply();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The message that the installed version is too old; the user can only dismiss it. */
    public void showForceUpdateMessage(String message) {
        // With cancelable false, the back key and taps outside do not close it; only the OK button
        // does.
        showMessageDialog(message, false, null);
    }

    /** A message whose OK button runs the callback (if any) and closes it. */
    public void showMessageDialog(String message, boolean cancelable, ActionCallback callback) {
        // The callback may be null and is passed on as is to DialogSuccessListener.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, new DialogSuccessListener(this, callback))
                .show();
    }
}
