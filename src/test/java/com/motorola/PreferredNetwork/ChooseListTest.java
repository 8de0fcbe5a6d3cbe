/*
 * Drives the choose-from-list screen from the list screen's menu and checks what it shows and what
 * it sends back. Each test opens the list screen over a SIM file holding 310-410, picks the menu
 * item, builds the started ChooseList and waits until its adapter holds every table row, since the
 * table loads on its own thread. Search text is appended to the search field, and results are
 * handed back to the list screen before its rows and the SIM file are checked.
 */
package com.motorola.PreferredNetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.telephony.CommandsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseListTest extends AppTestBase {
    /**
     * The fourteen rows of the shipped table as the chooser shows them: the three-letter country,
     * two spaces, then the name, a bar and the ID, in the adapter's order. The list screen shows
     * the name without the country, as the tapped-row test checks.
     */
    private static final List<String> WHOLE_TABLE = Arrays.asList(
            "AUS  Telstra|505-01", "CAN  Rogers Wireless|302-720",
            "DEU  Telekom Deutschland|262-01", "DEU  Vodafone D2|262-02", "ESP  Movistar|214-07",
            "FRA  Orange France|208-01", "FRA  SFR|208-10", "GBR  O2 UK|234-10",
            "GBR  Vodafone UK|234-15", "ITA  Vodafone IT|222-10", "JPN  NTT docomo|440-10",
            "USA  T-Mobile|310-260", "USA  AT&T|310-410", "USA  Verizon Wireless|311-480");

    private PreferredNetworks list;

    /**
     * Puts one network, 310-410, into a four-slot file of five-byte records, so the list screen
     * starts with a preferred list, then opens the chooser over it.
     */
    private ChooseList open() {
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 4, "310-410"));
        list = startListScreen();
        return reopen();
    }

    /**
     * Needs the list field that open sets; the back-key test also uses it to open the chooser a
     * second time over the same list screen.
     */
    private ChooseList reopen() {
        chooseMenu(list, R.string.plmn_submenu_choose_from_list);
        ChooseList choose = startedForResult(list, ChooseList.class).get();
        awaitRows(choose, WHOLE_TABLE.size());
        return choose;
    }

    /**
     * Checks only the count, so the rows themselves are compared afterwards.
     */
    private static void awaitRows(ChooseList choose, int count) {
        idleUntil(() -> choose.getListAdapter().getCount() == count);
    }

    private static List<String> rows(ChooseList choose) {
        return rows(choose, R.id.network_name, R.id.network_mcc_mnc);
    }

    private static void search(ChooseList choose, String text) {
        ((EditText) choose.findViewById(R.id.plnm_search)).append(text);
    }

    /**
     * Search mode shows the search field's layout and hides the button that opens it; the
     * remove-button test checks the reverse.
     */
    private static boolean searchShown(ChooseList choose) {
        return choose.findViewById(R.id.search_layout).getVisibility() == View.VISIBLE
                && choose.findViewById(R.id.search_button_layout).getVisibility() == View.GONE;
    }

    @Test
    public void tappedNetworkIsAddedToTheTopAndWrittenToTheSim() {
        ChooseList choose = open();
        assertEquals(WHOLE_TABLE, rows(choose));

        ListView listView = choose.getListView();
        // Row 8 is GBR Vodafone UK, 234-15; it is clicked with 8 as both its position and its ID.
        View row = listView.getAdapter().getView(8, null, listView);
        listView.performItemClick(row, 8, 8);
        returnResult(list, choose);

        // The chosen network takes slot 0 and 310-410 moves to slot 1; the last two slots stay
        // filler records.
        assertArrayEquals(simFile(5, 4, "234-15", "310-410"),
                CommandsInterface.files.get(EF_PLMNWACT));
        assertEquals(Arrays.asList("Vodafone UK|234-15", "AT&T|310-410"), rows(list));
    }

    @Test
    public void searchKeepsTheNamesThatStartWithTheTextInAnyCase() throws Exception {
        ChooseList choose = open();

        choose.findViewById(R.id.search_button).performClick();
        assertTrue(searchShown(choose));
        // The case is mixed: each of the three matches spells it Vodafone, so a case-sensitive
        // match would find none.
        search(choose, "vOdA");
        // The filtered load ends on its own thread; the rows change only on the main thread.
        ChooseList.NetworkTable table = ChooseList.NetworkTable.getInstance();
        // Waits up to about five seconds for the filtered load to finish, then a little longer,
        // all without idling the main looper, so the assertion below sees the adapter before the
        // main thread has run.
        for (int i = 0; i < 500 && !table.isTableLoaded(); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        assertEquals(choose.getListView().getCount(), choose.getListAdapter().getCount());

        // Matches keep the table's order, and the country before the name takes no part: DEU
        // Vodafone D2 is kept although DEU does not start with the text.
        awaitRows(choose, 3);
        assertEquals(Arrays.asList("DEU  Vodafone D2|262-02", "GBR  Vodafone UK|234-15",
                "ITA  Vodafone IT|222-10"), rows(choose));
    }

    @Test
    public void tableRecordThatDoesNotDecodeIsSkipped() throws Exception {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        // Each record is written as five bytes followed by its name in ISO-8859-1; by the
        // assertions below, this first one decodes to 234-15, Vodafone UK.
        records.write(new byte[] {0x32, (byte) 0xF4, 0x51, 0, 11});
        records.write("Vodafone UK".getBytes("ISO-8859-1"));
        // This record's three ID bytes are 0xFF, the value simFile writes for a filler record, so
        // it does not decode.
        records.write(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0, 6});
        records.write("Erased".getBytes("ISO-8859-1"));
        File file = File.createTempFile("plmn", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), records.toByteArray());
        // The shipped table loads first, so its own loader thread has finished before this file is
        // read into the same table.
        awaitTable();
        ChooseList.NetworkTable table = ChooseList.NetworkTable.getInstance();

        // The table's own loader reads the file, as it reads the shipped table.
        Class<?> loader = Class.forName(ChooseList.NetworkTable.class.getName() + "$LoadThread");
        // The loader's constructor takes the table it fills, and both it and readFile need
        // setAccessible to be called from this class.
        Constructor<?> create = loader.getDeclaredConstructor(ChooseList.NetworkTable.class);
        Method readFile = loader.getDeclaredMethod("readFile", FileInputStream.class);
        create.setAccessible(true);
        readFile.setAccessible(true);
        try (FileInputStream in = new FileInputStream(file)) {
            readFile.invoke(create.newInstance(table), in);
        }

        // After readFile the ID list holds only the decoded record: none of the shipped entries
        // and not the erased one.
        assertEquals(Arrays.asList("234-15"), table.getNetworkIDList());
        assertEquals("Vodafone UK", table.getNetworkName("234-15"));
    }

    @Test
    public void otherCharactersClearTheSearchWithAToast() {
        ChooseList choose = open();
        choose.findViewById(R.id.search_button).performClick();
        // Upper-case T keeps Telstra, Telekom Deutschland and T-Mobile.
        search(choose, "T");
        awaitRows(choose, 3);

        // A hyphen is one of the other characters: it empties the whole field, not just itself,
        // and shows the toast.
        search(choose, "-");

        assertEquals("", ((EditText) choose.findViewById(R.id.plnm_search)).getText().toString());
        assertEquals(choose.getString(R.string.plmn_search_toast),
                ShadowToast.getTextOfLatestToast());
        // With the search empty, all fourteen rows come back.
        awaitRows(choose, WHOLE_TABLE.size());
    }

    @Test
    public void removeButtonHidesTheSearchAndReloadsTheWholeTable() {
        ChooseList choose = open();
        choose.findViewById(R.id.search_button).performClick();
        // Lower-case t finds the same three rows as the upper-case T of the previous test.
        search(choose, "t");
        awaitRows(choose, 3);

        choose.findViewById(R.id.remove_button).performClick();

        assertEquals(View.GONE, choose.findViewById(R.id.search_layout).getVisibility());
        assertEquals(View.VISIBLE,
                choose.findViewById(R.id.search_button_layout).getVisibility());
        // The whole table is loaded again, in its original order.
        awaitRows(choose, WHOLE_TABLE.size());
        assertEquals(WHOLE_TABLE, rows(choose));
    }

    @Test
    public void searchKeyShowsTheSearchAndBackLeavesTheNextOpeningUnfiltered() {
        ChooseList choose = open();
        // The search key opens the same search mode as the search button.
        choose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        assertTrue(searchShown(choose));
        search(choose, "t");
        awaitRows(choose, 3);

        // Back is sent as a down and an up; the chooser then finishes and its result is handed
        // back.
        choose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        choose.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        returnResult(list, choose);

        // The second chooser shows the whole table, so the filter did not outlive the first one.
        assertEquals(WHOLE_TABLE, rows(reopen()));
    }
}
