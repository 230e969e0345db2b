package io.intercom.android.sdk.identity;

/**
 * Stand-in for the Intercom SDK's user registration: a user id and an email.
 */
public class Registration {

    private String userId;
    private String email;

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Registration withEmail(String email) {
        this.email = email;
        return this;
    }
}
