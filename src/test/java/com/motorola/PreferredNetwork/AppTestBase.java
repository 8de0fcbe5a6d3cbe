package com.motorola.PreferredNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.CommandsInterface;
import com.android.internal.view.menu.MenuBuilder;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Plays the phone for the tests: the SIM card's files, the SIM-state broadcast, menus, results. */
public abstract class AppTestBase {
    static final int EF_PLMNWACT = 28512;
    static final int EF_PLMNSEL = 28464;

    @Before
    public void resetStaticState() {
        PreferredNetworksController.instance = null;
        ChooseList.NetworkTable.instance = null;
        ChooseList.filterBySearch = false;
        PreferredNetworks.NO_SIM_FILE_FOUND = false;
        PreferredNetworks.chooseListReturned = false;
        CommandsInterface.files.clear();
    }

    /**
     * A SIM file of the given slot count: one record per ID, a null ID or a missing one being a
     * filler record. Records are BCD as on a SIM; five-byte records carry GSM as access technology.
     */
    static byte[] simFile(int recordSize, int slots, String... ids) {
        byte[] out = new byte[recordSize * slots];
        for (int i = 0; i < slots; i++) {
            int o = i * recordSize;
            String id = i < ids.length ? ids[i] : null;
            if (id == null) {
                out[o] = out[o + 1] = out[o + 2] = (byte) 0xFF;
                continue;
            }
            String mcc = id.substring(0, 3);
            String mnc = id.substring(4);
            int mnc3 = mnc.length() == 3 ? mnc.charAt(2) - '0' : 0xF;
            out[o] = (byte) ((mcc.charAt(1) - '0') << 4 | (mcc.charAt(0) - '0'));
            out[o + 1] = (byte) (mnc3 << 4 | (mcc.charAt(2) - '0'));
            out[o + 2] = (byte) ((mnc.charAt(1) - '0') << 4 | (mnc.charAt(0) - '0'));
            if (recordSize == 5) {
                out[o + 4] = (byte) 0x80;
            }
        }
        return out;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the network table loads on its own thread. */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void awaitTable() {
        idleUntil(() -> ChooseList.NetworkTable.getInstance().isTableLoaded());
    }

    static void sendSimState(String state) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", state));
        idle();
    }

    /** Starts the list screen as the launcher does, with the SIM loaded. */
    static PreferredNetworks startListScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        assertEquals(PreferredNetworks.class.getName(), launch.getComponent().getClassName());
        PreferredNetworks activity = Robolectric.buildActivity(PreferredNetworks.class, launch)
                .setup().get();
        awaitTable();
        sendSimState("LOADED");
        return activity;
    }

    /** Chooses a menu item by its title, as built by the activity's onCreateOptionsMenu. */
    static void chooseMenu(Activity activity, int titleRes) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        String title = activity.getString(titleRes);
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < menu.size(); i++) {
            items.add(menu.getItem(i));
            if (menu.getItem(i).hasSubMenu()) {
                for (int j = 0; j < menu.getItem(i).getSubMenu().size(); j++) {
                    items.add(menu.getItem(i).getSubMenu().getItem(j));
                }
            }
        }
        for (MenuItem item : items) {
            if (title.equals(item.getTitle().toString())) {
                activity.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Builds the sub-screen that the activity started for a result. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity parent,
            Class<T> type) {
        IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    /** Hands the finished sub-screen's result back to its parent, as the platform does. */
    static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Each row of a list screen as "name|ID", bound by the screen's own adapter. */
    static List<String> rows(ListActivity activity, int nameId, int idId) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(nameId)).getText() + "|"
                    + ((TextView) row.findViewById(idId)).getText());
        }
        return rows;
    }

    static List<String> rows(PreferredNetworks activity) {
        return rows(activity, R.id.network_name, R.id.network_mcc_mnc);
    }
}
