/*
 * Drives Main through Robolectric on the test collection and checks what a user would see: the
 * playing row's name and highlight, the buttons, download requests, share texts, dialogs and the
 * seek bar. Database deliveries, player states and each track's end are all tasks on the main
 * looper. The tests therefore step time with the shared looper, and a track's length in looper
 * time decides when Main moves to the next row.
 */
package com.elvoza.iqubal.ghazals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Main on src/test/resources/test-database.json, whose rows are: one (1 s), two (2 s), three (an
 * unreadable local link), four (a Dropbox link that no test lets the player load), five (1 s).
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Every share text ends with this store link, built from the application id, followed by a
     * blank line.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.elvoza.iqubal.ghazals\n\n";
    private Main main;
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());

    @Before
    public void open() {
        // The database reads this property each time a listener is added, so it has to be set
        // before Main is built.
        System.setProperty("firebase.database", "src/test/resources/test-database.json");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("Data1", "test");
        main = Robolectric.buildActivity(Main.class, intent).setup().get();
        // Lets the posted snapshot reach Main; no row is playing yet, so no track end can fire in
        // these 100 ms.
        looper.idleFor(Duration.ofMillis(100));
    }

    @After
    public void close() {
        System.clearProperty("firebase.database");
    }

    private void tap(int row) {
        // getChildAt counts from the first visible row, so using the row number as the child index
        // holds only while the list sits at its top.
        main.listView.performItemClick(main.listView.getChildAt(row), row, row);
    }

    private void assertPlaying(int row, String name) {
        assertEquals(name, main.songName.getText().toString());
        int yellow = main.getResources().getColor(R.color.yello);
        assertEquals(yellow, ((ColorDrawable) main.listView.getChildAt(row).getBackground()).getColor());
    }

    private String sharedText() {
        // Idles first so anything the click posted has run, then unwraps the chooser to read the
        // text it would send.
        looper.idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private String downloaded() {
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Each download click adds one request, so the newest sits at the request count minus one.
        DownloadManager.Request request = shadowOf(manager).getRequest(shadowOf(manager).getRequestCount() - 1);
        assertEquals(main.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        return shadowOf(request).getUri().toString();
    }

    @Test
    public void tapHighlightsNamesEnablesAndPlaysTheRow() {
        assertFalse(main.download.isEnabled());
        tap(0);
        assertPlaying(0, "one");
        assertTrue(main.download.isEnabled() && main.lyrics.isEnabled() && main.share.isEnabled());
        looper.runOneTask(); // the tapped row is drawn
        looper.runOneTask(); // the player reports buffering
        assertEquals(View.VISIBLE, main.pb.getVisibility());
        looper.idle();
        assertEquals(View.INVISIBLE, main.pb.getVisibility());
        assertTrue(main.player.getPlayWhenReady());
    }

    @Test
    public void endOfTrackPlaysTheNextRow() {
        tap(0);
        looper.idle();
        SimpleExoPlayer first = main.player;
        // One lasts 1 s, so a second of looper time ends it; the next row gets a new player of its
        // own, hence assertNotSame.
        looper.idleFor(Duration.ofSeconds(1));
        assertPlaying(1, "two");
        assertNotSame(first, main.player);
        looper.idleFor(Duration.ofSeconds(2));
        assertPlaying(2, "three");
    }

    @Test
    @Config(qualifiers = "h400dp") // only rows one and two are on screen
    public void endOfTheLastRowOnScreenPlaysTheNextRow() {
        tap(1);
        looper.idle();
        // Row two's end must still advance to row three even though that row is off screen; only
        // the name is checked, since getChildAt(2) has no view to highlight.
        looper.idleFor(Duration.ofSeconds(2));
        assertEquals("three", main.songName.getText().toString());
    }

    @Test
    public void lastRowDoesNotAdvance() {
        tap(4);
        looper.idle();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("five", main.songName.getText().toString());
        // global_position is static, so this checks that the shared index stays on the last row
        // once five ends.
        assertEquals(4, Main.global_position);
    }

    @Test
    public void downloadQueuesTheDropboxLinkRewrittenAndShowsToast() {
        tap(3);
        main.download.performClick();
        // The expected link shows that the Dropbox address is moved to the
        // dl.dropboxusercontent.com host before it is queued.
        assertEquals("https://dl.dropboxusercontent.com/s/abc/four.mp3", downloaded());
    }

    @Test
    public void downloadAfterAutoAdvanceOnlyShortensOtherLinks() {
        tap(1);
        looper.idle();
        looper.idleFor(Duration.ofSeconds(2));
        main.download.performClick();
        // Download follows the row now playing after the advance, and three's local link is queued
        // unchanged.
        assertEquals("http://localhost:1/three.mp3", downloaded());
    }

    @Test
    public void lyricsShowNameAndLinesAndShareThem() {
        tap(0);
        main.lyrics.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("one", shadowOf(dialog).getTitle().toString());
        assertEquals("first\nline", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button shares the lines between newlines, then the store link.
        assertEquals("\nfirst\nline\n" + STORE, sharedText());

        looper.idle();
        // One ends after a second, so the lyrics button now opens two's dialog, and the negative
        // button shares as well.
        looper.idleFor(Duration.ofSeconds(1));
        main.lyrics.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("two", shadowOf(dialog).getTitle().toString());
        assertEquals("second\nline", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("\nsecond\nline\n" + STORE, sharedText());
    }

    @Test
    public void shareSendsRecommendationAndStoreLink() {
        tap(0);
        main.share.performClick();
        assertEquals("\n" + main.getString(R.string.rec) + "\n\n" + STORE, sharedText());
    }

    @Test
    public void unreadableLinkShowsErrorWhoseButtonClosesMain() {
        tap(2);
        // Opening three's link fails, so the player's error reaches Main and the error dialog
        // comes up.
        looper.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("معذرت: کلامِ اقبال سٹریم نہیں ہو پا رہا", shadowOf(dialog).getTitle().toString());
        // The positive button finishes Main.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        looper.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAndUpReleaseThePlayerAndOpenTheLauncher() {
        tap(0);
        looper.idle();
        main.onBackPressed();
        // Back releases the player, sets the field to null and opens the launcher.
        assertNull(main.player);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A second later the name is still one, because releasing the player removed its pending
        // end task.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals("one", main.songName.getText().toString());

        tap(1);
        looper.idle();
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertNull(main.player);
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seekMovesTheTrackAndShowsThePlace() {
        tap(1);
        looper.idle();
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        // x lies three quarters along the track inside the padding; two is 2000 ms long, so the
        // expected progress is 0.75 × 2000 = 1500.
        float x = seekBar.getPaddingLeft() + 0.75f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
        assertEquals(1500, seekBar.getProgress());
        assertEquals("0:01", main.duration.getText().toString());
        // The remaining 500 ms of two play out, and three takes over.
        looper.idleFor(Duration.ofMillis(500));
        assertEquals("three", main.songName.getText().toString());

        // A shorter row tapped later plays from its start, though the bar's place is past its end.
        tap(0);
        looper.idle();
        // After 500 ms, one (a 1000 ms track) is still playing, so it did not start at the bar's
        // 1500 ms place.
        looper.idleFor(Duration.ofMillis(500));
        assertEquals("one", main.songName.getText().toString());
    }

    @Test
    public void toTimerShowsHoursOnlyWhenThereAreAndPadsSeconds() {
        // 3725000 ms is 1 h 2 min 5 s: hours and minutes appear bare, and seconds are padded to
        // two digits.
        assertEquals("1:2:05", main.toTimer(3725000));
        assertEquals("1:15", main.toTimer(75000));
        assertEquals("0:09", main.toTimer(9000));
    }
}
