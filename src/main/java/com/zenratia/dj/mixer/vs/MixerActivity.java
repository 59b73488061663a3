/*
 * Runs a two-deck DJ mixer screen with two looping deck players, six looping loop players,
 * fourteen one-shot effect buttons, a microphone recorder with an on-screen timer, and a
 * crossfader plus a level bar for each deck. onCreate builds the players and wires the controls to
 * listeners. onTouch dispatches loop toggles, track loading, deck play and sync, and
 * onProgressChanged turns seek bar positions into player volumes. Deck and loop players live in
 * static arrays shared with the lifecycle methods: onPause pauses and flags playing players unless
 * a child screen is open, and onResume restarts the flagged ones. A loaded track arrives through
 * onActivityResult, with deckToLoad naming the deck that receives it.
 */
package com.zenratia.dj.mixer.vs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the touch listener for the loop, load, play and sync buttons and as the change listener
 * for the three volume seek bars. It also receives SoundPool load callbacks, which it ignores.
 */
public class MixerActivity extends AppCompatActivity implements View.OnTouchListener,SoundPool.OnLoadCompleteListener, SeekBar.OnSeekBarChangeListener
{
    /*  Exit Dialog Interface  */
    public class ExitDialogListener implements DialogInterface.OnClickListener
    {
        /**
         * Activity that a positive button press finishes.
         */
        public final MixerActivity activity;
        /**
         * Stores the activity so onClick can finish it from inside the dialog callback.
         */
        public ExitDialogListener(final MixerActivity activity)
        {
            super();
            this.activity = activity;
        }
        /**
         * A negative press only cancels the dialog and a positive press finishes the bound
         * activity; any other button, such as neutral, does nothing.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which)
        {

            if (which == DialogInterface.BUTTON_NEGATIVE) {
                dialog.cancel();
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.finish();
            }
        }
    }
    /**
     * Volume last computed for a deck that was playing when the crossfader moved, as level times
     * crossfade share.
     */
    float playingVolume;
    /**
     * Volume last computed for a deck that was not playing when the crossfader moved.
     */
    float pausedVolume;
    /**
     * Effect names read from the fx_array string resource in onCreate.
     */
    public String[] fx_list;
    /**
     * Layout rows that hold the loop buttons, looked up in onCreate.
     */
    LinearLayout ll_bass1, ll_bass2, ll_bass3, ll_bass4, ll_bass5, ll_bass6;
    /**
     * Rotation animation for the deck A record image. It starts when deck A plays and is cancelled
     * on pause or stop.
     */
    public Animation anim;
    /**
     * Separate rotation animation for the deck B record image, so each deck's disc can spin or
     * stop on its own.
     */
    public Animation anim1;
    LinearLayout iv_playA;
    LinearLayout iv_playB;
    LinearLayout iv_stopA;
    LinearLayout iv_stopB;
    /**
     * Six loop resources. Index i here lines up with loopPlayers[i], loopButtonIds[i],
     * imageView[i] and the txt_bass label chosen for i in onTouch, so all of these must keep the
     * same order.
     */
    public final int loopSounds[] = {R.raw.loop10,
            R.raw.loop11,
            R.raw.loop12,
            R.raw.loop7,
            R.raw.loop8,
            R.raw.loop9
    };



    /**
     * Static flags marking loops that onPause paused. onResume restarts each flagged loop and
     * clears its flag.
     */
    public static boolean[] loopsToResume = new boolean[6];
    /**
     * Static so the players outlive a single activity instance. releaseMediaPlayers releases and
     * nulls them, and onCreate then creates them again.
     */
    public static MediaPlayer[] loopPlayers = new MediaPlayer[6];
    /**
     * Index 0 is deck A and index 1 is deck B. onActivityResult replaces an entry with a new
     * player when a track is loaded.
     */
    public static MediaPlayer[] deckPlayers = new MediaPlayer[2];
    /**
     * Static counterpart of loopsToResume for the two decks, set in onPause and cleared in
     * onResume.
     */
    public static boolean[] decksToResume=new boolean[2];
    /**
     * Default track for each deck, in deck order, used to build deckPlayers in onCreate.
     */
    public int[] deckSounds = {R.raw.record1_beat,
            R.raw.record2_beat
    };
    /**
     * playingDeck and pausedDeck hold whichever deck the crossfader loop last handled. mp and mp1
     * are players created from fx1 and fx12 in onCreate.
     */
    MediaPlayer playingDeck, mp, mp1, pausedDeck;
    public ImageView[] imgs = new ImageView[2];
    public int selectedIndex = 0;
    /**
     * Fourteen effect resources. The click handlers in onCreate name their resources directly
     * rather than indexing this array.
     */
    public int[] FX = {R.raw.fx1,
            R.raw.fx2,
            R.raw.fx3,
            R.raw.fx4,
            R.raw.fx5,
            R.raw.fx6,
            R.raw.fx7,
            R.raw.fx8,
            R.raw.fx9,
            R.raw.fx10,
            R.raw.fx11,
            R.raw.fx12,
            R.raw.fx13,
            R.raw.fx14 };
    /**
     * Single-entry effect list holding fx12.
     */
    public int[] FX1 = {R.raw.fx12 };

    ImageView img1,img2,img_playpause,img_playpause1,iv_record1,iv_record2,img_sync,img_record;
    LinearLayout start,stop,btn_sync;
    /**
     * True while the track list or equalizer screen is open, so onPause leaves the music running.
     * onActivityResult resets it to false.
     */
    public boolean inChildActivity = false;
    TextView txt_playpause,txt_playpause1,txt_bass,txt_bass1,txt_bass2,txt_bass3,txt_bass4,txt_bass5;
    TextView txt1,txt2;
    RelativeLayout ll_label;
    LottieAnimationView animation_view_plus;
    RelativeLayout ll_fx1,ll_fx2,ll_fx3,ll_fx4,ll_fx5,ll_fx6,ll_fx7,ll_fx8,ll_fx9,ll_fx10,ll_fx11,ll_fx12,ll_fx13,ll_fx14;



    public Runnable runnable1 = new Runnable() {
        public void run() {}};

    /**
     * Handler created on the thread that constructs the activity. onResume posts runnable1 through
     * it after 2000 ms.
     */
    public Handler handler1 = new Handler();

    /* An effect or disc sound gives back its player when it has played */
    public MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Each effect and scratch tap builds a fresh player and keeps no reference to it, so
            // this callback is where those players are freed. Several taps can overlap because
            // each has its own player.
            mp.release();
        }
    };

    public MixerActivity() {
        new ExitDialogListener(this);
    }

    /**
     * Static players from an earlier instance are released before new ones are built. Deck players
     * must exist before the Equalizer, which needs deck A's audio session id. Views must be found
     * before listeners are attached, and the seek bar listeners go on last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixer);


        // Label shown briefly on entry; the thread below hides it after two seconds.
        ll_label=findViewById(R.id.ll_label);
        // Background thread that waits 2000 ms and then hides the label. The wait happens off the
        // UI thread so the screen is not blocked.
        Thread t = new Thread() {

            @Override
            public void run() {
                try {
                    // wait() may only be called while holding the object's monitor, so the thread
                    // locks itself first; without this the call throws
                    // IllegalMonitorStateException.
                    synchronized (this) {
                        wait(2000);
                        // Views may only be changed on the UI thread, so hiding the label is
                        // posted back there.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                ViewGone();
                            }
                        });

                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        t.start();
        // Hides the status bar and, where supported, the navigation bar. onResume repeats this.
        FullScreencall();
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

        // Makes the hardware volume keys adjust the music stream that every player here uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        // The static deck and loop arrays may still hold players from a previous instance;
        // releasing them first frees those native players before new ones replace the references.
        releaseMediaPlayers();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Three pools with one stream each. Their load callbacks go to onLoadComplete, which is
        // empty.
        mSoundpool1 = new SoundPool(1, AudioManager.STREAM_MUSIC,0 );
        mSoundpool1.setOnLoadCompleteListener(this);
        mSoundpool2 = new SoundPool(1, AudioManager.STREAM_MUSIC,0 );
        mSoundpool2.setOnLoadCompleteListener(this);
        mSoundpool = new SoundPool(1, AudioManager.STREAM_MUSIC,0 );
        mSoundpool.setOnLoadCompleteListener(this);

        // Each load returns a sample id that belongs only to the pool that loaded it.
        soundId = mSoundpool.load(this, R.raw.fx1, 1 );
        soundId1 = mSoundpool1.load(this, R.raw.scratch3, 1);
        soundId2 = mSoundpool2.load(this, R.raw.scratch4, 1);

        // Two separate animation objects so cancelling one deck's spin leaves the other deck
        // spinning.
        anim = AnimationUtils.loadAnimation(this, R.anim.rotate);
        anim1 = AnimationUtils.loadAnimation(this, R.anim.rotate);


        // mp and mp1 are created here; releaseMediaPlayers releases them.
        mp = MediaPlayer.create(this, R.raw.fx1);
        mp1 = MediaPlayer.create(this, R.raw.fx12);

        fx_list=getResources().getStringArray(R.array.fx_array);
        String[] music_list=getResources().getStringArray(R.array.music_array);


        // Highest index of the music stream. It becomes the maximum of both level bars.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Twice the maximum plus one; for example, a maximum of 15 gives 31.
        cnt = maxVolume*2+1;

        // The flags are static, so stale values from a previous instance are cleared before the
        // new players exist.
        Arrays.fill(loopsToResume,false);
        Arrays.fill(decksToResume,false);

        // Looping is switched on so each deck repeats its track until paused or stopped.
        for (int k=0; k<deckPlayers.length; k++) {
            deckPlayers[k]= MediaPlayer.create(this, deckSounds[k]);
            deckPlayers[k].setAudioStreamType(AudioManager.STREAM_MUSIC);
            deckPlayers[k].setLooping(true);
        }
        for (int j=0; j<loopPlayers.length; j++) {
            loopPlayers[j]= MediaPlayer.create(this, loopSounds[j]);
            loopPlayers[j].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[j].setLooping(true);
        }


        // Equalizer at priority 0 on deck A's session. Only its band count is used here, and
        // onDestroy releases it.
        mEqualizer = new Equalizer(0, deckPlayers[0].getAudioSessionId());
        bands =  mEqualizer.getNumberOfBands();
        Log.d("myLogs", "mn "+bands);
        // Any band count other than five hides both equalizer buttons, so the equalizer screen can
        // only be opened on devices with five bands.
        if (bands!=5) {
            ImageView img_eqB      = findViewById(R.id.btn_eqB);
            ImageView img_eqA      = findViewById(R.id.btn_eqA);
            img_eqA.setVisibility(View.INVISIBLE);
            img_eqB.setVisibility(View.INVISIBLE);
        }

        textview = new TextView[6];
        imageView = new ImageView[6];
        // Must match the order of loopSounds, because onTouch pairs the button at index i with
        // loopPlayers[i].
        loopButtonIds = new int[]{R.id.iv_loop1,R.id.iv_loop2,R.id.iv_loop3,
                R.id.iv_loop4,R.id.iv_loop5,R.id.iv_loop6
        };

        // Every loop button shares onTouch, which finds the loop by matching the view id against
        // loopButtonIds.
        for (int i=0;i<imageView.length;i++){
            imageView[i] = findViewById(loopButtonIds[i]);
            imageView[i].setOnTouchListener(this);
        }

        iv_loadA = findViewById(R.id.iv_loadA);
        iv_loadB = findViewById(R.id.iv_loadB);
        iv_playA = findViewById(R.id.iv_playA);
        iv_playB = findViewById(R.id.iv_playB);
        iv_stopA = findViewById(R.id.iv_stopA);
        iv_stopB = findViewById(R.id.iv_stopB);
        iv_record1      = findViewById(R.id.iv_record1);
        iv_record2      = findViewById(R.id.iv_record2);
        img_record      = findViewById(R.id.img_record);
        img_sync        = findViewById(R.id.img_sync);
        animation_view_plus=findViewById(R.id.animation_view_plus);
        img_playpause      = findViewById(R.id.img_playpause);
        img_playpause1      = findViewById(R.id.img_playpause1);
        ll_fx1                      = findViewById(R.id.ll_fx1);
        ll_fx2                      = findViewById(R.id.ll_fx2);
        ll_fx3                      = findViewById(R.id.ll_fx3);
        ll_fx4                      = findViewById(R.id.ll_fx4);
        ll_fx5                      = findViewById(R.id.ll_fx5);
        ll_fx6                      = findViewById(R.id.ll_fx6);
        ll_fx7                      = findViewById(R.id.ll_fx7);
        ll_fx8                      = findViewById(R.id.ll_fx8);
        ll_fx9                      = findViewById(R.id.ll_fx9);
        ll_fx10                      = findViewById(R.id.ll_fx10);
        ll_fx11                      = findViewById(R.id.ll_fx11);
        ll_fx12                      = findViewById(R.id.ll_fx12);
        ll_fx13                      = findViewById(R.id.ll_fx13);
        ll_fx14                     = findViewById(R.id.ll_fx14);
        ll_bass1    =   findViewById(R.id.ll_bass1);
        ll_bass2    =   findViewById(R.id.ll_bass2);
        ll_bass3    =   findViewById(R.id.ll_bass3);
        ll_bass4    =   findViewById(R.id.ll_bass_1);
        ll_bass5    =   findViewById(R.id.ll_bass_2);
        ll_bass6    =   findViewById(R.id.ll_bass_3);
        btn_sync = findViewById(R.id.btn_sync);
        timer           = findViewById(R.id.timer);
        start           = findViewById(R.id.start);
        stop            = findViewById(R.id.stop);
        txt_playpause   = findViewById(R.id.txt_playpause);
        txt_playpause1   = findViewById(R.id.txt_playpause1);
        txt_bass        = findViewById(R.id.txt_bass);
        txt_bass1       = findViewById(R.id.txt_bass1);
        txt_bass2       = findViewById(R.id.txt_bass2);
        txt_bass3       = findViewById(R.id.txt_bass3);
        txt_bass4       = findViewById(R.id.txt_bass4);
        txt_bass5       = findViewById(R.id.txt_bass5);

        // The load and play buttons are handled in the switch inside onTouch.
        iv_loadA.setOnTouchListener(this);
        iv_loadB.setOnTouchListener(this);
        iv_playA.setOnTouchListener(this);
        iv_playB.setOnTouchListener(this);
        img1    =   findViewById(R.id.img1);
        img2    =   findViewById(R.id.img2);
        txt1    =   findViewById(R.id.txt1);
        txt2    =   findViewById(R.id.txt2);

        /** Using Stop Method */
        iv_stopA.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The play button id is passed along, but stop only uses the index to choose deck
                // A.
                stop(R.id.iv_playA, 0);
            }
        });

        iv_stopB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stop(R.id.iv_playB, 1);
            }
        });

        /****** Record Disk Button ***********/
        iv_record1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new scratch player per tap lets repeated taps overlap. releaseWhenDone frees
                // it when it finishes.
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.scratch);
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });
        iv_record2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.scratch);
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        // ADD EFFECTS
        ll_fx1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing Is_First makes onTouch load the last tapped effect instead of fx1.
                AppHelper.Is_First=false;
                    MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx1);
                    // Records this effect in the static field that onTouch reads when it loads a
                    // sample.
                    sound =  R.raw.fx1;
                    mp.setOnCompletionListener(releaseWhenDone);
                    mp.start();
            }
        });

        ll_fx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                Log.v("click","true");
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx2);
                sound =  R.raw.fx2;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });
        ll_fx3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx3);
                sound =  R.raw.fx3;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx4);
                sound =  R.raw.fx4;

                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx6);
                sound =  R.raw.fx6;

                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx5);
                sound =  R.raw.fx5;

                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx7);
                sound =  R.raw.fx7;

                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx8);
                sound =  R.raw.fx8;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx9);
                sound =  R.raw.fx9;

                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx10);
                sound =  R.raw.fx10;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx11);
                sound =  R.raw.fx11;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx12);
                sound =  R.raw.fx12;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });

        ll_fx13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx13);
                sound =  R.raw.fx13;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });
        ll_fx14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.Is_First=false;
                MediaPlayer mp = MediaPlayer.create(MixerActivity.this, R.raw.fx14);
                sound =  R.raw.fx14;
                mp.setOnCompletionListener(releaseWhenDone);
                mp.start();
            }
        });



        btn_sync.setOnTouchListener(this);

        /**********  Audio Recorder *********/
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the tap while a recorder exists, so a second recording cannot start over
                // a running one.
                if (mRecorder != null) {
                    return;
                }
                // Swaps the controls into recording mode: the Lottie view shows and the record
                // image hides. The stop handler reverses this.
                view.startAnimation(push_animation);
                animation_view_plus.setVisibility(View.VISIBLE);
                img_sync.setBackgroundResource(R.drawable.color_repeat);
                img_record.setVisibility(View.GONE);
                // MediaRecorder requires this order: audio source, then output format, then
                // encoder, bit rate and sample rate, then output file, then prepare and start.
                mRecorder = new MediaRecorder();
                mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

                // From API 16 the recorder uses HE-AAC at 48000 bit/s; older devices fall back to
                // AAC at 64000 bit/s.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
                    mRecorder.setAudioEncodingBitRate( 48000);
                }
                else
                {
                    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    mRecorder.setAudioEncodingBitRate(64000);
                }
                // 16000 Hz sampling for the microphone recording.
                mRecorder.setAudioSamplingRate(16000);
                // Builds a new timestamped path under the DjMixer folder on external storage for
                // each recording.
                mFile = Save_path();
                // Creates the DjMixer folder if it does not exist, before the recorder opens the
                // file.
                mFile.getParentFile().mkdirs();
                mRecorder.setOutputFile(mFile.getAbsolutePath());
                // Any exception from start is caught below, where the recorder is released and
                // nulled so the next tap can try again.
                try {
                    if (mRecorder != null) {

                        try {
                            mRecorder.prepare();
                        } catch (IOException e) {
                            Log.e("MediaRecorder", "prepare() failed");
                        }

                        // Begins the 100 ms timer ticks that update the clock text and sample
                        // amplitudes.
                        mRecorder.start();
                        handler.postDelayed(runnable, 100);
                    }
                    // The timer runnable subtracts this value from elapsedRealtime to get the time
                    // shown.
                    recordStartTime = SystemClock.elapsedRealtime();
                    Toast.makeText(MixerActivity.this, "Start Recording... ", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // Releasing and nulling the recorder clears the guard at the top so recording
                    // can be started again.
                    mRecorder.release();
                    mRecorder = null;

                    e.printStackTrace();
                }
            }
        });
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes true so the file is kept, unless StopRecord finds the recorder failed to
                // stop and discards it.
                view.startAnimation(push_animation);
                StopRecord(true);
                animation_view_plus.setVisibility(View.GONE);

                img_record.setVisibility(View.VISIBLE);
                img_sync.setBackgroundResource(R.drawable.color_repeat);

            }
        });

        /****** Volume Adjust *********/
        sb_AB_volume = findViewById(R.id.sb_AB_volume);
        sb_levelA_volume = findViewById(R.id.sb_levelA_volume);
        sb_levelB_volume = findViewById(R.id.sb_levelB_volume);

        // Level bars run from 0 to the stream maximum and the crossfader runs from 0 to 100,
        // starting in the middle at 50.
        sb_levelA_volume.setMax(maxVolume);
        sb_levelB_volume.setMax(maxVolume);
        sb_AB_volume.setMax(100);
        sb_AB_volume.setProgress(50);
        // Deck A starts at 85 percent and deck B at 15 percent, truncated to whole steps; with a
        // maximum of 15 that is 12 and 2.
        sb_levelA_volume.setProgress(((int) (maxVolume * .85f)));
        sb_levelB_volume.setProgress(((int) (maxVolume * .15f)));

        // Listeners are attached after the starting values are set, so those setProgress calls do
        // not reach onProgressChanged. The players keep their default volume until a bar moves or
        // a track is loaded.
        sb_AB_volume.setOnSeekBarChangeListener(this);
        sb_levelA_volume.setOnSeekBarChangeListener(this);
        sb_levelB_volume.setOnSeekBarChangeListener(this);
    }

    /**
     * Looks the label up again and removes it from the layout.
     */
    private void ViewGone(){
        ll_label=findViewById(R.id.ll_label);
        ll_label.setVisibility(View.GONE);
    }

    /**
     * Sets the window flag for full screen, then hides the navigation bar in a way that depends on
     * the API level.
     */
    public void FullScreencall() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // API 12 to 18 can only hide the navigation bar; it comes back on the next touch.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Immersive sticky mode, from API 19, lets a swipe show the bars briefly and then
            // hides them again on its own.
            int uiOptions =   View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }








    /**
     * Acts only on ACTION_DOWN. It first toggles a loop whose id matches the touched view, then
     * dispatches load, play and sync buttons by id. For every other touch it loads an effect
     * sample into a temporary pool.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

       // Temporary pool with up to ten streams. It is released on every exit path below.
       SoundPool pool = new SoundPool( 10, AudioManager.STREAM_MUSIC, 0 );

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Scans all six loop ids. A view matches at most one of them, so at most one loop
            // toggles per touch.
            for (int i=0; i < loopSounds.length; i++) {
                if (v.getId() == loopButtonIds[i]) {
                    // A playing loop is paused and rewound, and its button goes back to Play. A
                    // stopped loop starts, and its button shows Pause.
                    if(loopPlayers[i].isPlaying()){
                        imageView[i].setBackgroundResource(R.drawable.color_play);
                        if (i == 0) {
                            txt_bass.setText("Play");
                        } if (i == 1) {
                            txt_bass1.setText("Play");
                        } if (i == 2) {
                            txt_bass2.setText("Play");
                        }

                        if (i == 3) {
                            txt_bass3.setText("Play");
                        }

                        if (i == 4) {
                            txt_bass4.setText("Play");
                        }
                        if (i == 5) {
                            txt_bass5.setText("Play");
                        }


                        if(loopPlayers[i].isPlaying()) {

                            // Rewinding after pause makes the next start begin the loop from its
                            // first beat.
                            loopPlayers[i].pause();
                            loopPlayers[i].seekTo(0);

                        }

                    }
                    else {
                        imageView[i].setBackgroundResource(R.drawable.color_pause);
                        if (i == 0) {
                            txt_bass.setText("Pause");
                        } if (i == 1) {
                            txt_bass1.setText("Pause");
                        } if (i == 2) {
                            txt_bass2.setText("Pause");
                        }
                        if (i == 3) {
                            txt_bass3.setText("Pause");
                        }
                        if (i == 4) {
                            txt_bass4.setText("Pause");
                        }
                        if (i == 5) {
                            txt_bass5.setText("Pause");
                        }
                        if(!loopPlayers[i].isPlaying()){

                            loopPlayers[i].start();

                        }

                    }
                }
            }
            // Loop buttons have no case here and fall through to the effect loading below the
            // switch.
            switch(v.getId())
            {

                // Opens the track list with request code 1. inChildActivity keeps onPause from
                // pausing the music while the list is open.
                case R.id.iv_loadA:
                    inChildActivity = true;
                    Intent intent = new Intent(this, ListViewActivity.class);
                    this.startActivityForResult(intent,1);
                    // onActivityResult reads this index to choose the deck that receives the
                    // returned track.
                    deckToLoad=0;
                    break;
                case R.id.iv_loadB:
                    inChildActivity = true;
                    Intent intent1 = new Intent(this, ListViewActivity.class);
                    this.startActivityForResult(intent1,1);
                    deckToLoad=1;
                    break;

                // Both decks are toggled by index. play updates the first set of play views and
                // playB updates the second.
                case R.id.iv_playA:
                    play(R.id.iv_playA,0);

                    break;

                case R.id.iv_playB:
                    playB(R.id.iv_playB,1);

                    break;

                // Sync first pauses and rewinds every playing player, then starts them again from
                // position 0 so their beats line up. Players that were stopped stay stopped.
                case R.id.btn_sync:

                    // restart every playing track from the beginning so they line up
                    v.startAnimation(push_animation);
                    img_sync.setBackgroundResource(R.drawable.repeat_done);
                    // Records which players were playing before the rewind, because isPlaying is
                    // false after pause.
                    boolean[] decksPlaying  = new boolean[2];
                    boolean[] loopsPlaying = new boolean[6];
                    Arrays.fill(loopsPlaying, false);

                    for (int j=0; j<deckPlayers.length; j++){

                        if (deckPlayers[j].isPlaying()){
                            deckPlayers[j].pause();
                            deckPlayers[j].seekTo(0);
                            decksPlaying[j]=true;
                        }
                    }
                    for (int j=0; j<loopPlayers.length; j++){

                        if (loopPlayers[j].isPlaying()){
                            loopPlayers[j].pause();
                            loopPlayers[j].seekTo(0);
                            loopsPlaying[j]=true;
                        }
                    }
                    // Loops restart first and decks last, one call after another.
                    for (int j=0; j<loopPlayers.length; j++){

                        if (loopsPlaying[j]){
                            loopPlayers[j].start();
                        }

                    }
                    for (int j=0; j<deckPlayers.length; j++){

                        if (decksPlaying[j]){
                            deckPlayers[j].start();
                        }
                    }

                    // Sync returns here, so it skips the effect sample load below.
                    pool.release();
                    return false;
            }
            // Before any effect is tapped, Is_First selects fx1. After a tap, the static sound
            // field selects the last effect.
            if (AppHelper.Is_First){
                soundId = pool.load(this, R.raw.fx1, 1 );
            }else{
                soundId = pool.load(this, sound, 1 );
            }
            mSoundpool.setRate (soundId, 0);

        }

        // Returning false leaves the event unconsumed, so the view's own onTouchEvent also handles
        // it.
        pool.release();
        return false;
    }

    /**
     * The name is the current local time in the pattern yyyyMMdd_HHmmss. Two recordings started in
     * the same second get the same path.
     */
    public final File Save_path(){
        // Locale.US keeps the digits in the file name ASCII whatever the device language.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.US);
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        String format = s.format(new Date());
        File file = new File(newPath + "/DjMixer/mix_" + (format) + ".mp3");
        return file;
    }

/*---------------------------------------------------Adjust Volume------------------------------------------------*/
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean bln) {
        // The crossfader gives deck A the share 1 minus c and deck B the share c, where c is
        // progress over 100. Each share is multiplied by that deck's level over the stream
        // maximum.
        int k;


        switch (seekBar.getId()) {


            case R.id.sb_AB_volume:
                // Example with a maximum of 15: A at 12 gives 0.8 and B at 2 gives about 0.133.
                // With the crossfader at 50, deck A gets 0.4 and deck B about 0.067. At 0, A plays
                // at its full level and B is silent.
                float levelA = sb_levelA_volume.getProgress() / (float) maxVolume;
                float levelB = sb_levelB_volume.getProgress() / (float) maxVolume;
                float crossfade = i / 100f;
                for (k = 0; k < deckPlayers.length; k++) {
                    // A stopped deck only gets its new volume, which applies when it next starts.
                    if (!deckPlayers[k].isPlaying()) {
                        if (k == 0) {
                            pausedDeck = deckPlayers[k];
                            pausedVolume = levelA * (1 - crossfade);
                        } else if (k == 1) {
                            pausedDeck = deckPlayers[k];
                            pausedVolume = levelB * crossfade;
                        }
                        pausedDeck.setVolume(pausedVolume,pausedVolume);

                    } else {
                        // A playing deck is paused, given the new volume, and started again, as in
                        // adjust_volume and volume.
                        deckPlayers[k].pause();
                        if (k == 0) {
                            playingDeck = deckPlayers[k];
                            playingVolume = levelA * (1 - crossfade);
                        } else if (k == 1) {
                            playingDeck = deckPlayers[k];
                            playingVolume = levelB * crossfade;
                        }
                        playingDeck.setVolume(playingVolume,playingVolume);

                        deckPlayers[k].start();
                    }
                }
            break;
            // Maps progress to a playback rate of twice progress over 100: 50 gives 1.0 and 100
            // gives 2.0.
            case R.id.sb_pitch_fx:
                k = (2*i);
                float pitch = k/100.0f;
                mSoundpool.setRate (playId, pitch);
                break;


            // Case label order does not matter in a Java switch, so the level bar cases below
            // still match even though they follow default.
            default:

                break;

                // Level bar A sets deck A's volume from its own progress and the current
                // crossfader.
                case R.id.sb_levelA_volume:
                k = 0;
                adjust_volume(i, k);
                break;

            case R.id.sb_levelB_volume:
                k = 1;
                adjust_volume(i, k);
                break;
        }
    }

    /**
     * Load callbacks from the three pools are ignored, so nothing waits for a sample to finish
     * loading.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {}
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

    /**
     * Stores this activity in the static field the consent flow uses. It also restores full
     * screen, resets both equalizer buttons to their unselected colours, and restarts every player
     * that onPause paused.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        activity = this;

        // Runs the ad consent check as a task posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AdMobConsent();
            }
        });

        FullScreencall();
        // equalizerA and equalizerB turn these buttons white when they open the equalizer screen,
        // so coming back restores the normal colours.
        img1.setBackgroundResource(R.drawable.color_eq);
        txt1.setTextColor(getResources().getColor(R.color.light_sky));
        img2.setBackgroundResource(R.drawable.color_eq);
        txt2.setTextColor(getResources().getColor(R.color.light_sky));

        handler1.postDelayed(runnable1,2000);

        // Restarts only the decks onPause flagged and clears each flag, so a deck the user had
        // paused stays paused.
        for (int i=0; i < deckPlayers.length; i++)
        {
            if (decksToResume[i])
            {
                deckPlayers[i].start();
                decksToResume[i]=false;
            }
        }

        for (int i=0; i < loopPlayers.length; i++)
        {
            if (loopsToResume[i])
            {
                loopPlayers[i].start();
                loopsToResume[i]=false;
            }
        }

    }

    /**** Stop AudioPlayer when the mixer app is pause *******/
    @Override
    public void onPause()
    {
        // While a child screen is open, nothing is paused, so the music goes on behind the track
        // list or the equalizer.
        for (int i=0; i < deckPlayers.length; i++)
        {
            // Only players that are actually playing get flagged, so onResume will not start
            // players the user had stopped.
            if (!inChildActivity && deckPlayers[i].isPlaying())
            {
                deckPlayers[i].pause();
                decksToResume[i] = true;
            }
        }
        for (int i=0; i < loopPlayers.length; i++)
        {
            if (!inChildActivity && loopPlayers[i].isPlaying())
            {
                loopPlayers[i].pause();
                loopsToResume[i] = true;
            }
        }
        super.onPause();
    }

    /**
     * i is a level bar's progress and j is the deck. Deck 0 gets level times 1 minus crossfade and
     * deck 1 gets level times crossfade. For example, progress 15 of 15 with the crossfader at 20
     * gives deck 0 a volume of 0.8.
     */
    public final void adjust_volume(int i, int j) {
        float level = i / (float) maxVolume;
        float crossfade = sb_AB_volume.getProgress() / 100f;

        // A playing deck is paused around setVolume and started again; a stopped deck just keeps
        // the value for its next start.
        if (deckPlayers[j].isPlaying()) {
            deckPlayers[j].pause();
            if (j == 0)
                deckPlayers[j].setVolume(level * (1 - crossfade), level * (1 - crossfade));
            else if (j == 1)
                deckPlayers[j].setVolume(level * crossfade, level * crossfade);
            deckPlayers[j].start();
        }
        else {
            if (j == 0)
                deckPlayers[j].setVolume(level * (1 - crossfade), level * (1 - crossfade));
            else if (j == 1)
                deckPlayers[j].setVolume(level * crossfade, level * crossfade);
        }
    }

    /************ Stop Audio Recording ***********/
    public void StopRecord(boolean save){

        // With no recorder, the steps below the block still run: the clock resets, the timer
        // stops, and the file may be deleted.
        if(mRecorder == null){}
        else

        {
            try {
                // stop throws RuntimeException when no valid audio was captured, for example right
                // after start.
                mRecorder.stop();
            } catch (RuntimeException e) {
                save = false;   // no valid audio was recorded: the file is not kept
            }
            // reset and then release free the native recorder. Nulling it lets the start button
            // create a new one.
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        // Stops the 100 ms timer ticks, so the clock text keeps its last value.
        recordStartTime = 0;
        handler.removeCallbacks(runnable);
        if(!save){
            if(mFile!=null)mFile.delete();
        }
        // The toast appears even when no recording was running.
        Toast.makeText(this, "Stop Recording", Toast.LENGTH_SHORT).show();
    }


    /******  Play & Pause  1  *******/
    public final void play(int resid, int index) {

        // Toggles the deck at index and updates img_playpause and txt_playpause. The disc
        // animation follows the index: deck 0 spins iv_record1 and deck 1 spins iv_record2.
        if(deckPlayers[index].isPlaying()) {
            deckPlayers[index].pause();
            img_playpause.setBackgroundResource(R.drawable.color_play);
            txt_playpause.setText("Play");
            if (index == 0) {
                anim.cancel();
            }
            else if (index == 1) {
                anim1.cancel();
            }
        }
        else {
            deckPlayers[index].start();
            img_playpause.setBackgroundResource(R.drawable.color_pause);
            txt_playpause.setText("Pause");
            if (index == 0) {
                iv_record1.startAnimation(anim);
            } else if (index == 1) {
                iv_record2.startAnimation(anim1);
            }
        }
    }

    /******  Play & Pause  2  ******/
    public final void playB(int resid, int index) {

        // Same toggle as play, but it updates the second play view pair, img_playpause1 and
        // txt_playpause1.
        if(deckPlayers[index].isPlaying()) {
            deckPlayers[index].pause();
            img_playpause1.setBackgroundResource(R.drawable.color_play);
            txt_playpause1.setText("Play");
            if (index == 0) {
                anim.cancel();
            }
            else if (index == 1) {
                anim1.cancel();
            }
        }
        else {
            deckPlayers[index].start();
            img_playpause1.setBackgroundResource(R.drawable.color_pause);
            txt_playpause1.setText("Pause");
            if (index == 0) {
                iv_record1.startAnimation(anim);
            } else if (index == 1) {
                iv_record2.startAnimation(anim1);
            }
        }
    }


    /**
     * Reads both level bars and the crossfader and applies the share for deck j. onActivityResult
     * uses it to give a newly loaded player the current mix.
     */
    public final void volume(int j) {

        float levelA;
        float levelB;
        float crossfade;

        crossfade = sb_AB_volume.getProgress() / 100f;
        levelA = sb_levelA_volume.getProgress() / (float) maxVolume;
        levelB = sb_levelB_volume.getProgress() / (float) maxVolume;

        // Pauses a playing deck around setVolume and starts it again, the same as adjust_volume.
        if (deckPlayers[j].isPlaying()) {
            deckPlayers[j].pause();
            if (j == 0)
                deckPlayers[j].setVolume(levelA * (1 - crossfade), levelA * (1 - crossfade));
            else if (j == 1)
                deckPlayers[j].setVolume(levelB * crossfade, levelB * crossfade);

            deckPlayers[j].start();
        }
        else {
            if (j == 0)
                deckPlayers[j].setVolume(levelA * (1 - crossfade), levelA * (1 - crossfade));
            else if (j == 1)
                deckPlayers[j].setVolume(levelB * crossfade, levelB * crossfade);
        }

    }


    /********* Stop and reset  *********/
    public final void stop(int resid, int index) {

        // Only a playing deck is paused, rewound and has its disc animation cancelled; a deck that
        // is already paused keeps its position.
        if(deckPlayers[index].isPlaying())
        {
            deckPlayers[index].pause();
            deckPlayers[index].seekTo(0);

            if (index == 0) {
                anim.cancel();
            } else if (index == 1) {
                anim1.cancel();
            }
        }
    }

    /**** Equalizer code A ****/
    public void equalizerA(View v) {

        // The white button marks the active equalizer. onResume restores the normal colours on
        // return.
        img1.setBackgroundResource(R.drawable.white_eq);
        txt1.setTextColor(getResources().getColor(R.color.white));
        Intent intent = new Intent(MixerActivity.this, EqualizerView.class);
        // The equalizer screen gets deck A's audio session id under a key built from the static
        // str prefix. EqualizerView must read the same key.
        intent.putExtra(str+"audioSessionId", deckPlayers[0].getAudioSessionId());
        // Keeps onPause from pausing the music while the equalizer screen is open.
        inChildActivity = true;
        Log.d("myLogs", "id = "+deckPlayers[0].getAudioSessionId());
        startActivityForResult(intent,1);
    }
    /**
     * Same as equalizerA, but it passes deck B's audio session id and highlights the second
     * button.
     */
    public void equalizerB(View v) {

        img2.setBackgroundResource(R.drawable.white_eq);
        txt2.setTextColor(getResources().getColor(R.color.white));

        Intent intent = new Intent(MixerActivity.this, EqualizerView.class);
        intent.putExtra(str + "audioSessionId", deckPlayers[1].getAudioSessionId());
        inChildActivity = true;
        Log.d("myLogs", "id = " + deckPlayers[1].getAudioSessionId());
        startActivityForResult(intent,1);

    }



    /*  Reload Audio Songs  */

    public int deckToLoad;

    /**
     * Handles results from both child screens. inChildActivity is cleared for either one, but only
     * a result carrying data, read as a track path under "url", reloads the deck named by
     * deckToLoad.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        inChildActivity = false;

        if (data != null){
            trackPath = data.getStringExtra("url");
            // Captured before the old player is stopped, because isPlaying is false after stop;
            // the new player resumes only if the old one was playing.
            boolean isPlaying = deckPlayers[deckToLoad].isPlaying();

            if (deckPlayers[deckToLoad]!=null) {
                try {
                    if (deckPlayers[deckToLoad].isPlaying()) {
                        deckPlayers[deckToLoad].setLooping(false);
                    }
                    // stop and release free the old native player before the array slot gets a new
                    // one. Exceptions are only printed, so a failure here does not block the
                    // reload.
                    deckPlayers[deckToLoad].stop();
                    deckPlayers[deckToLoad].release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A new player replaces the old one in the static array.
            deckPlayers[deckToLoad] = new MediaPlayer();
            try {
                deckPlayers[deckToLoad].setDataSource(trackPath);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Routes the new player to the music stream that the volume keys control.
            deckPlayers[deckToLoad].setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                // Synchronous prepare blocks the UI thread until the track is ready. Failures are
                // printed and the code continues.
                deckPlayers[deckToLoad].prepare();
            } catch (IllegalStateException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
            // Loaded tracks loop the same way as the default deck tracks.
            deckPlayers[deckToLoad].setLooping(true);
            // A new player starts at full volume, so the current level bar and crossfader share
            // are applied before it can start.
            volume(deckToLoad);

            if(isPlaying) {
                deckPlayers[deckToLoad].start();
            }
        }
    }

    /**
     * A running recording is stopped and kept, then the three pools, the equalizer and every
     * player are released before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (mRecorder != null) {
            StopRecord(true);
        }
        mSoundpool.release();
        mSoundpool1.release();
        mSoundpool2.release();
        mEqualizer.release();
        releaseMediaPlayers();
        super.onDestroy();

    }

    /**
     * Each deck and loop entry is released and then set to null, so a later call skips it. An
     * exception on one entry is printed and the loop moves on to the rest.
     */
    public final void releaseMediaPlayers(){

        for (int i=0; i<deckPlayers.length; i++){
            if (deckPlayers[i]!=null) {
                try {
                    deckPlayers[i].release();
                    deckPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (mp!=null) {
            try {
                mp.release();
                mp.start();
                mp = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mp1!=null) {
            try {
                mp1.release();
                mp1.start();
                mp1 = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Loop players are released the same way as the deck players.
        for (int i=0; i<loopPlayers.length; i++){
            if (loopPlayers[i]!=null) {
                try {
                    loopPlayers[i].release();
                    loopPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * mSoundpool holds fx1 and mSoundpool1 and mSoundpool2 hold the two scratch samples, each
     * loaded in onCreate.
     */
    public SoundPool mSoundpool2;
    public SoundPool mSoundpool1;
    public SoundPool mSoundpool;

    /**
     * Twice the stream maximum plus one, set in onCreate.
     */
    public int cnt;
    public int soundId;
    public int soundId1;
    public int soundId2;
    /**
     * Stream id that the pitch bar passes to setRate on mSoundpool.
     */
    public int playId;
    public AudioManager audioManager;
    /**
     * Maximum index of the music stream. It is the upper bound of both level bars and the divisor
     * for their volume fractions.
     */
    public int maxVolume;
    /**
     * Static resource id of the last effect tapped, which onTouch loads once Is_First is false.
     */
    static int sound;

    ImageView iv_loadA;
    ImageView iv_loadB;
    TextView timer;
    SeekBar sb_AB_volume, sb_levelA_volume, sb_levelB_volume, sb_pitch_fx;
    public ImageView[] imageView;
    TextView[] textview;
    public int[] loopButtonIds;
    /**
     * elapsedRealtime in milliseconds at the moment recording started, and 0 after StopRecord.
     */
    public long recordStartTime;
    /**
     * Path of the last track returned by the track list.
     */
    public String trackPath;



    /**
     * Static prefix for the equalizer extra key, set outside the code shown here.
     */
    public static String str;
    public Equalizer mEqualizer;
    /**
     * Current recording file. StopRecord deletes it when the recording is not kept.
     */
    public File mFile;
    /**
     * Non-null only while a recording is running; the start button checks this.
     */
    public MediaRecorder mRecorder;
    Animation push_animation;

    public int bands;
    /**
     * Main-thread handler that runs the recording timer every 100 ms.
     */
    public Handler handler = new Handler();
    /**
     * Ring buffer of 100 amplitude samples, about ten seconds at one sample per 100 ms tick.
     */
    public int[] amplitudes = new int[100];
    /**
     * Next slot to write. It wraps to 0 after index 99.
     */
    public int amplitudeIndex = 0;


    /**
     * Timer tick that updates the clock text and stores one amplitude sample each time it runs.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself before doing any work, so it keeps running every 100 ms until
            // StopRecord removes it.
            handler.postDelayed(runnable, 100);

            // Splits the elapsed time into minutes, seconds and a tenths digit. For example, 83456
            // ms gives 83 s, shown as 1 minute, 23 seconds and tenths (83456 / 100) % 10 = 4, so
            // the text is "1:23.4".
            int seconds = (int) (recordStartTime<0 ? 0 : (SystemClock.elapsedRealtime() - recordStartTime) / 1000);
            long millis = recordStartTime<0 ? 0 : (SystemClock.elapsedRealtime() - recordStartTime);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            millis = (millis / 100) % 10;
            // Seconds under 10 get a leading zero, so 65050 ms shows as "1:05.0".
            if (seconds < 10)
                timer.setText("" + minutes + ":0" + seconds + "." + millis);
            else
                timer.setText("" + minutes + ":" + seconds + "." + millis);

            if(mRecorder!=null){
                // getMaxAmplitude returns the peak since the previous call, so each slot holds the
                // peak of about one 100 ms tick.
                amplitudes[amplitudeIndex] = mRecorder.getMaxAmplitude();
                amplitudeIndex++;
                if(amplitudeIndex>=amplitudes.length){
                    amplitudeIndex=0;
                }
            }
        }
    };


   /*  Ads Initializing  */

   InterstitialAd admob_interstitial;
    /**
     * Request built in LoadAd. It is either non-personalised or plain, depending on a stored flag.
     */
    AdRequest interstitial_adRequest;
    /**
     * Static reference set in onResume and passed to the consent process.
     */
    public static Activity activity = null;
    /**
     * Reads flags stored through FastSave to decide the ad path. Online EEA users with consent,
     * and online non-EEA users, load an ad only when GOOGLE_PLAY_STORE_USERS_ONLY is set and hide
     * the ad layout otherwise. EEA users without consent go to the consent process, and when
     * offline the ad layout is hidden.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if (1 == 0) {

            if (eu_consent_Class.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {

                        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {


                            LoadAd();

                        }
                        else
                        {

                            Hide_Ad_Layout();

                        }

                    }
                    else {

                        // No stored consent yet, so the consent process runs with this activity
                        // and the static activity reference.
                        eu_consent_Class.DoConsentProcess(MixerActivity.this, activity);

                    }

                }
                else
                {

                    if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {


                        LoadAd();

                    }
                    else
                    {

                        Hide_Ad_Layout();


                    }
                }

            }
            else
            {

                Hide_Ad_Layout();


            }

        }
        else {

            Hide_Ad_Layout();

        }

    }

    private void LoadAd()
    {

        try
        {

            // Extra that asks the AdMob adapter for non-personalised ads; it is attached only when
            // SHOW_NON_PERSONALIZE_ADS is set.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

                if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {

                    interstitial_adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                } else {

                    interstitial_adRequest = new AdRequest.Builder().build();

                }



            // Builds the interstitial and starts loading it; any exception during setup is printed
            // and no ad is shown.
            admob_interstitial = new InterstitialAd(MixerActivity.this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                // Closing the ad leaves the screen through BackScreen, so the back action finishes
                // only after the ad goes away.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    BackScreen();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the default back handling first, then leaves through BackScreen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        if(1 == 0) {

            ShowInterstitialAd();

        }
        else
        {

            BackScreen();


        }

    }

    /**
     * Shows the interstitial only if it exists and has finished loading; otherwise it leaves
     * through BackScreen at once.
     */
    private void ShowInterstitialAd()
    {


        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {

                BackScreen();

            }
        } else {

            BackScreen();

        }
    }


    /**
     * Reports RESULT_CANCELED to the caller and finishes. The zero transition after finish turns
     * off the exit animation.
     */
    private void BackScreen() {

        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    /*  Hide Ad Layout  */

    private void Hide_Ad_Layout() {
    }

}
