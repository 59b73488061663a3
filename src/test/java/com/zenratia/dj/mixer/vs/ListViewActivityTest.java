/*
 * Tests ListViewActivity, the track picker, against Media, a ContentProvider registered under the
 * MediaStore authority that answers audio queries from two string arrays of paths. The tests
 * expect the picker to list only .mp3 names, external entries first, and on a tap to finish with
 * RESULT_OK and the full path in the "url" extra; with no mp3 found, it shows a toast. Other tests
 * reuse media to choose what the picker finds and to read what the app inserts.
 */
package com.zenratia.dj.mixer.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListViewActivityTest {

    /** MediaStore on the host's side: the audio files it holds, external and internal, and what is inserted. */
    public static class Media extends ContentProvider {
        /**
         * Paths returned for the external and internal audio URIs; media sets them after the
         * provider has been created.
         */
        String[] external = {};
        String[] internal = {};
        /**
         * Last values and URI given to insert; both stay null until something is inserted.
         */
        ContentValues inserted;
        Uri into;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has just the _ID and DATA columns, whatever projection is asked
            // for; each row's _ID is its index in the array.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA});
            // Any URI other than the two audio tables gets an empty cursor.
            String[] files = uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? external
                    : uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI) ? internal : new String[0];
            for (int i = 0; i < files.length; i++) {
                cursor.addRow(new Object[] {i, files[i]});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted = values;
            into = uri;
            // Always appends id 7, so callers can predict the URI of the inserted row.
            return ContentUris.withAppendedId(uri, 7);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Media media(String[] external, String[] internal) {
        // Creates the provider and registers it for MediaStore.AUTHORITY; the arrays are filled
        // afterwards but before any activity queries.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        media.external = external;
        media.internal = internal;
        return media;
    }

    @Test
    public void listsMp3NamesFromMediaStoreAndReturnsTheTappedPath() {
        media(new String[] {"/sdcard/Music/one.mp3", "/sdcard/Music/cover.ogg"},
                new String[] {"/system/media/audio/two.mp3", "/system/media/audio/beep.wav"});
        ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class).setup().get();

        ListAdapter adapter = picker.listView.getAdapter();
        // Of four files, only one.mp3 and two.mp3 remain, with the external one first.
        assertEquals(2, adapter.getCount());
        assertEquals("one.mp3", adapter.getItem(0));
        assertEquals("two.mp3", adapter.getItem(1));

        // Position 1 is the internal file, so the result carries its full path, not the name shown
        // in the list.
        shadowOf(picker.listView).performItemClick(1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/system/media/audio/two.mp3", shadowOf(picker).getResultIntent().getStringExtra("url"));
    }

    @Test
    public void withoutMusicShowsNoMediaFound() {
        media(new String[] {"/sdcard/Music/cover.ogg"}, new String[0]);
        ListViewActivity picker = Robolectric.buildActivity(ListViewActivity.class).setup().get();

        assertEquals(0, picker.listView.getAdapter().getCount());
        assertEquals("no media found", ShadowToast.getTextOfLatestToast());
    }
}
