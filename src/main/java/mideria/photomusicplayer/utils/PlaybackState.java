/*
 * Plain static fields that form one process-wide player state, read and written by the screens,
 * the service and the receiver with no locking. The handlers stay null until they are set, and the
 * controls do nothing while they are null.
 */
package mideria.photomusicplayer.utils;

import android.os.Handler;

import java.util.ArrayList;

import model.Song;

/**
 * Playback state shared by the screens, the service and the media button receiver.
 */
public class PlaybackState {
    /**
     * The player queue.
     */
    public static ArrayList<Song> playlist = new ArrayList<>();
    /**
     * Index into playlist; PlaybackController keeps it within 0 to size-1 whenever it changes it.
     */
    public static int currentIndex = 0;
    /**
     * Nothing plays until a song is chosen.
     */
    public static boolean paused = true;
    /**
     * Set by SongService: any message plays the song at currentIndex.
     */
    public static Handler playerHandler;
    /**
     * Set by SongService: msg.obj "play" or "pause".
     */
    public static Handler commandHandler;
    /**
     * Set by MusicActivity: msg.obj is {position, duration, percent}.
     */
    public static Handler uiHandler;
}
