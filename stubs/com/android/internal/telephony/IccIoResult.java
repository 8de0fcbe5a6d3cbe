/*
 * Stand-in for the platform's IccIoResult: a SIM card's answer to one command, its two status
 * bytes and the bytes it returned.
 */
package com.android.internal.telephony;

public class IccIoResult {
    public int sw1;
    public int sw2;
    public byte[] payload;

    public IccIoResult(int sw1, int sw2, byte[] payload) {
        this.sw1 = sw1;
        this.sw2 = sw2;
        this.payload = payload;
    }

    /** Status 0x90 is success; any other status is the card's error. */
    public IccException getException() {
        if (sw1 == 0x90) {
            return null;
        }
        return new IccException("sw1:" + Integer.toHexString(sw1) + " sw2:"
                + Integer.toHexString(sw2));
    }
}
