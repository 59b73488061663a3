/*
 * Plain holder of one music item's id, name, bitmap, Uri, two path strings and duration, all
 * public and mutable.
 */
package com.zenratia.dj.mixer.vs;

import android.graphics.Bitmap;
import android.net.Uri;

public class MusicData {
    public long musicId;
    public String musicName;
    public Bitmap bmp;
    public Uri musicuri;
    public String thmusicPath;
    public String musicPath;
    public long duration;
}
