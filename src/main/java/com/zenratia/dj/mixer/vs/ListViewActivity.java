/*
 * Lists the device's MP3 audio files and returns the one the user taps to whichever activity
 * started this one, as a "url" extra with RESULT_OK. onCreate queries MediaStore on the external
 * and internal volumes, collects paths in songPaths, and derives display names into songNames. The
 * two vectors stay index-aligned, so a list position maps straight to a path. While this screen is
 * paused, the mixer's playing deck and loop players are paused and flagged. The flagged ones
 * restart on resume.
 */
package com.zenratia.dj.mixer.vs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Vector;

public class ListViewActivity extends Activity {

    /**
     * Set in onCreate. Uses the built-in simple_list_item_1 rows, styled by WhiteTextAdapter.
     */
    public ListView listView;
    /**
     * Written by SongClickListener just before the activity finishes. It holds the path sent back
     * under "url".
     */
    public String selectedPath;


    /**
     * Built during field initialisation with this activity, so the listener's activity field and
     * the enclosing instance are the same object.
     */
    public AdapterView.OnItemClickListener itemClickListener = new SongClickListener(this);
    /**
     * Parallel to songPaths: entry i is the file name part of songPaths entry i.
     */
    public Vector<String> songNames = new Vector<>();
    public Vector<String> songPaths = new Vector<>();


    /**
     * Returns null instead of throwing when there is no ContentResolver or the query raises
     * UnsupportedOperationException, so callers must null-check. A positive limit is added as a
     * "limit" query parameter: limit 20 yields the uri plus "?limit=20". Zero or a negative limit
     * leaves the uri unchanged.
     */
    public static Cursor cursor(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).build();
            }


            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.list_view_activity);

        // Column 1 of this projection is DATA, the file path read by getString(1) below.
        String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 ";
        // Limit 0 means no limit parameter. Either cursor may be null, and each is skipped
        // independently.
        Cursor musiccursor = cursor(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, null, null, 0);
        Cursor musiccursor2 = cursor(this, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, proj, selection, null, null, 0);



        if (musiccursor != null) {
            for (int i = 0; i < musiccursor.getCount(); i++) {
                musiccursor.moveToPosition(i);
                String data = musiccursor.getString(1);
                // The suffix check is case-sensitive, so a path ending in "MP3" is left out.
                if (data.endsWith("mp3"))
                    songPaths.addElement(data);


            }
            musiccursor.close();
        }
        if (musiccursor2 != null) {
            for (int i = 0; i < musiccursor2.getCount(); i++) {
                musiccursor2.moveToPosition(i);
                String data = musiccursor2.getString(1);
                if (data.endsWith("mp3"))
                    songPaths.addElement(data);


            }
            musiccursor2.close();
        }


        // The name is the text after the last "/": "/sdcard/Music/a.mp3" gives "a.mp3". With no
        // slash, lastIndexOf returns -1, so the whole path is used.
        for (int i = 0; i < songPaths.size(); i++)
            songNames.addElement(songPaths.get(i).substring(songPaths.get(i).lastIndexOf("/") + 1));

        listView = findViewById(R.id.listView1);
        listView.setAdapter(new WhiteTextAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, songNames));
        listView.setOnItemClickListener(itemClickListener);
        // The empty adapter is still installed, and a toast explains the blank list.
        if (songPaths.isEmpty())
            Toast.makeText(ListViewActivity.this, "no media found",
                    Toast.LENGTH_LONG).show();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();  // Always call the superclass

    }

    @Override
    public void onPause() {

        // Only players that are playing get paused and flagged. onResume restarts exactly those
        // and clears their flags. The resume arrays are indexed like the player arrays.
        for (int i = 0; i < MixerActivity.deckPlayers.length; i++) {
            if (MixerActivity.deckPlayers[i].isPlaying()) {
                MixerActivity.deckPlayers[i].pause();
                MixerActivity.decksToResume[i] = true;
            }
        }
        for (int j = 0; j < MixerActivity.loopPlayers.length; j++) {
            if (MixerActivity.loopPlayers[j].isPlaying()) {
                MixerActivity.loopPlayers[j].pause();
                MixerActivity.loopsToResume[j] = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        for (int i = 0; i < MixerActivity.deckPlayers.length; i++) {
            if (MixerActivity.decksToResume[i]) {
                MixerActivity.deckPlayers[i].start();
                MixerActivity.decksToResume[i] = false;
            }
        }
        for (int j = 0; j < MixerActivity.loopPlayers.length; j++) {
            if (MixerActivity.loopsToResume[j]) {
                MixerActivity.loopPlayers[j].start();
                MixerActivity.loopsToResume[j] = false;
            }
        }
    }

    public class SongClickListener implements AdapterView.OnItemClickListener {
        public final ListViewActivity activity;


        public SongClickListener(ListViewActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The loop only matches i == position, so a position outside songPaths does nothing. A
            // match stores the path on the enclosing activity and returns it to the caller.
            for (int i = 0; i < this.activity.songPaths.size(); i++) {
                if (i == position) {
                    selectedPath = activity.songPaths.elementAt(i);
                    Intent in = new Intent();
                    in.putExtra("url", this.activity.selectedPath);
                    this.activity.setResult(RESULT_OK, in);

                    this.activity.finish();
                    break;

                }
            }

        }
    }


    public class WhiteTextAdapter extends ArrayAdapter<String> {

        public WhiteTextAdapter(Context context, int resource, List<String> fileNames) {
            super(context, resource, fileNames);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Relies on the row layout passed in onCreate containing android.R.id.text1. The
            // colour is set on every call because recycled rows come back through convertView.
            TextView textView = view.findViewById(android.R.id.text1);

            int color_white = ListViewActivity.this.getResources().getColor(R.color.white);
            textView.setTextColor(color_white);

            return view;
        }
    }


}
