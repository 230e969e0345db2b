/* Stand-in for Google Pay's ready-to-pay request (see Wallet). */
package com.google.android.gms.wallet;

/** The payment methods asked about, as Google Pay's JSON. */
public final class IsReadyToPayRequest {

    final String json;

    private IsReadyToPayRequest(String json) {
        this.json = json;
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest(json);
    }
}
