/*
 * Checks the typed-network screen on its own, built directly without the list screen: when its add
 * button is enabled, which MNCs it refuses with a toast while staying open, and the MCC and MNC it
 * returns on success.
 */
package com.motorola.PreferredNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnterNetworkTest {
    private EnterNetwork activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(EnterNetwork.class).setup().get();
    }

    /**
     * Sets both fields without clicking, so the button's enabled state can be read in between.
     */
    private void type(String mcc, String mnc) {
        ((EditText) activity.findViewById(R.id.fieldMCC)).setText(mcc);
        ((EditText) activity.findViewById(R.id.fieldMNC)).setText(mnc);
    }

    private void add(String mcc, String mnc) {
        type(mcc, mnc);
        activity.findViewById(R.id.button_add).performClick();
    }

    @Test
    public void addNeedsAThreeCharacterMccAndAnMnc() {
        // A two-character MCC keeps add disabled even with an MNC typed.
        type("31", "4");
        assertFalse(activity.findViewById(R.id.button_add).isEnabled());
        type("310", "");
        assertFalse(activity.findViewById(R.id.button_add).isEnabled());
        type("310", "4");
        assertTrue(activity.findViewById(R.id.button_add).isEnabled());
    }

    @Test
    public void oneDigitMncsAreRefusedWithAToast() {
        // A one-digit MNC passes the enabled check but is refused on the click.
        add("310", "4");
        assertEquals(activity.getString(R.string.plmn_MNC_length_toast),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A three-digit MNC with two leading zeros is refused with the zero-check toast, unlike
        // the single leading zero of the next test.
        add("310", "007");
        assertEquals(activity.getString(R.string.plmn_MNC_zerocheck_toast),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leadingZeroOfAThreeCharacterMncIsDropped() {
        // Finishes with RESULT_OK and the extras country and network; 045 comes back as 45.
        add("310", "045");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("310", data.getStringExtra("country"));
        assertEquals("45", data.getStringExtra("network"));
    }
}
