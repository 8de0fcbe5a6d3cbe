/*
 * Stand-in for the platform's PhoneFactory, which on a phone hands out the telephony layer. Here
 * it holds one PhoneProxy whose CommandsInterface plays the SIM card.
 */
package com.android.internal.telephony;

public class PhoneFactory {
    private static final PhoneProxy phone = new PhoneProxy();

    public static PhoneProxy getDefaultPhone() {
        return phone;
    }
}
