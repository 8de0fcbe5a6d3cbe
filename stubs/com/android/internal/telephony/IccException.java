/*
 * Stand-in for the platform's IccException: the error a SIM card's status word reports.
 */
package com.android.internal.telephony;

public class IccException extends Exception {
    public IccException(String message) {
        super(message);
    }
}
