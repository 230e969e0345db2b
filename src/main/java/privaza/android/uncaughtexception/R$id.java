/*
 * Holds integer identifiers for two views, button and error, as static constants.
 */
package privaza.android.uncaughtexception;

public final class R$id {
    public static final int button;
    public static final int error = 2131362274;

    static {
        button = 2131362028;
    }

    private R$id() {
        super();
    }
}
