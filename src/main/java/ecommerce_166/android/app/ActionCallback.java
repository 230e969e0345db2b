/*
 * A Picasso load callback for MainMenuTypeThree whose success and failure handlers are empty, so
 * load results are ignored.
 */
package ecommerce_166.android.app;

class ActionCallback implements com.squareup.picasso.Callback {
    final MainMenuTypeThree activity;

    ActionCallback(MainMenuTypeThree activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError() {

    }
}
