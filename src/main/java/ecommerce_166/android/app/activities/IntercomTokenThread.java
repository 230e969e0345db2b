/*
 * Thread that, once started, sends SplashActivity's pushToken to Intercom through
 * IntercomPushClient away from the starting thread; any Exception is only printed.
 */
package ecommerce_166.android.app.activities;

import io.intercom.android.sdk.push.IntercomPushClient;

class IntercomTokenThread extends Thread {

    final  SplashActivity activity;
    IntercomTokenThread(SplashActivity splashActivity){
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        try {
            new IntercomPushClient().sendTokenToIntercom(this.activity.getApplication(), this.activity.pushToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
