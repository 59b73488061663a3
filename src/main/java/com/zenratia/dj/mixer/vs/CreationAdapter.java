/*
 * Feeds a RecyclerView with rows built from a list of MusicData entries, each showing the name and
 * formatted duration plus an options button and a play button. The options popup shares the file
 * through a FileProvider content URI, deletes it after confirmation, or registers it in MediaStore
 * and makes it the default ringtone. The play button opens a dialog that drives one MediaPlayer
 * held in the adapter field mpintro, with a Handler refreshing the seek bar and elapsed time.
 * After a delete, the DjMixer folder is rescanned into CreationActivity.musicList and a new
 * adapter is installed on CreationActivity.rv_list.
 */
package com.zenratia.dj.mixer.vs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.ItemViewHolder> {
    Context mContext;
    /**
     * Handler() binds to the Looper of the thread that constructs the adapter, so the progress
     * updates posted here run on that thread.
     */
    private Handler myHandler = new Handler();
    /**
     * Playback position and total length, in milliseconds, of the clip in the open player dialog;
     * they live on the adapter, so every row shares them.
     */
    int startTime;
    int finalTime;
    ArrayList<MusicData> musiclist;
    /**
     * The single player shared by all rows; each Play tap releases and replaces it, and closing
     * the dialog releases it and sets it to null.
     */
    MediaPlayer mpintro;
    Animation push_animation;
    LayoutInflater inflater;

    public CreationAdapter(Context con,  ArrayList<MusicData> musicList) {
        mContext = con;
        musiclist = musicList;
        inflater = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent is
        // passed only so the layout params from list_item are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Loaded on each bind and stored in a field, so the click listeners below use whichever
        // instance was loaded last.
        push_animation = AnimationUtils.loadAnimation(mContext, R.anim.viewpush);
        holder.txt_filename.setText(musiclist.get(position).musicName);
        // Durations are in milliseconds, so 125000 shows as Duration - 02:05.
        holder.txt_fileduration.setText("Duration - "+formatTimeUnit(musiclist.get(position).duration));
        holder.img_opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Anchored to the row's own options icon so the menu opens beside the tapped row.
                PopupMenu popup = new PopupMenu(mContext, holder.img_opt);
                //inflating menu from xml resource
                popup.inflate(R.menu.menu_main);
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.share:
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.putExtra(Intent.EXTRA_SUBJECT, "Audio Maker");
                                share.setType("audio/*");
                                // FileProvider turns the path into a content URI under the
                                // authority packageName.provider; getUriForFile throws
                                // IllegalArgumentException if the file lies outside the provider's
                                // configured paths.
                                share.putExtra(Intent.EXTRA_STREAM,
                                        FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider",
                                                new File(new File(musiclist.get(position).musicPath).toString())));
                                share.putExtra(Intent.EXTRA_TEXT, "audio");
                                mContext.startActivity(Intent.createChooser(share, "Where to Share?"));
                                break;
                            case R.id.delete:
                                AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
                                builder3.setMessage("Do you want to this Audio file?");
                                builder3.setCancelable(true);
                                builder3.setPositiveButton(
                                        "Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // Deletes the file and its MediaStore row, rescans
                                                // the folder into CreationActivity.musicList, then
                                                // replaces the RecyclerView's adapter with a new one
                                                // over this adapter's musiclist.
                                                deleteTmpFile(musiclist.get(position).musicPath);
                                                getMusicList();
                                                CreationActivity.mAdapter = new CreationAdapter(mContext, musiclist);
                                                CreationActivity.rv_list.setAdapter(CreationActivity.mAdapter);
                                                dialog.cancel();
                                            }
                                        });
                                builder3.setNegativeButton(
                                        "No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder3.create().show();
                                break;
                            case R.id.ringtone:
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                                builder2.setMessage("Are you sure want to set ringtone?");
                                builder2.setCancelable(true);
                                builder2.setPositiveButton(
                                        "Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                File k = new File (musiclist.get(position).musicPath);
                                                String filename=k.getName();
                                                // The title is the file name up to the first
                                                // underscore, so song_123.mp3 gives song; a name
                                                // with no underscore keeps its full text, extension
                                                // included.
                                                String filename_final=filename.split("_",2)[0];

                                                // Marks the entry as a ringtone only, not a
                                                // notification, alarm or music, with its size taken
                                                // from the file and its duration from the list
                                                // entry.
                                                ContentValues values = new ContentValues();
                                                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                                                values.put(MediaStore.MediaColumns.TITLE, filename_final);
                                                values.put(MediaStore.MediaColumns.SIZE, k.length());
                                                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                                                values.put(MediaStore.Audio.Media.DURATION, musiclist.get(position).duration);
                                                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                                                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                                                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                                                values.put(MediaStore.Audio.Media.IS_MUSIC, false);


                                                //Insert it into the database

                                                Uri newUri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());

                                                //delete already exist
                                                mContext.getContentResolver().delete(
                                                        newUri,
                                                        MediaStore.MediaColumns.DATA + "=?",
                                                        new String[]{k.getAbsolutePath()});

                                                //insert into Media Provider
                                                Uri newUri1 = mContext.getContentResolver().insert(newUri, values);

                                                System.out.println("uri==" + newUri);

                                                // The URI that insert returns for the new row is
                                                // what becomes the system default ringtone; the
                                                // delete by DATA path just before the insert keeps
                                                // the same file from being registered twice.
                                                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, newUri1);

                                                Toast.makeText(mContext, "Set Ringtone Successfully", Toast.LENGTH_SHORT).show();

                                                dialog.cancel();
                                            }
                                        });
                                builder2.setNegativeButton(
                                        "No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });
                                builder2.create().show();
                                break;
                        }
                        return false;
                    }
                });
                //displaying the popup
                popup.show();
            }

        });

        holder.img_play.setOnClickListener(new View.OnClickListener() {
            // Dialog views are looked up again on every tap and kept in the listener, so
            // UpdateSongTime and the button handlers reach the current dialog's widgets.
            ImageView btnPauseVideo;
            ImageView btnPlayVideo;
            Button closebtn;
            SeekBar sb;
            TextView tvEndVideo;
            TextView tvStartVideo;
            TextView txt_filename;
            // reset for each dialog, so the seek bar maximum is set on its first play
            public int oneTimeOnly = 0;

            // Copies the player's position into the label and seek bar, then reposts itself every
            // 500 ms; it keeps running until removeCallbacks, which Play calls before reposting
            // and dismiss calls to end the loop.
            private Runnable UpdateSongTime = new Runnable() {
                public void run() {
                    startTime = mpintro.getCurrentPosition();
                    tvStartVideo.setText(formatTimeUnit(startTime));
                    sb.setProgress(startTime);
                    myHandler.postDelayed(this, 500);
                }
            };

            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // A new dialog is created per tap; its dismiss listener below stops the update
                // loop and frees the player.
                final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
                dialog.setContentView(R.layout.play_audio);
                txt_filename = dialog.findViewById(R.id.txt_filename);
                btnPlayVideo = dialog.findViewById(R.id.btnPlayVideo);
                btnPauseVideo = dialog.findViewById(R.id.btnPauseVideo);
                tvStartVideo = dialog.findViewById(R.id.tvStartVideo);
                sb = dialog.findViewById(R.id.sb);

                tvEndVideo = dialog.findViewById(R.id.tvEndVideo);
                txt_filename.setText(musiclist.get(position).musicName);
                oneTimeOnly = 0;
                btnPlayVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnPauseVideo.setVisibility(View.VISIBLE);
                        btnPlayVideo.setVisibility(View.GONE);

                        // Each Play tap releases any previous player and creates a new one, so
                        // after Pause the clip starts again from the beginning rather than
                        // resuming.
                        Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(new File(musiclist.get(position).musicPath).toString()));
                        if (mpintro != null) {
                            mpintro.release();
                        }
                        // MediaPlayer.create returns an already prepared player, so getDuration
                        // right after start is valid; looping makes the clip repeat until paused
                        // or dismissed.
                        mpintro = MediaPlayer.create(mContext,uri);
                        mpintro.setLooping(true);
                        mpintro.start();
                        finalTime = mpintro.getDuration();
                        startTime = mpintro.getCurrentPosition();
                        if (oneTimeOnly == 0) {
                            sb.setMax(finalTime);
                            oneTimeOnly = 1;
                        }
                        tvStartVideo.setText(formatTimeUnit(startTime));
                        tvEndVideo.setText(formatTimeUnit(finalTime));
                        sb.setProgress(startTime);
                        // Removing before posting keeps a single refresh loop even when Play is
                        // tapped repeatedly.
                        myHandler.removeCallbacks(UpdateSongTime);
                        myHandler.postDelayed(UpdateSongTime, 500);
                    }
                });
                btnPauseVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnPauseVideo.setVisibility(View.GONE);
                        btnPlayVideo.setVisibility(View.VISIBLE);
                        // Pause keeps mpintro alive, so the update loop keeps posting while the
                        // position stays still.
                        mpintro.pause();
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        // The loop is stopped before the release because UpdateSongTime calls
                        // getCurrentPosition on mpintro, which is null after this.
                        myHandler.removeCallbacks(UpdateSongTime);
                        if (mpintro != null) {
                            mpintro.release();
                            mpintro = null;
                        }
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Deletes the file and, only if it existed beforehand, the MediaStore row whose DATA column
     * equals the path; the toast checks existence again afterwards, so a path that never existed
     * reports success.
     */
    public void deleteTmpFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
            String[] k = {fileName};

            Uri musicTmpPath = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            mContext.getContentResolver().delete(musicTmpPath, MediaStore.MediaColumns.DATA + " =?", k);
        }
        Toast.makeText(mContext, file.exists() ? "Audio could not be deleted!" : "Audio deleted successfully!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return musiclist.size();
    }
    /**
     * Caches the four views of one list_item row so that binding does not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_filename, txt_fileduration;
        ImageView img_opt, img_play;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_filename = itemView.findViewById(R.id.txt_filename);
            txt_fileduration = itemView.findViewById(R.id.txt_fileduration);
            img_opt = itemView.findViewById(R.id.img_opt);
            img_play = itemView.findViewById(R.id.img_play);

        }
    }


    @SuppressLint("NewApi")
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Rebuilds CreationActivity.musicList from the public DjMixer folder, keeping only paths
     * containing .mp3 that a MediaPlayer can open with a positive duration; it always returns
     * true.
     */
    public boolean getMusicList() {
        // Starts as an empty array so the length check below is skipped when the folder does not
        // exist.
        File listFile[] = {};
        if (CreationActivity.musicList.size() > 0) {
            CreationActivity.musicList.clear();
        }
        File file = new File((Environment.getExternalStoragePublicDirectory("/DjMixer")) + File.separator);
        if (file.isDirectory()) {
            listFile = file.listFiles();
        }
        if (listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                String path = listFile[i].getAbsolutePath();

                // The duration probe runs for every file, before the .mp3 filter; a file that
                // fails to open gets 0 and is dropped below.
                long duration = getDuration(Uri.parse(path));
                // This is a substring test, so .mp3 anywhere in the path matches, not only at the
                // end.
                if (path.contains(".mp3")) {
                    MusicData musicData = new MusicData();
                    // The id is the index in the directory listing, so skipped files leave gaps in
                    // the ids.
                    musicData.musicId = i;
                    musicData.musicName = listFile[i].getName();
                    musicData.musicPath = path;
                    musicData.musicuri = Uri.parse(path);
                    musicData.duration = duration;

                    if (duration > 0) {
                        CreationActivity.musicList.add(musicData);
                        Log.v("Size", String.valueOf(musicData));
                    }
                }
            }
        }
        return true;
    }




    /**
     * Opens the file with a throwaway MediaPlayer only to read its length in milliseconds; create
     * returns null when the source cannot be opened, which yields 0.
     */
    public long getDuration(Uri uri)   {

        long duration = 0;
        MediaPlayer mp = MediaPlayer.create(mContext,uri);
        if (mp != null) {
            duration = mp.getDuration();
            mp.release();
        }
        return duration;
    }
}
