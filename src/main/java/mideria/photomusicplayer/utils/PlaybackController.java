/*
 * Provides static controls that never touch the player directly. Play and pause post a text
 * command to PlaybackState.commandHandler. Track changes set PlaybackState.currentIndex and post
 * an empty message to playerHandler. When the needed handler is null the call does nothing, and
 * none of the methods uses its Context parameter.
 */
package mideria.photomusicplayer.utils;

import android.content.Context;
import android.os.Handler;

import java.util.Random;

/**
 * The player's controls, for the screens, the media button receiver and the service itself. They
 * reach SongService through PlaybackState's handlers, so they act only while it runs.
 */
public class PlaybackController {
    private static final Random random = new Random();

    public static void play(Context context) {
        sendCommand("play");
    }

    public static void pause(Context context) {
        sendCommand("pause");
    }

    /**
     * After the last song comes the first.
     */
    public static void skipToNext(Context context) {
        playAt(PlaybackState.currentIndex + 1);
    }

    /**
     * Before the first song comes the last.
     */
    public static void skipToPrevious(Context context) {
        playAt(PlaybackState.currentIndex - 1);
    }

    public static void shuffle(Context context) {
        // max(1, ...) keeps nextInt's bound positive when the queue is empty; playAt then returns
        // early because the size is 0. With 5 songs the index is 0 to 4.
        playAt(random.nextInt(Math.max(1, PlaybackState.playlist.size())));
    }

    private static void sendCommand(String action) {
        Handler handler = PlaybackState.commandHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, action));
        }
    }

    private static void playAt(int index) {
        Handler handler = PlaybackState.playerHandler;
        int size = PlaybackState.playlist.size();
        if (handler == null || size == 0) {
            return;
        }
        // Adding size before the modulo wraps -1 to the last index, where Java's % alone would
        // leave it negative. Example with size 5: -1 becomes 4 and 5 becomes 0.
        PlaybackState.currentIndex = (index + size) % size;
        // This is set before the message is posted, so the receiver's toggle sees a playing state
        // at once.
        PlaybackState.paused = false;
        handler.sendMessage(handler.obtainMessage());
    }
}
