package io.intercom.android.sdk;

import io.intercom.android.sdk.identity.Registration;

/**
 * Stand-in for the Intercom messaging SDK, which can't be had here: it keeps the registered user
 * and the launcher's visibility, and talks to no service.
 */
public class Intercom {

    public enum Visibility { VISIBLE, GONE }

    private static final Intercom CLIENT = new Intercom();

    private Registration user;
    private Visibility launcherVisibility = Visibility.GONE;

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
        user = registration;
    }

    public void setLauncherVisibility(Visibility visibility) {
        launcherVisibility = visibility;
    }

    /** A push message would open the conversation it names; there are none here. */
    public void handlePushMessage() {
    }
}
