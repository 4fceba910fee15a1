/*
 * Static helpers for the player. It queries the device's music from MediaStore into Song objects
 * and loads album art from the media store's album-art URI, with a drawable fallback. It also
 * formats millisecond durations, checks whether a service class is running, and compares the
 * platform version against two API levels.
 */
package mideria.photomusicplayer.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import mideria.photomusicplayer.R;
import model.Song;

public class ServiceUtils {
    /**
     * The art for one album is found by appending its album id to this content URI.
     */
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");

    /**
     * The device's music, by title; empty when the media store gives nothing.
     */
    public static ArrayList<Song> loadSongs(Context context) {
        ArrayList<Song> songs = new ArrayList<>();
        // This column order fixes the cursor indices read below, from 0 (path) to 6 (duration).
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            Song song = new Song();
            song.setPath(cursor.getString(0));
            song.setTitle(cursor.getString(1));
            song.setFileName(cursor.getString(2));
            song.setArtist(cursor.getString(3));
            song.setAlbum(cursor.getString(4));
            song.setAlbumId(cursor.getLong(5));
            song.setDuration(cursor.getLong(6));
            songs.add(song);
        }
        cursor.close();
        return songs;
    }

    /**
     * The album's art from the media store, or null when it has none.
     */
    public static Bitmap loadAlbumArt(Context context, long albumId) {
        try (InputStream in = context.getContentResolver().openInputStream(
                ContentUris.withAppendedId(ALBUM_ART_URI, albumId))) {
            // decodeStream returns null for data that is not an image. Any exception, such as the
            // one thrown when an album has no art, also ends in null.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap defaultAlbumArt(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.music_list);
    }

    /**
     * Milliseconds as m:ss, for example 185000 as 3:05.
     */
    public static String formatDuration(long millis) {
        // Minutes are not wrapped into hours, so 3725000 ms becomes "62:05". Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }

    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Android 8 this list covers only the caller's own services.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            // className must be the fully qualified name that ComponentName.getClassName returns.
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the platform has the big notification layout.
     */
    public static boolean isBigLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Whether the platform has RemoteControlClient.
     */
    public static boolean isRemoteControlEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
