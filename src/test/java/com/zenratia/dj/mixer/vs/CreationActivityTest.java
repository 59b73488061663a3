/*
 * Drives the saved-recordings screen, CreationActivity, under Robolectric. Most tests write empty
 * files into the DjMixer folder of external storage, give each a playback duration, open the
 * screen, and then work its list, player dialog, share, delete and ringtone options. setUp must
 * run before each test: it points external storage at target/sdcard, empties the folder, makes
 * AsyncTask background work run at once, and registers ListViewActivityTest's Media provider so
 * MediaStore inserts land in it. Rows are found through the static CreationActivity.rv_list, so
 * the helpers always read the screen built last. Main-looper time moves only when idle or idleFor
 * is called after an action.
 */
package com.zenratia.dj.mixer.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationActivityTest {

    /**
     * Authority passed to FileProvider.getUriForFile; recording registers the content URIs it
     * yields, and the Share test expects it in the shared URI.
     */
    private static final String AUTHORITY = "com.zenratia.dj.mixer.vs.provider";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every MediaPlayer made during a test, in creation order, filled by the create listener in
     * setUp; the last one is the one the dialog most recently started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private File dir;
    /**
     * Provider registered for MediaStore's authority; the ringtone test reads from it what the app
     * inserted.
     */
    private ListViewActivityTest.Media media;

    @Before
    public void setUp() {
        // One external storage for the whole run, as on a device (FileProvider keeps its root once found).
        // Android gives new File(external storage, "/DjMixer"); Robolectric's shadow would resolve
        // "/DjMixer" as a path at the host's root, so the base here resolves a name the way File does.
        Path base = Paths.get("target", "sdcard").toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(base);
        // The proxy forwards every Path method to base except resolve, which joins the name with
        // File: for base …/target/sdcard, resolve("/DjMixer") gives …/target/sdcard/DjMixer rather
        // than /DjMixer.
        ShadowEnvironment.setExternalStoragePublicDirectory((Path) Proxy.newProxyInstance(null, new Class<?>[]{Path.class},
                (p, m, a) -> m.getName().equals("resolve") ? new File(base.toFile(), a[0].toString()).toPath() : m.invoke(base, a)));
        dir = Environment.getExternalStoragePublicDirectory("/DjMixer");
        // Removes files left by earlier tests, so each list holds only the files the current test
        // creates.
        for (File file : dir.listFiles()) {
            assertTrue(file.delete());
        }
        // the list loads in an AsyncTask: its background part runs in place, its result on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Both volumes are empty; only the record of what insert receives is used here.
        media = ListViewActivityTest.media(new String[0], new String[0]);
    }

    /**
     * Creates an empty file and registers a MediaInfo of millis duration with no preparation
     * delay, under both the plain path and the FileProvider content URI, so a player given either
     * source reports the same duration.
     */
    private File recording(String name, int millis) throws Exception {
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        MediaInfo info = new MediaInfo(millis, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, FileProvider.getUriForFile(app, AUTHORITY, file)), info);
        return file;
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 100 ms, enough for the list's posted
        // AsyncTask result and for dialog button messages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static CreationActivity open() {
        // Built without an intent; the idle lets the list finish loading before rows are looked
        // up.
        CreationActivity activity = Robolectric.buildActivity(CreationActivity.class).setup().get();
        idle();
        return activity;
    }

    private static View row(String name) {
        // Only rows rv_list currently holds as child views are searched; if no txt_filename
        // matches, the test fails with an AssertionError that names the file.
        for (int i = 0; i < CreationActivity.rv_list.getChildCount(); i++) {
            View row = CreationActivity.rv_list.getChildAt(i);
            if (name.equals(text(row, R.id.txt_filename))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // taps the row's options image and, in the popup menu it opens, the item with this title
    private void choose(String name, String title) {
        row(name).findViewById(R.id.img_opt).performClick();
        // The popup is the latest one the shadow application recorded, which is the one opened by
        // the click on img_opt.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getCount(); i++) {
            // There is no break, so every item with a matching title is clicked.
            if (title.equals(menu.getItemAtPosition(i).toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private static void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the message makes sure the dialog answered is the one the chosen option opened.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // The idle runs the button's listener, which AlertDialog delivers through a handler and
        // not during performClick.
        idle();
    }

    @Test
    public void myFilesListsMp3RecordingsWithDurationTwoToARowOrShowsNoFiles() throws Exception {
        // Four files are created, but only two rows are expected: empty.mp3 has a 0 ms duration
        // and notes.txt is not an mp3.
        recording("mix_1.mp3", 65000);
        recording("mix_2.mp3", 3000);
        recording("empty.mp3", 0);
        recording("notes.txt", 5000);
        Intent intent = MainActivityTest.openFromMainScreen(R.id.ll_files);
        assertEquals(CreationActivity.class.getName(), intent.getComponent().getClassName());
        CreationActivity activity = Robolectric.buildActivity(CreationActivity.class, intent).setup().get();
        idle();

        assertEquals(2, CreationActivity.rv_list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) CreationActivity.rv_list.getLayoutManager()).getSpanCount());
        View first = row("mix_1.mp3");
        View second = row("mix_2.mp3");
        // A span count of 2 and equal tops put both rows side by side on the same grid line.
        assertEquals(first.getTop(), second.getTop());
        // 65000 ms is 65 s, shown as minutes and seconds 01:05; 3000 ms is shown as 00:03.
        assertEquals("Duration - 01:05", text(first, R.id.txt_fileduration));
        assertEquals("Duration - 00:03", text(second, R.id.txt_fileduration));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_no).getVisibility());

        // After both mp3 files are deleted, only empty.mp3 and notes.txt remain and neither is
        // listed, so a fresh screen has no rows and shows txt_no.
        assertTrue(new File(dir, "mix_1.mp3").delete() && new File(dir, "mix_2.mp3").delete());
        CreationActivity none = open();
        assertEquals(0, CreationActivity.rv_list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no).getVisibility());
    }

    @Test
    public void playOpensPlayerThatLoopsShowsEndTimeFollowsPositionPausesAndStopsWithTheDialog() throws Exception {
        recording("mix_1.mp3", 65000);
        open();
        // The row's play image only opens the dialog; no player is started until btnPlayVideo is
        // clicked.
        row("mix_1.mp3").findViewById(R.id.img_play).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.getWindow().getDecorView();
        assertEquals("mix_1.mp3", text(view, R.id.txt_filename));

        dialog.findViewById(R.id.btnPlayVideo).performClick();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals("01:05", text(view, R.id.tvEndVideo));
        // Two seconds of looper time lets the dialog's repeated position updates run several
        // times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        SeekBar bar = dialog.findViewById(R.id.sb);
        // The bar's max is the duration registered in recording, in milliseconds.
        assertEquals(65000, bar.getMax());
        // the bar and the start time were last set to the position at the last half-second update
        assertTrue(bar.getProgress() > 1000 && bar.getProgress() <= player.getCurrentPosition());
        // 00:01 means the position last shown lies between 1000 and 1999 ms.
        assertEquals("00:01", text(view, R.id.tvStartVideo));

        dialog.findViewById(R.id.btnPauseVideo).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnPlayVideo).getVisibility());

        // playing again starts a new player in place of the paused one; closing the dialog ends it
        dialog.findViewById(R.id.btnPlayVideo).performClick();
        // Pressing play again ends the paused player instead of resuming it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = players.get(players.size() - 1);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Closing the dialog releases the second player as well.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // A new dialog from the same row still prepares a fresh player after the first dialog was
        // dismissed.
        row("mix_1.mp3").findViewById(R.id.img_play).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(65000, ((SeekBar) dialog.findViewById(R.id.sb)).getMax());
    }

    @Test
    public void shareSendsAudioThroughFileProviderInChooser() throws Exception {
        File file = recording("mix_1.mp3", 65000);
        open();
        choose("mix_1.mp3", "Share");

        // Share starts a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under AUTHORITY, not a file path.
        assertEquals(Uri.parse("content://" + AUTHORITY + "/external_files/DjMixer/mix_1.mp3"), stream);
        // Opening the URI through the content resolver reaches the same file: both sizes are those
        // of the empty file that recording created.
        assertEquals(file.length(), app.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
    }

    @Test
    public void deleteAsksFirstYesDeletesAndRelistsNoKeeps() throws Exception {
        File file = recording("mix_1.mp3", 65000);
        recording("mix_2.mp3", 3000);
        open();

        choose("mix_1.mp3", "Delete");
        // Answering no keeps the file and both rows.
        answer("Do you want to this Audio file?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertEquals(2, CreationActivity.rv_list.getAdapter().getItemCount());

        choose("mix_1.mp3", "Delete");
        // Answering yes deletes the file and reloads the list to one row; row throws if mix_2.mp3
        // is missing.
        answer("Do you want to this Audio file?", DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(1, CreationActivity.rv_list.getAdapter().getItemCount());
        row("mix_2.mp3");
        assertEquals("Audio deleted successfully!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ringtoneAsksFirstYesAddsToMediaStoreAndMakesItDefaultNoChangesNothing() throws Exception {
        File file = recording("mix_1.mp3", 65000);
        open();

        choose("mix_1.mp3", "Set as Ringtone");
        answer("Are you sure want to set ringtone?", DialogInterface.BUTTON_NEGATIVE);
        // After no, nothing was inserted into MediaStore and no default ringtone is set.
        assertNull(media.inserted);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        choose("mix_1.mp3", "Set as Ringtone");
        answer("Are you sure want to set ringtone?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(file.getAbsolutePath(), media.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(media.inserted.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        // Media.insert returns id 7 appended to the URI it received, and that URI has to become
        // the default ringtone.
        assertEquals(ContentUris.withAppendedId(media.into, 7),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Set Ringtone Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreen() {
        CreationActivity activity = open();
        // img_back finishes the activity.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
