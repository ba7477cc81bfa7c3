/*
 * Runs the launcher under Robolectric and drains the main looper so the database's posted snapshot
 * lands, then checks the rows and the intent that a tap starts. The second test feeds that intent
 * to Main and checks its rows and a later tap. openFirstCollection holds the shared steps and
 * their checks, so both tests start from the same state.
 */
package com.elvoza.iqubal.ghazals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher on the sample database, stubs/database.json. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent openFirstCollection() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rows appear only after this, since the snapshot arrives as a task posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, launcher.listView.getCount());
        assertEquals("ghazals", launcher.listView.getItemAtPosition(0));
        assertEquals("nazms", launcher.listView.getItemAtPosition(1));
        // A null view is enough, because the click listener uses only the position.
        launcher.listView.performItemClick(null, 0, 0);
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void launcherListsCollectionsAndTapOpensMain() {
        Intent intent = openFirstCollection();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        assertEquals("ghazals", intent.getStringExtra("Data1"));
    }

    @Test
    public void mainListsNamesButNoSingleSpaceName() {
        Main main = Robolectric.buildActivity(Main.class, openFirstCollection()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = main.listView;
        // There are three rows; as the test name says, the single-space-named child adds none.
        assertEquals(3, rows.getCount());
        assertEquals("پہلی غزل", rows.getItemAtPosition(0));
        assertEquals("دوسری غزل", rows.getItemAtPosition(1));
        assertEquals("تیسری غزل", rows.getItemAtPosition(2));

        // The same data delivered again replaces the rows, a second Main on another collection
        // leaves this one's links alone, and the row after the single-space child plays its own
        // link, two.wav.
        FirebaseDatabase.getInstance().getReference("ghazals").addValueEventListener(main.dataListener);
        shadowOf(Looper.getMainLooper()).idle();
        // Still three after the second delivery, so the rows are replaced rather than appended.
        assertEquals(3, rows.getCount());
        Robolectric.buildActivity(Main.class, new Intent(main, Main.class).putExtra("Data1", "nazms")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        rows.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // 2000 ms is two.wav's 2 s length, showing that this file was the one loaded.
        assertEquals(2000, main.player.getDuration());
    }
}
