package com.motorola.PreferredNetwork;

import static org.junit.Assert.assertEquals;

import com.android.internal.telephony.CommandsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreferredNetworksTest extends AppTestBase {

    @Test
    public void launcherScreenListsTheSimNetworksInOrder() {
        // 60 slots of 5 bytes: 300 bytes, read in two chunks; the last network lies past byte 255.
        String[] ids = new String[56];
        ids[0] = "234-15";
        ids[2] = "310-410";
        ids[55] = "208-01";
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 60, ids));

        PreferredNetworks activity = startListScreen();

        assertEquals(Arrays.asList("Vodafone UK|234-15", "AT&T|310-410", "Orange France|208-01"),
                rows(activity));
    }
}
