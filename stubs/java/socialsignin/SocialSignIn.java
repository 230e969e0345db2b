/*
 * Stand-in for the social sign-in provider's SDK, which can't be had here: it signs in the
 * account it was last given (setAccount, used by tests), else the first customer of the stand-in
 * data (system property "stub.data", default "stubs/data.json"), and answers on its own thread,
 * as the provider's SDK does.
 */
package socialsignin;

import android.util.Log;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public final class SocialSignIn {

    /** The provider's answer: the account's email and its profile ({"name"}). */
    public interface Callback {
        void onSignedIn(String email, JSONObject profile);
    }

    private static String email;
    private static String name;

    private SocialSignIn() {
    }

    /** The account that the next sign-in answers with. */
    public static synchronized void setAccount(String accountEmail, String accountName) {
        email = accountEmail;
        name = accountName;
    }

    public static void signIn(Callback callback) {
        new Thread(() -> {
            try {
                String signedIn;
                JSONObject profile = new JSONObject();
                synchronized (SocialSignIn.class) {
                    if (email == null) {
                        JSONObject customer = new JSONObject(new String(Files.readAllBytes(Paths.get(
                                System.getProperty("stub.data", "stubs/data.json"))), "UTF-8"))
                                .getJSONArray("customers").getJSONObject(0);
                        email = customer.getString("email");
                        name = customer.optString("first_name") + " " + customer.optString("last_name");
                    }
                    signedIn = email;
                    profile.put("name", name);
                    email = null;
                }
                callback.onSignedIn(signedIn, profile);
            } catch (Exception e) {
                Log.w("SocialSignIn", "sign-in failed", e);
            }
        }, "social-sign-in").start();
    }
}
