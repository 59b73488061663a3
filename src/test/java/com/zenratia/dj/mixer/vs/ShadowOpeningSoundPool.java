package com.zenratia.dj.mixer.vs;

import android.content.Context;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * A sound pool for the tests (robolectric.properties) that loads a resource as Android does:
 * it opens the raw resource first, so an id that names none throws. Robolectric's own shadow
 * never opens it. The last resource loaded, and the pools that loaded one and were not released
 * since, are kept for the tests to read.
 */
@Implements(SoundPool.class)
public class ShadowOpeningSoundPool extends ShadowSoundPool {

    static int lastLoaded;
    /**
     * Static and never cleared here, so entries carry over between tests unless a test clears
     * them.
     */
    static final Set<SoundPool> unreleased = new HashSet<>();

    @RealObject
    private SoundPool pool;

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        // An id that names no resource throws Resources.NotFoundException here, before anything is
        // recorded or the parent shadow loads it.
        try (InputStream sound = context.getResources().openRawResource(resId)) {
            lastLoaded = resId;
            unreleased.add(pool);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return super.load(context, resId, priority);
    }

    /**
     * Only drops the pool from unreleased; a pool that never loaded is no change.
     */
    @Implementation
    protected void release() {
        unreleased.remove(pool);
    }
}
