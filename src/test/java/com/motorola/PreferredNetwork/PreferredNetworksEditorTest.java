/*
 * Exercises the editor started from the list screen's edit menu item: dragging rows by their
 * handle, deleting after a confirming dialog, and writing the result to the SIM. Touches go
 * straight to the editor's ListView at positions worked out from each view's place in the window,
 * so the list's own interception decides whether a press starts a drag. Each test opens over a
 * five-slot file, so unused slots come back as filler records.
 */
package com.motorola.PreferredNetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.android.internal.telephony.CommandsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferredNetworksEditorTest extends AppTestBase {
    private PreferredNetworks list;

    /**
     * Idles once more after setup so work the editor posted while starting runs before its rows
     * are read.
     */
    private PreferredNetworksEditor open(String... ids) {
        CommandsInterface.files.put(EF_PLMNWACT, simFile(5, 5, ids));
        list = startListScreen();
        chooseMenu(list, R.string.plmn_menu_edit);
        PreferredNetworksEditor editor = startedForResult(list, PreferredNetworksEditor.class)
                .get();
        idle();
        return editor;
    }

    /**
     * Editor rows show the bare name over its ID, with no country in front.
     */
    private static List<String> rows(PreferredNetworksEditor editor) {
        return rows(editor, R.id.editor_title, R.id.editor_summary);
    }

    /** Where a view's centre lies in the list's coordinates. */
    private static float[] centre(ListView listView, View view) {
        // Both locations are in window coordinates; subtracting the list's gives the list-relative
        // coordinates its touch events use.
        int[] list = new int[2];
        int[] at = new int[2];
        listView.getLocationInWindow(list);
        view.getLocationInWindow(at);
        return new float[] {at[0] - list[0] + view.getWidth() / 2f,
                at[1] - list[1] + view.getHeight() / 2f};
    }

    /** A finger's press on the view of row from, moved onto row to, ended with the given action. */
    private static void drag(ListView listView, int from, int viewId, int to, int endAction) {
        // The press starts at the centre of the given child of row from; the drop point is the
        // centre of the whole row to.
        float[] start = centre(listView, listView.getChildAt(from).findViewById(viewId));
        float[] end = centre(listView, listView.getChildAt(to));
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                start[0], start[1], 0));
        // Four moves step y evenly towards the target row's centre, 20 ms apart, with x kept on
        // the pressed view's column; a start of 30 and an end of 150 give 60, 90, 120 and 150.
        for (int i = 1; i <= 4; i++) {
            float y = start[1] + (end[1] - start[1]) * i / 4;
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i,
                    MotionEvent.ACTION_MOVE, start[0], y, 0));
        }
        // The last event, at 100 ms, is the given action over row to: UP drops, CANCEL abandons.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, endAction, start[0], end[1],
                0));
        idle();
    }

    private static void tap(ListView listView, View view) {
        float[] at = centre(listView, view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, with no moves between them.
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN,
                at[0], at[1], 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP,
                at[0], at[1], 0));
        idle();
    }

    private static String question(PreferredNetworksEditor editor, String name) {
        // The dialog quotes the name, so the placeholder is replaced by the name inside double
        // quotes.
        return editor.getString(R.string.plmn_delete_confirmation_question)
                .replace("[NETWORK_NAME]", "\"" + name + "\"");
    }

    @Test
    public void editedListIsWrittenToTheSimAndShown() {
        PreferredNetworksEditor editor = open("310-410", "234-15", "262-02");
        ListView listView = editor.getListView();
        assertEquals(Arrays.asList("AT&T|310-410", "Vodafone UK|234-15", "Vodafone D2|262-02"),
                rows(editor));
        assertEquals(View.VISIBLE, listView.getChildAt(0).findViewById(R.id.icon).getVisibility());

        // Dragging AT&T from row 0 to row 2 moves it below the other two.
        drag(listView, 0, R.id.icon, 2, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("Vodafone UK|234-15", "Vodafone D2|262-02", "AT&T|310-410"),
                rows(editor));

        tap(listView, listView.getChildAt(0).findViewById(R.id.delete_button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question(editor, "Vodafone UK"), shadowOf(dialog).getMessage());
        // Positive confirms the delete; the row goes once the click has been processed on the main
        // looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Vodafone D2|262-02", "AT&T|310-410"), rows(editor));

        editor.findViewById(R.id.button_done).performClick();
        returnResult(list, editor);

        // Done writes the two remaining networks to slots 0 and 1; the other three slots are
        // filler records.
        assertArrayEquals(simFile(5, 5, "262-02", "310-410"),
                CommandsInterface.files.get(EF_PLMNWACT));
        assertEquals(Arrays.asList("Vodafone D2|262-02", "AT&T|310-410"), rows(list));

        // Once the editor is gone, only the list screen's adapter observes the shared table.
        new Instrumentation().callActivityOnDestroy(editor);
        assertEquals(1, ChooseList.NetworkTable.getInstance().countObservers());
    }

    @Test
    public void onlyADragFromTheHandleReleasedOverARowMovesIt() {
        PreferredNetworksEditor editor = open("310-410", "234-15", "262-02");
        ListView listView = editor.getListView();
        List<String> before = rows(editor);

        // A cancelled drag and a drag that starts on the title both end over row 2, and neither
        // reorders the rows.
        drag(listView, 0, R.id.icon, 2, MotionEvent.ACTION_CANCEL);
        drag(listView, 0, R.id.editor_title, 2, MotionEvent.ACTION_UP);
        assertEquals(before, rows(editor));

        // Dragging upwards works too: Vodafone D2 moves from row 2 to row 1, pushing Vodafone UK
        // down.
        drag(listView, 2, R.id.icon, 1, MotionEvent.ACTION_UP);
        assertEquals(Arrays.asList("AT&T|310-410", "Vodafone D2|262-02", "Vodafone UK|234-15"),
                rows(editor));
    }

    @Test
    public void deleteAsksWithTheNameOrTheIdAndCancelKeepsTheRow() {
        // 001-01 has no table name, so its delete question quotes the ID instead.
        PreferredNetworksEditor editor = open("001-01", "310-410");
        ListView listView = editor.getListView();
        List<String> before = rows(editor);

        tap(listView, listView.getChildAt(0).findViewById(R.id.delete_button));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question(editor, "001-01"), shadowOf(dialog).getMessage());
        // Negative closes the dialog and leaves every row in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertTrue(!dialog.isShowing());
        assertEquals(before, rows(editor));
    }
}
