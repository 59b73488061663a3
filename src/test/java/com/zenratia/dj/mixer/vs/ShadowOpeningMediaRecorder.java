package com.zenratia.dj.mixer.vs;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A recorder for the tests (robolectric.properties) that keeps Android's rules where Robolectric's
 * own shadow takes any call: prepare opens the output file, start needs a prepared recorder, and
 * stop throws unless it records, or when no time has passed since start (no audio came in).
 */
@Implements(MediaRecorder.class)
public class ShadowOpeningMediaRecorder extends ShadowMediaRecorder {

    private long startedAt;

    @Implementation
    @Override
    protected void prepare() {
        try {
            // Opening with "rw" creates the output file, or fails when its path cannot be opened.
            // The empty file is left in place.
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException e) {
            // Lets the checked IOException out of prepare, which declares none.
            ShadowOpeningMediaRecorder.<RuntimeException>rethrow(e);
        }
        super.prepare();
    }

    @Implementation
    @Override
    protected void start() {
        if (getState() != STATE_PREPARED) {
            throw new IllegalStateException("start called in state " + getState());
        }
        startedAt = SystemClock.uptimeMillis();
        super.start();
    }

    @Implementation
    @Override
    protected void stop() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("stop called in state " + getState());
        }
        // Under Robolectric the clock moves only when a test advances it, so a stop called right
        // after start lands here.
        if (SystemClock.uptimeMillis() == startedAt) {
            throw new RuntimeException("stop failed.");
        }
        super.stop();
    }

    /**
     * The cast is unchecked and erased, so any Throwable leaves undeclared, checked ones included.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
