/*
 * Exercises MixerActivity: two decks, six loops, fourteen fx pads, two scratch discs, sync, the
 * crossfader and levels, mic recording into a DjMixer folder, track loading through
 * ListViewActivity, the equalizer, and what happens when the screen is left. Players are read
 * through the static deckPlayers and loopPlayers, so they always belong to the mixer built last,
 * while created keeps every MediaPlayer made, in order, for the fx and scratch checks. setUp gives
 * every media source a 60000 ms duration, and time passes only through idle, so playback positions
 * grow only as the looper clock is advanced.
 */
package com.zenratia.dj.mixer.vs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MixerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every MediaPlayer created during a test, appended by the create listener; last returns the
     * newest one.
     */
    private final List<MediaPlayer> created = new ArrayList<>();

    @Before
    public void setUp() {
        // Every source prepares with a 60000 ms duration and no delay, so one-shot sounds finish
        // after idle(60000).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
    }

    private static ActivityController<MixerActivity> mixer() {
        return Robolectric.buildActivity(MixerActivity.class).setup();
    }

    private static void touch(Activity a, int id) {
        // Sends only an ACTION_DOWN at (0, 0) with times 0; decks, loops, load and sync are driven
        // by touch, while pads, discs, stop, record and equalizer buttons use performClick.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static float volume(MediaPlayer p) {
        return shadowOf(p).getLeftVolume();
    }

    private static MediaPlayer deck(int d) {
        // Static arrays, so they hold the players of the most recently created mixer.
        return MixerActivity.deckPlayers[d];
    }

    private MediaPlayer last() {
        return created.get(created.size() - 1);
    }

    private static MediaPlayer loop(int i) {
        return MixerActivity.loopPlayers[i];
    }

    @Test
    public void startButtonOpensMixerWhoseDecksPlayPauseAndStop() {
        Intent intent = MainActivityTest.openFromMainScreen(R.id.ll_start);
        assertEquals(MixerActivity.class.getName(), intent.getComponent().getClassName());
        MixerActivity a = Robolectric.buildActivity(MixerActivity.class, intent).setup().get();

        // Per deck: play control, its label, the disc view that spins, and the stop button.
        int[][] ids = {{R.id.iv_playA, R.id.txt_playpause, R.id.iv_record1, R.id.iv_stopA},
                {R.id.iv_playB, R.id.txt_playpause1, R.id.iv_record2, R.id.iv_stopB}};
        for (int d = 0; d < 2; d++) {
            MediaPlayer p = deck(d);
            Animation disc = d == 0 ? a.anim : a.anim1;
            touch(a, ids[d][0]);
            // 500 ms of looper time lets the play start take effect.
            idle(500);
            assertTrue(p.isPlaying());
            assertEquals("Pause", text(a, ids[d][1]));
            // The deck's own animation, anim for A and anim1 for B, is set on its disc and is
            // running.
            assertSame(disc, a.findViewById(ids[d][2]).getAnimation());
            assertTrue(disc.hasStarted() && !disc.hasEnded());

            touch(a, ids[d][0]);
            assertFalse(p.isPlaying());
            assertEquals("Play", text(a, ids[d][1]));
            assertTrue(disc.hasEnded());

            touch(a, ids[d][0]);
            idle(500);
            assertTrue(p.getCurrentPosition() > 0);
            a.findViewById(ids[d][3]).performClick();
            // idle(0) runs tasks already due without advancing time; the stop leaves the deck
            // halted and rewound to 0.
            idle(0);
            assertFalse(p.isPlaying());
            assertEquals(0, p.getCurrentPosition());
        }
    }

    @Test
    public void loopsStartAndStopRewinding() {
        MixerActivity a = mixer().get();
        int[] labels = {R.id.txt_bass, R.id.txt_bass1, R.id.txt_bass2, R.id.txt_bass3, R.id.txt_bass4, R.id.txt_bass5};
        for (int i = 0; i < 6; i++) {
            touch(a, a.loopButtonIds[i]);
            idle(300);
            assertTrue(loop(i).isPlaying());
            // After 300 ms the loop has advanced; a second touch stops it and rewinds it to 0.
            assertTrue(loop(i).getCurrentPosition() > 0);
            assertEquals("Pause", text(a, labels[i]));

            touch(a, a.loopButtonIds[i]);
            idle(0);
            assertFalse(loop(i).isPlaying());
            assertEquals(0, loop(i).getCurrentPosition());
            assertEquals("Play", text(a, labels[i]));
        }
    }

    @Test
    public void fxPadsAndDiscsPlayTheirSounds() {
        MixerActivity a = mixer().get();
        // Pads ll_fx1 to ll_fx14 are looked up by name in this order, so pad 5 expects fx6 and pad
        // 6 expects fx5.
        String[] sounds = {"fx1", "fx2", "fx3", "fx4", "fx6", "fx5", "fx7", "fx8", "fx9", "fx10", "fx11", "fx12", "fx13", "fx14"};
        List<MediaPlayer> played = new ArrayList<>();
        for (int i = 0; i < sounds.length; i++) {
            int sound = a.getResources().getIdentifier(sounds[i], "raw", a.getPackageName());
            a.findViewById(a.getResources().getIdentifier("ll_fx" + (i + 1), "id", a.getPackageName())).performClick();
            MediaPlayer fx = last();
            // Each click creates a new player for the pad's raw resource, which
            // MixerActivity.sound also records.
            assertEquals(sound, shadowOf(fx).getSourceResId());
            assertTrue(fx.isPlaying());
            assertEquals(sound, MixerActivity.sound);
            played.add(fx);
        }

        for (int disc : new int[] {R.id.iv_record1, R.id.iv_record2}) {
            a.findViewById(disc).performClick();
            // Each disc click creates a new player for the scratch sound.
            assertEquals(R.raw.scratch, shadowOf(last()).getSourceResId());
            assertTrue(last().isPlaying());
            played.add(last());
        }
        // After the 60000 ms duration set in setUp, each one-shot sound has played out and its
        // player ends in END.
        idle(60000);
        for (MediaPlayer sound : played) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        }
    }

    @Test
    public void aSecondMixerLoadsTheLastFxOnTouchWithItsDecksStopped() {
        ActivityController<MixerActivity> first = mixer();
        // The first mixer picks fx3 and starts deck A, then is backed out of and destroyed.
        first.get().findViewById(R.id.ll_fx3).performClick();
        touch(first.get(), R.id.iv_playA);
        first.get().onBackPressed();
        first.pause().stop().destroy();

        MixerActivity a = mixer().get();
        assertFalse(deck(0).isPlaying());
        // The new mixer's deck is stopped, and its first loop touch loads fx3 into the sound pool,
        // the fx chosen in the destroyed mixer.
        touch(a, a.loopButtonIds[0]);
        assertEquals(R.raw.fx3, ShadowOpeningSoundPool.lastLoaded);
    }

    @Test
    public void syncRestartsPlayingTracksFromZero() {
        MixerActivity a = mixer().get();
        // B plays for 100 ms and is paused; A and the second loop, index 1, keep playing.
        touch(a, R.id.iv_playB);
        idle(100);
        touch(a, R.id.iv_playB);
        touch(a, R.id.iv_playA);
        touch(a, R.id.iv_loop2);
        idle(300);
        int stoppedAt = deck(1).getCurrentPosition();
        assertTrue(stoppedAt > 0 && deck(0).getCurrentPosition() > 0 && loop(1).getCurrentPosition() > 0);

        long tapped = SystemClock.uptimeMillis();
        touch(a, R.id.btn_sync);
        idle(0);
        assertTrue(deck(0).isPlaying() && loop(1).isPlaying());
        // A position no larger than the time since the tap shows both tracks restarted from zero,
        // and together, since their positions match.
        assertTrue(deck(0).getCurrentPosition() <= SystemClock.uptimeMillis() - tapped);
        assertEquals(deck(0).getCurrentPosition(), loop(1).getCurrentPosition());
        assertFalse(deck(1).isPlaying() || loop(0).isPlaying());
        // The paused deck keeps its position and loop 0, never started, stays off.
        assertEquals(stoppedAt, deck(1).getCurrentPosition());
    }

    @Test
    public void crossfaderAndLevelsSetDeckVolumes() {
        MixerActivity a = mixer().get();
        SeekBar fader = a.findViewById(R.id.sb_AB_volume);
        SeekBar levelA = a.findViewById(R.id.sb_levelA_volume);
        SeekBar levelB = a.findViewById(R.id.sb_levelB_volume);
        int max = a.maxVolume;
        touch(a, R.id.iv_playA);

        // The expected rule is A = levelA/max × (100 − fader)/100 and B = levelB/max × fader/100;
        // at fader 25 with B at max, B = 1 × 0.25, and A at max/2 (integer division) gets
        // (max/2)/max × 0.75.
        fader.setProgress(0);
        assertEquals(levelA.getProgress() / (float) max, volume(deck(0)), 1e-6);
        assertEquals(0, volume(deck(1)), 1e-6);
        fader.setProgress(100);
        assertEquals(0, volume(deck(0)), 1e-6);
        assertEquals(levelB.getProgress() / (float) max, volume(deck(1)), 1e-6);

        fader.setProgress(25);
        levelA.setProgress(max / 2);
        levelB.setProgress(max);
        assertEquals(max / 2 / (float) max * .75f, volume(deck(0)), 1e-6);
        assertEquals(.25f, volume(deck(1)), 1e-6);
        // Changing volumes does not stop the playing deck.
        assertTrue(deck(0).isPlaying());
    }

    @Test
    public void recordsFromMicIntoDjMixerFolderUntilStopped() {
        File storage = tmp.getRoot();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        MixerActivity a = mixer().get();

        a.findViewById(R.id.start).performClick();
        // The start click creates a recorder that takes input from the mic and is already
        // recording.
        ShadowMediaRecorder shadow = shadowOf(a.mRecorder);
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        File folder = new File(storage, "DjMixer");
        // The DjMixer folder is created under external storage, and the output file goes straight
        // into it.
        assertTrue(folder.isDirectory());
        assertEquals(folder, new File(shadow.getOutputPath()).getParentFile());
        // The name is mix_, eight digits, an underscore, six digits and .mp3.
        assertTrue(new File(shadow.getOutputPath()).getName().matches("mix_\\d{8}_\\d{6}\\.mp3"));
        MediaRecorder recorder = a.mRecorder;
        // A second start while recording keeps the same recorder.
        a.findViewById(R.id.start).performClick();
        assertSame(recorder, a.mRecorder);

        idle(1500);
        String shown = text(a, R.id.timer);
        // After 1500 ms the timer shows whole seconds, then a dot: "0:01.".
        assertTrue(shown.startsWith("0:01."));

        a.findViewById(R.id.stop).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertNull(a.mRecorder);
        assertEquals("Stop Recording", ShadowToast.getTextOfLatestToast());
        idle(1000);
        // Once stopped, the timer no longer changes.
        assertEquals(shown, text(a, R.id.timer));
    }

    @Test
    public void aRecordingThatFailsIsReleasedAndNotKept() throws Exception {
        // storage that is a file: no folder can be made in it, so the recorder can't open its file
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFile().toPath());
        MixerActivity a = mixer().get();
        a.findViewById(R.id.start).performClick();
        // Starting fails and leaves no recorder; the stop click right after must run without
        // throwing.
        assertNull(a.mRecorder);
        a.findViewById(R.id.stop).performClick();

        ShadowEnvironment.setExternalStorageDirectory(tmp.newFolder().toPath());
        a.findViewById(R.id.start).performClick();
        MediaRecorder recorder = a.mRecorder;
        assertTrue(a.mFile.exists());
        // Stopped with no time passed since start, the recorder is released and the file is
        // removed, unlike the next test, where a second passes and the file is kept.
        a.findViewById(R.id.stop).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertNull(a.mRecorder);
        assertFalse(a.mFile.exists());
    }

    @Test
    public void leavingWhileRecordingKeepsTheRecordingAndReleasesPoolsEqualizerAndRecorder() {
        // The static list carries over between tests, so it is emptied first.
        ShadowOpeningSoundPool.unreleased.clear();
        ShadowEnvironment.setExternalStorageDirectory(tmp.getRoot().toPath());
        ActivityController<MixerActivity> mixer = mixer();
        MixerActivity a = mixer.get();
        touch(a, a.loopButtonIds[0]);
        touch(a, R.id.iv_playA);
        // A loop touch and a deck touch leave three entries in unreleased.
        assertEquals(3, ShadowOpeningSoundPool.unreleased.size());

        a.findViewById(R.id.start).performClick();
        MediaRecorder recorder = a.mRecorder;
        idle(1000);
        // Destroying the mixer mid-recording releases the recorder but keeps its file.
        mixer.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(a.mFile.exists());
        assertTrue(ShadowOpeningSoundPool.unreleased.isEmpty());
        // getEnabled throws IllegalStateException, which shows the equalizer was released.
        assertThrows(IllegalStateException.class, () -> a.mEqualizer.getEnabled());
        String shown = text(a, R.id.timer);
        idle(1000);
        // The timer stays frozen after destroy.
        assertEquals(shown, text(a, R.id.timer));
    }

    /** Taps a load button, picks the first track and comes back, in Android's order of calls. */
    private static void load(ActivityController<MixerActivity> mixer, int button) {
        MixerActivity a = mixer.get();
        touch(a, button);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ListViewActivity.class.getName(), request.intent.getComponent().getClassName());
        // As on a device when an activity started for result returns: the mixer is paused and
        // stopped, the picker is shown and tapped, the picker pauses, the mixer restarts, gets the
        // result before it resumes, and only then is the picker stopped and destroyed.
        mixer.pause().stop();
        ActivityController<ListViewActivity> picker = Robolectric.buildActivity(ListViewActivity.class, request.intent).setup();
        shadowOf(picker.get().listView).performItemClick(0);
        picker.pause();
        mixer.restart();
        shadowOf(a).receiveResult(request.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        mixer.resume();
        picker.stop().destroy();
    }

    @Test
    public void loadedTrackReplacesTheDeckAndPlaysOnIfItWasPlaying() {
        // The picker will list a single external track.
        ListViewActivityTest.media(new String[] {"/sdcard/Music/track.mp3"}, new String[0]);
        ActivityController<MixerActivity> mixer = mixer();
        MixerActivity a = mixer.get();
        touch(a, R.id.iv_playA);

        for (int d = 0; d < 2; d++) {
            load(mixer, d == 0 ? R.id.iv_loadA : R.id.iv_loadB);
            // Both decks take the picked path and loop; only deck A plays on, since only it was
            // playing before its load.
            assertEquals(DataSource.toDataSource("/sdcard/Music/track.mp3"), shadowOf(deck(d)).getDataSource());
            assertTrue(deck(d).isLooping());
            assertEquals(d == 0, deck(d).isPlaying());
        }
        // The 0.5 factor is what the crossfader rule gives at progress 50.
        assertEquals(a.sb_levelA_volume.getProgress() / (float) a.maxVolume * .5f, volume(deck(0)), 1e-6);
        assertEquals(a.sb_levelB_volume.getProgress() / (float) a.maxVolume * .5f, volume(deck(1)), 1e-6);
    }

    @Test
    public void equalizerButtonsOpenEqualizerOnTheDeckSession() {
        MixerActivity a = mixer().get();
        int[] buttons = {R.id.btn_eqA, R.id.btn_eqB};
        for (int d = 0; d < 2; d++) {
            View button = a.findViewById(buttons[d]);
            assertEquals(View.VISIBLE, button.getVisibility());
            button.performClick();
            Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(EqualizerView.class.getName(), intent.getComponent().getClassName());
            EqualizerView eq = Robolectric.buildActivity(EqualizerView.class, intent).setup().get();
            // Each equalizer opens on the audio session of its own deck.
            assertEquals(deck(d).getAudioSessionId(), eq.sessionId);
        }
    }

    @Test
    public void leavingPausesPlayersAndComingBackPlaysThemAgain() {
        ActivityController<MixerActivity> mixer = mixer();
        MixerActivity a = mixer.get();
        touch(a, R.id.iv_playA);
        touch(a, R.id.iv_loop3);

        // Leaving pauses the players; coming back resumes only those that were playing.
        mixer.pause().stop();
        assertFalse(deck(0).isPlaying() || loop(2).isPlaying());
        mixer.restart().resume();
        assertTrue(deck(0).isPlaying() && loop(2).isPlaying());
        assertFalse(deck(1).isPlaying() || loop(0).isPlaying());

        // Leaving for the equalizer keeps both players running.
        a.findViewById(R.id.btn_eqA).performClick();
        mixer.pause().stop();
        assertTrue(deck(0).isPlaying() && loop(2).isPlaying());
        mixer.restart();
        // The equalizer returns RESULT_CANCELED with no data before the mixer resumes.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        mixer.resume();

        // Leaving for the track picker also keeps both players running.
        touch(a, R.id.iv_loadB);
        mixer.pause();
        assertTrue(deck(0).isPlaying() && loop(2).isPlaying());
    }

    @Test
    public void backClosesTheMixerWithResultCanceled() {
        MixerActivity a = mixer().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Back finishes the mixer with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
