package ecommerce_166.android.app;

/**
 * Both callbacks are empty, so success and failure of the load are ignored.
 */
class PlaceholderImageCallback3 implements com.squareup.picasso.Callback {
    final MainMenuTypeThree activity;

    PlaceholderImageCallback3(MainMenuTypeThree mainMenuTypeThree) {
        this.activity = mainMenuTypeThree;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onSuccess() {
    }
}
