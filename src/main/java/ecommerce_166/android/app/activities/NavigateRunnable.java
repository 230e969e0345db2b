/*
 * Posted to run after the splash; it registers the Intercom user first and then opens the main
 * menu.
 */
package ecommerce_166.android.app.activities;

/**
 * After the splash delay: the Intercom user is registered and the main menu opens.
 */
class NavigateRunnable implements Runnable {

    final PreviewActivity activity;

    NavigateRunnable(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.registerIntercomUser();
        activity.openMainMenu();
    }
}
