package ecommerce_166.android.app.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ecommerce_166.android.app.R;
import ecommerce_166.android.app.helpers.AppHelper;
import ecommerce_166.android.app.helpers.ConnectionChecker;
import ecommerce_166.android.app.services.RequestService;

/**
 * What every screen shares: the header above its layout, the app's preferences, and the request
 * service, which it binds and sends its requests to.
 */
public class BaseActivity extends AppCompatActivity {

    protected AppHelper appHelper;
    protected ConnectionChecker connectionChecker;
    protected SharedPreferences basePreferences;
    protected Toolbar headerView;
    private Messenger service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = new Messenger(binder);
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
        bindService(new Intent(this, RequestService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(connection);
        super.onDestroy();
    }

    /** The screen's layout below the header. */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        headerView = new Toolbar(this);
        headerView.setTitle(getTitle());
        headerView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        headerView.setTitleTextColor(getResources().getColor(R.color.white));
        root.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
    }

    /** Called once the request service is bound, so requests can be sent. */
    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    public void sendRequest(int what, Bundle data) {
        sendRequest(what, data, null);
    }

    public void sendRequest(int what, Bundle data, Messenger replyTo) {
        if (service == null) {
            Log.w("BaseActivity", "request " + what + " before the service was bound");
            return;
        }
        Message msg = Message.obtain(null, what);
        msg.setData(data == null ? new Bundle() : data);
        msg.replyTo = replyTo;
        try {
            service.send(msg);
        } catch (RemoteException e) {
            Log.w("BaseActivity", "request " + what + " not sent", e);
        }
    }

    public void savePreference(String key, String value) {
        basePreferences.edit().putString(key, value).apply();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** The message that the installed version is too old; the user can only dismiss it. */
    public void showForceUpdateMessage(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
