/*
 * Checks EqualizerView when it is opened with an audio session id under the extra key
 * MixerActivity.str plus "audioSessionId": it keeps the id, enables its equalizer, ties five seek
 * bars to the band levels, and finishes on OK or at once when no id is given.
 */
package com.zenratia.dj.mixer.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EqualizerViewTest {

    @Test
    public void barsShowAndSetTheBandLevelsAndOkCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EqualizerView.class)
                .putExtra(MixerActivity.str + "audioSessionId", 42);
        EqualizerView eq = Robolectric.buildActivity(EqualizerView.class, intent).setup().get();
        assertFalse(eq.isFinishing());
        assertEquals(42, eq.sessionId);
        assertTrue(eq.equalizer.getEnabled());

        int[] bars = {R.id.seekbar1, R.id.seekbar2, R.id.seekbar3, R.id.seekbar4, R.id.seekbar5};
        for (int b = 0; b < 5; b++) {
            SeekBar bar = eq.findViewById(bars[b]);
            // Bar b is expected to start at 1500 + (b − 2) × 300, so 900 to 2100 for bands 0 to 4;
            // setting progress p gives level p − 1500, for example 2000 on band 4 gives 500.
            assertEquals(1500 + (b - 2) * 300, bar.getProgress());
            bar.setProgress(500 * b);
            assertEquals(500 * b - 1500, eq.equalizer.getBandLevel((short) b));
        }

        eq.findViewById(R.id.ll_ok).performClick();
        assertTrue(eq.isFinishing());
    }

    @Test
    public void withoutSessionClosesAtOnce() {
        EqualizerView eq = Robolectric.buildActivity(EqualizerView.class).setup().get();
        // With no extra the id is −1 and the screen closes during setup.
        assertEquals(-1, eq.sessionId);
        assertTrue(eq.isFinishing());
    }
}
