/*
 * Checks the launcher's list screen against a SIM played by CommandsInterface.files: which file it
 * reads, how it lists the networks, how it writes networks typed on EnterNetwork back, which
 * dialogs refuse an add, and how SIM removal closes or restarts it. Most tests store a file under
 * EF_PLMNWACT or EF_PLMNSEL, start the screen through startListScreen, act through its menu and
 * sub-screens, then compare the stored bytes with simFile output and the shown rows as name and
 * ID. A refused add is checked by the stored bytes still equalling an untouched copy.
 */
package com.motorola.PreferredNetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.android.internal.telephony.CommandsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferredNetworksTest extends AppTestBase {

    @Test
    public void launcherScreenListsTheSimNetworksInOrder() {
        // 60 slots of 5 bytes: 300 bytes, read in two chunks; the last network lies past byte 255.
        String[] ids = new String[56];
        // Slots 56 to 59 lie past the 56 IDs and slots holding null are fillers; slot 55 starts at
        // byte 275, five times 55, inside the second chunk.
        ids[0] = "234-15";
        ids[2] = "310-410";
        ids[55] = "208-01";
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 60, ids));

        PreferredNetworks activity = startListScreen();

        // Filler slots are skipped, and the networks keep their slot order.
        assertEquals(Arrays.asList("Vodafone UK|234-15", "AT&T|310-410", "Orange France|208-01"),
                rows(activity));
    }

    @Test
    public void simWithoutPlmnwactListsPlmnsel() {
        // Only the three-byte file exists; slot 1 is a filler between two networks, and slot 3 is
        // one too.
        CommandsInterface.files.put(EF_PLMNSEL, simFile(3, 4, "262-02", null, "302-720"));

        PreferredNetworks activity = startListScreen();

        assertEquals(Arrays.asList("Vodafone D2|262-02", "Rogers Wireless|302-720"),
                rows(activity));
    }

    @Test
    public void simWithNeitherFileIsNotSupported() {
        // No file is stored under either ID, so the screen shows the not-supported dialog once
        // started.
        PreferredNetworks activity = startListScreen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.plmn_not_supported),
                shadowOf(dialog).getMessage());

        // The menu key brings up a new dialog with the same message rather than reusing the first.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, again);
        assertEquals(activity.getString(R.string.plmn_not_supported),
                shadowOf(again).getMessage());

        assertFalse(activity.isFinishing());
        // The screen stays open until the dialog's positive button is clicked, which finishes it.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typedNetworkGoesToTheTopAndTheListIsWrittenToTheSim() {
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 60, "310-410"));
        PreferredNetworks activity = startListScreen();

        addTyped(activity, "234", "15");

        assertEquals(activity.getString(R.string.plmn_network_added),
                ShadowToast.getTextOfLatestToast());
        // 300 bytes: written in two chunks, padded with filler records to the 60 slots.
        assertArrayEquals(simFile(5, 60, "234-15", "310-410"),
                CommandsInterface.files.get(EF_PLMNWACT));
        assertEquals(Arrays.asList("Vodafone UK|234-15", "AT&T|310-410"), rows(activity));
    }

    @Test
    public void plmnselListIsWrittenWithThreeByteRecords() {
        // A three-slot file of three-byte records: the written file keeps both the record size and
        // the slot count, with one filler slot left.
        CommandsInterface.files.put(EF_PLMNSEL, simFile(3, 3, "262-02"));
        PreferredNetworks activity = startListScreen();

        addTyped(activity, "310", "410");

        assertArrayEquals(simFile(3, 3, "310-410", "262-02"),
                CommandsInterface.files.get(EF_PLMNSEL));
        assertEquals(Arrays.asList("AT&T|310-410", "Vodafone D2|262-02"), rows(activity));
    }

    @Test
    public void discardAddsNothing() {
        // The stored array is a clone, so sim stays an untouched copy to compare with even if the
        // screen wrote into the stored one.
        byte[] sim = simFile(5, 4, "310-410");
        CommandsInterface.files.put(EF_PLMNWACT, sim.clone());
        PreferredNetworks activity = startListScreen();

        // Discard closes the sub-screen without an add: no dialog, no write, the same rows.
        enterNetwork(activity, "234", "15", R.id.button_discard);

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(sim, CommandsInterface.files.get(EF_PLMNWACT));
        assertEquals(Arrays.asList("AT&T|310-410"), rows(activity));
    }

    @Test
    public void duplicateAndUnknownNetworksAreRefused() {
        byte[] sim = simFile(5, 4, "310-410");
        CommandsInterface.files.put(EF_PLMNWACT, sim.clone());
        PreferredNetworks activity = startListScreen();

        // 310-410 is already listed, so it is refused as a duplicate.
        addTyped(activity, "310", "410");
        assertDialog(activity, R.string.plmn_duplicate_message);
        // 001-01 is not in the network table, so it is refused as invalid; the duplicate dialog
        // was dismissed by assertDialog first.
        addTyped(activity, "001", "01");
        assertDialog(activity, R.string.plmn_invalid_net_id);

        assertArrayEquals(sim, CommandsInterface.files.get(EF_PLMNWACT));
        assertEquals(Arrays.asList("AT&T|310-410"), rows(activity));
    }

    @Test
    public void fullListIsRefused() {
        // Two slots, both taken, so a third network has nowhere to go.
        byte[] sim = simFile(5, 2, "310-410", "234-15");
        CommandsInterface.files.put(EF_PLMNWACT, sim.clone());
        PreferredNetworks activity = startListScreen();

        addTyped(activity, "262", "02");

        assertDialog(activity, R.string.plmn_network_list_full);
        assertArrayEquals(sim, CommandsInterface.files.get(EF_PLMNWACT));
    }

    @Test
    public void simFileWithNoSlotsIsNotSupported() {
        // A zero-length file has no slots: the list is empty, and an add is refused as not
        // supported rather than as full.
        CommandsInterface.files.put(EF_PLMNWACT, new byte[0]);
        PreferredNetworks activity = startListScreen();
        assertEquals(Collections.emptyList(), rows(activity));

        addTyped(activity, "262", "02");

        assertDialog(activity, R.string.plmn_not_supported);
        // Nothing is written; the stored file is still zero bytes.
        assertEquals(0, CommandsInterface.files.get(EF_PLMNWACT).length);
    }

    @Test
    public void simRemovedStartsTheListOverASubScreenAndClosesIt() {
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 4, "310-410"));
        PreferredNetworks activity = startListScreen();
        // A sub-screen has covered the list once before, and the list was shown again.
        Instrumentation system = new Instrumentation();
        // Pausing then resuming plays the list having been covered once and shown again before
        // this test.
        system.callActivityOnPause(activity);
        system.callActivityOnResume(activity);
        chooseMenu(activity, R.string.plmn_submenu_enter_network);
        startedForResult(activity, EnterNetwork.class);
        // Reports EnterNetwork as the task's top activity, so the list is not what is on screen
        // when the SIM goes.
        setTopActivity(EnterNetwork.class);
        // Drops the EnterNetwork start, so the checks below see only what the SIM broadcast
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        sendSimState("ABSENT");

        // Exactly one new list screen is started, and the old one finishes.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PreferredNetworks.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());

        // The new list is up before the old one is destroyed, and keeps loading and adding.
        PreferredNetworks fresh = Robolectric.buildActivity(PreferredNetworks.class, started)
                .setup().get();
        // The old screen is destroyed only after the new one is set up, yet the new one still
        // loads once the SIM is back and still takes an added network.
        system.callActivityOnDestroy(activity);
        sendSimState("LOADED");
        assertEquals(Arrays.asList("AT&T|310-410"), rows(fresh));
        addTyped(fresh, "234", "15");
        assertEquals(Arrays.asList("Vodafone UK|234-15", "AT&T|310-410"), rows(fresh));
    }

    @Test
    public void simRemovedUnderTheListOnlyClosesIt() {
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 4, "310-410"));
        PreferredNetworks activity = startListScreen();
        // The list itself is the top activity here.
        setTopActivity(PreferredNetworks.class);

        sendSimState("ABSENT");

        // Nothing new is started; the screen only finishes.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    static void addTyped(PreferredNetworks activity, String mcc, String mnc) {
        enterNetwork(activity, mcc, mnc, R.id.button_add);
    }

    /** Types a network on EnterNetwork, started from the menu, and hands its result back. */
    static void enterNetwork(PreferredNetworks activity, String mcc, String mnc, int button) {
        // The clicked button must finish EnterNetwork, since returnResult asserts the sub-screen
        // is finishing.
        chooseMenu(activity, R.string.plmn_submenu_enter_network);
        EnterNetwork enter = startedForResult(activity, EnterNetwork.class).get();
        ((EditText) enter.findViewById(R.id.fieldMCC)).setText(mcc);
        ((EditText) enter.findViewById(R.id.fieldMNC)).setText(mnc);
        enter.findViewById(button).performClick();
        returnResult(activity, enter);
    }

    static void assertDialog(PreferredNetworks activity, int messageRes) {
        // Asserts the latest dialog is showing with the given message, then dismisses it so the
        // next add starts with no dialog open.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(messageRes), shadowOf(dialog).getMessage());
        dialog.dismiss();
    }

    /** Plays the system's report of the running task's top activity. */
    static void setTopActivity(Class<?> type) {
        Context context = RuntimeEnvironment.getApplication();
        // A single running task whose top activity is the given class; the shadow ActivityManager
        // reports this task from then on.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(context, type);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
