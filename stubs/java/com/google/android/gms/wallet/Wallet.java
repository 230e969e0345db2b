/*
 * Stand-in for Google Pay's client library (com.google.android.gms.wallet), a billing service that
 * cannot be had here. Its device is not ready to pay unless a test sets it (PaymentsClient).
 */
package com.google.android.gms.wallet;

import android.app.Activity;

/** Makes the payments client. */
public final class Wallet {

    private Wallet() {
    }

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        // The activity and options are ignored here, while the real client uses both.
        return new PaymentsClient();
    }

    /** The client's options (the environment: production unless set). */
    public static final class WalletOptions {
        final int environment;

        WalletOptions(int environment) {
            this.environment = environment;
        }

        /** Builds the options. */
        public static final class Builder {
            private int environment = 1;

            public Builder setEnvironment(int environment) {
                this.environment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(environment);
            }
        }
    }
}
