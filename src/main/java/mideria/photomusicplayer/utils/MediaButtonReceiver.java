/*
 * Turns two kinds of broadcast into PlaybackController calls: system media-button intents that
 * carry a KeyEvent, and the app's own action strings. Only key-down events are used, so a press
 * and its release act once. The play/pause toggle reads PlaybackState.paused, so it relies on that
 * flag matching what the player is doing. The delete action stops SongService and removes
 * notification id 1, and the layout action opens MusicActivity as a fresh task.
 */
package mideria.photomusicplayer.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import mideria.photomusicplayer.MusicActivity;

/**
 * Takes the headset's media buttons and the buttons of SongService's notification to the player.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    public String getReceiverName() {
        return MediaButtonReceiver.class.getName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // The matching ACTION_UP event is ignored, as is an intent that has no KeyEvent.
            if (key != null && key.getAction() == KeyEvent.ACTION_DOWN) {
                onMediaKey(context, key.getKeyCode());
            }
        } else if ("mideria.photomusicplayer.previous".equals(action)) {
            PlaybackController.skipToPrevious(context);
        } else if ("mideria.photomusicplayer.play".equals(action)) {
            PlaybackController.play(context);
        } else if ("mideria.photomusicplayer.pause".equals(action)) {
            PlaybackController.pause(context);
        } else if ("mideria.photomusicplayer.next".equals(action)) {
            PlaybackController.skipToNext(context);
        } else if ("mideria.photomusicplayer.delete".equals(action)) {
            context.stopService(new Intent(context, SongService.class));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
        } else if ("mideria.photomusicplayer.layout".equals(action)) {
            Intent songList = new Intent(context, MusicActivity.class);
            // A receiver has no task of its own, so NEW_TASK is needed to start an activity from
            // it; CLEAR_TASK empties that task so the song list starts alone.
            songList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(songList);
        }
    }

    private void onMediaKey(Context context, int keyCode) {
        switch (keyCode) {
            // A single-button headset sends HEADSETHOOK, so it shares the toggle with PLAY_PAUSE.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (PlaybackState.paused) {
                    PlaybackController.play(context);
                } else {
                    PlaybackController.pause(context);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                PlaybackController.play(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlaybackController.pause(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlaybackController.skipToNext(context);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlaybackController.skipToPrevious(context);
                // Any other key code falls out of the switch and is ignored.
                break;
        }
    }
}
