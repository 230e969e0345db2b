/* Stand-in for Google Pay's payments client (see Wallet). */
package com.google.android.gms.wallet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Says whether this device can pay with Google Pay: not, unless setReadyToPay says so. */
public class PaymentsClient {

    private static boolean readyToPay;

    /** Whether the device has a way to pay (a test's setting). */
    public static void setReadyToPay(boolean ready) {
        readyToPay = ready;
    }

    public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
        // Ignores the request, which the real client checks against the device.
        return Tasks.forResult(readyToPay);
    }
}
