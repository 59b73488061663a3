package com.zenratia.dj.mixer.vs;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

/**
 * The device's equalizer, set up for the tests (robolectric.properties): Robolectric's own shadow
 * answers a band level that was never set with four bytes where Equalizer.getBandLevel reads a
 * short, and throws. Here a new equalizer holds a preset: band b at (b - 2) * 300 millibels.
 */
@Implements(Equalizer.class)
public class ShadowPresetEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        // The duplicate keeps the caller's position and byte order as they were.
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        // The key is two ints: the parameter id, then the band. Band 0 gives -600 millibels and
        // band 4 gives 600.
        if (key.limit() == 8 && key.getInt(0) == Equalizer.PARAM_BAND_LEVEL) {
            // Two bytes, the size getBandLevel reads.
            return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) ((key.getInt(4) - 2) * 300))));
        }
        return super.getDefaultParameter(parameter);
    }
}
