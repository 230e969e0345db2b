package io.intercom.android.sdk.push;

import android.app.Application;

/**
 * Stand-in for the Intercom SDK's push client: it keeps the last token it was given (for all
 * clients, as the SDK sends it to the one Intercom service).
 */
public class IntercomPushClient {

    private static volatile String token;

    public void sendTokenToIntercom(Application application, String token) {
        IntercomPushClient.token = token;
    }

    public static String lastToken() {
        return token;
    }
}
