/*
 * Holds integer identifiers for three string resources as static constants.
 */
package privaza.android.uncaughtexception;

public final class R$string {
    public static final int action_settings = 2131820615;
    public static final int app_name = 2131820672;
    public static final int hello_world = 2131821074;

    /**
     * The private constructor stops instances from being created.
     */
    private R$string() {
        super();
    }
}
