/*
 * A profile page filled from the customer JSON held by Utility, with buttons that open a
 * change-password dialog or a LogoutPrompt. A password change posts a form with the customer id
 * and the new password through activity.callShop, and PasswordUpdateCallback, given this fragment,
 * handles the reply. isPasswordUpdating, changePasswordDialog and progressDialog are
 * package-visible, so that callback can reach them.
 */
package ecommerce_166.android.app.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import ecommerce.plobalapps.shopify.common.LibConstants;
import ecommerce.plobalapps.shopify.common.Utility;

import ecommerce_166.android.app.R;

import okhttp3.FormBody;

import org.json.JSONObject;

/**
 * The signed-in customer's page: name and email, a change of password (after which the session
 * ends), and logout.
 */
public class MyProfileFragment extends BaseFragment {

    /**
     * Blocks a second submit while a change is running; this code only sets it, so further
     * attempts return early until something sets it back to false.
     */
    boolean isPasswordUpdating;
    Dialog changePasswordDialog;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.fragment_my_profile, container, false);
        // The name is joined with a space and trimmed, so a missing first or last name (optString
        // gives "") leaves no stray space.
        JSONObject customer = Utility.getInstance(activity).getCustomer();
        ((TextView) page.findViewById(R.id.profile_name)).setText(
                (customer.optString("first_name") + " " + customer.optString("last_name")).trim());
        ((TextView) page.findViewById(R.id.profile_email)).setText(customer.optString("email"));
        page.findViewById(R.id.change_password_button).setOnClickListener(v -> showChangePasswordDialog());
        page.findViewById(R.id.logout_button).setOnClickListener(v -> new LogoutPrompt(activity));
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.please_wait));
        // Not cancelable, so the user can't dismiss the spinner while the request runs.
        progressDialog.setCancelable(false);
        return page;
    }

    private void showChangePasswordDialog() {
        // A new dialog is made on each tap, and the field keeps only the latest one.
        changePasswordDialog = new Dialog(activity);
        changePasswordDialog.setContentView(R.layout.dialog_change_password);
        EditText password = changePasswordDialog.findViewById(R.id.new_password);
        // The password is read when save is tapped, not when the dialog opens.
        changePasswordDialog.findViewById(R.id.save_password_button).setOnClickListener(v -> updatePassword(password.getText().toString()));
        changePasswordDialog.show();
    }

    /** Sends the new password for the signed-in customer; PasswordUpdateCallback takes the reply. */
    private void updatePassword(String password) {
        if (isPasswordUpdating) {
            return;
        }
        isPasswordUpdating = true;
        progressDialog.show();
        // OkHttp's FormBody form-encodes the id and the password.
        FormBody body = new FormBody.Builder()
                .add("id", Utility.getInstance(activity).getCustomer().optString("id"))
                .add("password", password).build();
        activity.callShop(LibConstants.URL.LOGIN_URL + "password", body, new PasswordUpdateCallback(this));
    }
}
