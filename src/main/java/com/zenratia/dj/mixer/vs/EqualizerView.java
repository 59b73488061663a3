/*
 * Attaches an Equalizer to an audio session whose id arrives in the launching Intent and maps the
 * seek bars listed in seekBarIds onto its band levels. The activity closes at once with RESULT_OK
 * when the id is missing. Each bar's progress equals the band level in millibels plus 1500, and
 * moving a bar writes progress minus 1500 back to the matching band.
 */
package com.zenratia.dj.mixer.vs;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

public class EqualizerView extends Activity implements
        SeekBar.OnSeekBarChangeListener {
    public int sessionId = 0;
    public MediaPlayer player;
    public Equalizer equalizer;
    public SeekBar[] seekBars;
    public int bandCount;
    public short band = 0;
    public short[] bandLevelRange = new short[2];
    RelativeLayout ll_ok;

    public void Back(View v) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.equalizer_view);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent creatorIntent = getIntent();
        // The extra key is MixerActivity.str followed by audioSessionId; -1 is the default, which
        // the check below uses to detect a missing id.
        sessionId = creatorIntent.getIntExtra(MixerActivity.str + "audioSessionId", -1);
        Log.d("myLogs", "id = " + sessionId);
        if (sessionId == -1) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        ll_ok = findViewById(R.id.ll_ok);
        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Priority 0 on the given session; the effect changes the output of whatever player owns
        // that session, not of a player created here.
        equalizer = new Equalizer(0, sessionId);
        bandCount = equalizer.getNumberOfBands();
        seekBars = new SeekBar[bandCount];
        for (int i = 0; i < bandCount; i++) {
            seekBars[i] = this.findViewById(seekBarIds[i]);
            // Offset by 1500, so a level of -1500 mB maps to progress 0 and 0 mB maps to 1500. The
            // listener is attached after setProgress, so these initial values do not trigger
            // onProgressChanged and are not written back.
            seekBars[i].setProgress(equalizer.getBandLevel((short) i) + 1500);
            seekBars[i].setOnSeekBarChangeListener(this);
        }
        bandLevelRange = equalizer.getBandLevelRange();
        Log.d("myLogs", "band level range:" + bandLevelRange[0] + " "
                + bandLevelRange[1]);

        // Logs each band's frequency range and level; the band field advances in step with i, so
        // it indexes the same band.
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            equalizer.getBandFreqRange(band);

            Log.d("myLogs", "band " + i + " range:"
                    + equalizer.getBandFreqRange(band)[0] + " "
                    + equalizer.getBandFreqRange(band)[1]);
            Log.d("myLogs", "band " + i + " level:"
                    + equalizer.getBandLevel(band));
            band += 1;
        }

        Log.d("myLogs", "enabled = " + equalizer.getEnabled());
        // The effect does not change the sound until it is enabled here.
        equalizer.setEnabled(true);
        Log.d("myLogs", "enabled = " + equalizer.getEnabled());
    }

    public final int[] seekBarIds = {R.id.seekbar1, R.id.seekbar2, R.id.seekbar3,
            R.id.seekbar4, R.id.seekbar5};

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        for (int i = 0; i < bandCount; i++) {
            // Finds the band by matching the bar's view id against seekBarIds, whose index is the
            // band number; for example, progress 2000 sets that band to 500 mB.
            if (seekBar.getId() == seekBarIds[i]) {
                Log.d("myLogs", "i=" + i);
                equalizer.setBandLevel((short) i, (short) (progress - 1500));
                return;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
