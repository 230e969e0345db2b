/*
 * Retries loading on the live-stream screen. When connected, it hides the error view and calls
 * reloadData; otherwise it leaves the error view in place and shows the no-internet message.
 */
package ecommerce_166.android.app.activities;

import android.view.View;

import ecommerce_166.android.app.R;

class LiveStreamingRetryClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    LiveStreamingRetryClickListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.connectionDetector.isConnected()) {
            activity.errorView.setVisibility(View.GONE);

            activity.reloadData();
        } else {
            activity.showMessage(activity.getString(R.string.internet_unavailble));

        }
    }
}
