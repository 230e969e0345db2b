/*
 * Holds the integer identifier of the exception_handle layout as a static constant.
 */
package privaza.android.uncaughtexception;

public final class R$layout {
    public static final int exception_handle;

    static {
        exception_handle = 2131558544;
    }

    private R$layout() {
        super();
    }
}
