package io.intercom.android.sdk.push;

import android.app.Application;

/**
 * Stand-in for the Intercom SDK's push client: it keeps the last token it was given.
 */
public class IntercomPushClient {

    private String token;

    public void sendTokenToIntercom(Application application, String token) {
        this.token = token;
    }
}
