/*
 * Checks MusicActivity and SongService playback against a media store of three songs. The tests
 * cover how rows render and what a tapped row starts. They also cover how the buttons, progress
 * ticks, the seek arc, track completion, the all-songs button, notification actions and media keys
 * act on the player. State is read through statics: SongService.mediaPlayer,
 * PlaybackState.playlist, currentIndex and paused, and the views held on MusicActivity. For that
 * reason most tests begin with playSong, which starts the app, clicks a row and calls runService
 * before any assertion. The last test draws ThreeDotsIndicator on a recording canvas to check its
 * animation.
 */
package mideria.photomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.indicator.ThreeDotsIndicator;
import app.playlist.SongListAdapter;
import mideria.photomusicplayer.utils.PlaybackState;
import mideria.photomusicplayer.utils.SongService;
import model.Song;

public class PlaybackTest extends Screens {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Used by the playback tests so that a song is already playing and SongService.mediaPlayer is
     * in use before their own steps.
     */
    private MusicActivity playSong(int position) {
        MusicActivity music = startApp();
        row(MusicActivity.songList, position).performClick();
        runService();
        return music;
    }

    @Test
    public void songListShowsEachSongWithItsDetails() {
        startApp();
        assertEquals(3, MusicActivity.songList.getAdapter().getItemCount());
        View row = row(MusicActivity.songList, 1);
        assertEquals("Sunrise", text(row, R.id.title));
        assertEquals("Ann Lee - Mornings", text(row, R.id.artist));
        // "4:01" is row 1's 241000 ms duration shown as minutes and seconds.
        assertEquals("4:01", text(row, R.id.duration));
        assertNotNull(row.findViewById(R.id.thumb).getBackground());
        // The add-to-playlist icon shows on the row, while the loader stays hidden for a song that
        // is not playing.
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_add_playlist).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.avi_loader).getVisibility());

        ByteArrayOutputStream art = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, art);
        // Album art for album 1 is served as an 8x8 PNG. A holder created directly and bound to
        // row 0 gets a thumbnail drawable, and rebinding the same holder to row 1 must clear it,
        // so a recycled row never keeps the previous song's art.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://media/external/audio/albumart/1"), () -> new ByteArrayInputStream(art.toByteArray()));
        SongListAdapter adapter = (SongListAdapter) MusicActivity.songList.getAdapter();
        SongListAdapter.SongViewHolder reused = adapter.onCreateViewHolder(MusicActivity.songList, 0);
        adapter.onBindViewHolder(reused, 0);
        ImageView thumb = reused.itemView.findViewById(R.id.thumb);
        assertNotNull(thumb.getDrawable());
        adapter.onBindViewHolder(reused, 1);
        assertNull(thumb.getDrawable());
    }

    @Test
    public void anEmptyMediaStoreGivesAnEmptyList() {
        // With device.Device installed before start-up, the adapter ends up with no items at all.
        device.Device.install();
        startApp();
        assertEquals(0, MusicActivity.songList.getAdapter().getItemCount());
    }

    @Test
    public void tappingASongPlaysItWithNotificationAndSeekView() {
        // Playing row 2 posts notification 1 with the song's title and text and swaps the song
        // list for the seek layout. It also puts albumArt into profileImage, shows pause instead
        // of play and shows the loader only on the playing row.
        MusicActivity music = playSong(2);
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertTrue(playing(TIDES));
        Notification notification = shadowOf((NotificationManager) music.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Tides", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sea", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(View.VISIBLE, MusicActivity.seekLayout.getVisibility());
        assertEquals(View.GONE, MusicActivity.songList.getVisibility());
        assertSame(PhotoMusicActivity.albumArt, ((BitmapDrawable) MusicActivity.profileImage.getDrawable()).getBitmap());
        assertEquals("Tides The Blue-Sea", text(music.getWindow().getDecorView(), R.id.textNowPlaying));
        assertEquals(View.VISIBLE, music.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.GONE, music.findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.VISIBLE, row(MusicActivity.songList, 2).findViewById(R.id.avi_loader).getVisibility());
        assertEquals(View.GONE, row(MusicActivity.songList, 0).findViewById(R.id.avi_loader).getVisibility());
    }

    @Test
    public void controlButtonsActOnThePlayer() {
        MusicActivity music = playSong(2);
        music.findViewById(R.id.btnPause).performClick();
        // idle() after each click lets queued work run before the player and buttons are checked.
        idle();
        assertFalse(SongService.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, music.findViewById(R.id.btnPlay).getVisibility());
        music.findViewById(R.id.btnPlay).performClick();
        idle();
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertEquals(View.GONE, music.findViewById(R.id.btnPlay).getVisibility());

        // Next from index 2 reaches RAIN, which is row 0, so the list wraps from the last song to
        // the first; previous then goes back to TIDES.
        music.findViewById(R.id.btnNext).performClick();
        idle();
        assertTrue(playing(RAIN));
        assertEquals("Rain Joe-Live", text(music.getWindow().getDecorView(), R.id.textNowPlaying));
        music.findViewById(R.id.btnPrevious).performClick();
        idle();
        assertTrue(playing(TIDES));

        // Shuffle picks an index the test cannot predict, so it only checks that the player plays
        // whatever path now sits at PlaybackState.currentIndex.
        music.findViewById(R.id.btnshuffle).performClick();
        idle();
        assertTrue(SongService.mediaPlayer.isPlaying());
        assertTrue(playing(PlaybackState.playlist.get(PlaybackState.currentIndex).getPath()));
    }

    @Test
    public void progressTicksShowTimesAndDraggingTheArcSeeks() {
        // Row 0 lasts 185000 ms; after 10 s of simulated time, a progress message sent straight to
        // progressHandler makes the screen show "0:10" elapsed and "3:05" in total.
        MusicActivity music = playSong(0);
        idleFor(10000);
        ((SongService) service.get()).progressHandler.sendEmptyMessage(0);
        idle();
        assertEquals("0:10", text(music.getWindow().getDecorView(), R.id.textBufferDuration));
        assertEquals("3:05", text(music.getWindow().getDecorView(), R.id.textDuration));

        View arc = MusicActivity.seekArc;
        long now = SystemClock.uptimeMillis();
        // Touches sit 100 px from the arc centre: down at the top, move to the bottom, up on the
        // left. While the finger is still down, the position stays under 20000 ms. The release on
        // the left counts as three quarters of the track: 185000 * 75 / 100 = 138750 ms, checked
        // to within 100 ms.
        float cx = arc.getWidth() / 2f, cy = arc.getHeight() / 2f;
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cx, cy - 100, 0));
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, cx, cy + 100, 0));
        assertTrue(SongService.mediaPlayer.getCurrentPosition() < 20000);
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, cx - 100, cy, 0));
        idle();
        assertEquals(185000 * 75 / 100, SongService.mediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void aFinishedTrackAdvancesToTheNext() {
        playSong(1);
        // Row 1 lasts 241000 ms; idling 500 ms beyond that lets completion fire, and playback
        // moves on to index 2.
        idleFor(241000 + 500);
        assertEquals(2, PlaybackState.currentIndex);
        assertTrue(playing(TIDES));
        assertTrue(SongService.mediaPlayer.isPlaying());
    }

    @Test
    public void albumArtTogglesBetweenListAndSeekView() {
        MusicActivity music = playSong(0);
        View albumArt = music.findViewById(R.id.imageViewAlbumArt);
        albumArt.performClick();
        assertEquals(View.VISIBLE, MusicActivity.songList.getVisibility());
        assertEquals(View.GONE, MusicActivity.seekLayout.getVisibility());
        albumArt.performClick();
        assertEquals(View.GONE, MusicActivity.songList.getVisibility());
        assertEquals(View.VISIBLE, MusicActivity.seekLayout.getVisibility());
    }

    @Test
    public void allSongsReloadsTheListAndFindsThePlayingSongAgain() {
        MusicActivity music = playSong(2);
        // The playlist is narrowed to the playing song alone at index 0, with isNavigating set.
        // All songs must then reload all three songs, find the same song again at index 2, clear
        // isNavigating, show the list and leave the button without an animation.
        Song tides = PlaybackState.playlist.get(2);
        ArrayList<Song> queue = new ArrayList<>(List.of(tides));
        PlaybackState.playlist = queue;
        PlaybackState.currentIndex = 0;
        PhotoMusicActivity.isNavigating = true;
        music.findViewById(R.id.btnallsong).performClick();
        assertEquals(3, PlaybackState.playlist.size());
        assertEquals(2, PlaybackState.currentIndex);
        assertFalse(PhotoMusicActivity.isNavigating);
        assertEquals(View.VISIBLE, MusicActivity.songList.getVisibility());
        assertNull(music.findViewById(R.id.btnallsong).getAnimation());
    }

    @Test
    public void notificationButtonsAndHeadsetKeysReachThePlayer() throws Exception {
        MusicActivity music = playSong(0);
        Context app = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE returns only an existing PendingIntent, so these calls also prove that
        // the pause, next, layout and delete broadcasts were registered; a missing one gives null
        // and fails on send.
        PendingIntent.getBroadcast(app, 0, new Intent("mideria.photomusicplayer.pause"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        assertTrue(PlaybackState.paused);
        assertFalse(SongService.mediaPlayer.isPlaying());

        // A play/pause key-down wrapped in ACTION_MEDIA_BUTTON resumes the paused player.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        idle();
        assertTrue(SongService.mediaPlayer.isPlaying());

        PendingIntent.getBroadcast(app, 0, new Intent("mideria.photomusicplayer.next"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        assertTrue(playing(SUNRISE));

        PendingIntent.getBroadcast(app, 0, new Intent("mideria.photomusicplayer.layout"), PendingIntent.FLAG_NO_CREATE).send();
        idle();
        // The layout action starts MusicActivity through the application context.
        assertEquals(MusicActivity.class.getName(), shadowOf(music.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The player is kept before delete because delete clears SongService.mediaPlayer.
        // Afterwards the old instance must be released (state END), the service gone, audio focus
        // abandoned and notification 1 removed.
        MediaPlayer player = SongService.mediaPlayer;
        PendingIntent.getBroadcast(app, 0, new Intent("mideria.photomusicplayer.delete"), PendingIntent.FLAG_NO_CREATE).send();
        runService();
        assertNull(service);
        assertNull(SongService.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNotNull(shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAbandonedAudioFocusListener());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }

    @Test
    public void theLoaderDotsAnimate() {
        ThreeDotsIndicator dots = new ThreeDotsIndicator();
        dots.setBounds(0, 0, 100, 60);
        List<Float> scales = new ArrayList<>();
        // The canvas records only the x factor of each scale call; the checks below read these as
        // three per frame, one per dot in order.
        Canvas canvas = new Canvas() {
            @Override
            public void scale(float sx, float sy) {
                scales.add(sx);
            }
        };
        // Pausing the choreographer with a 16 ms frame delay ties animation frames to the
        // simulated clock, which each step advances by 50 ms before drawing.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        dots.start();
        for (int frame = 0; frame < 20; frame++) {
            idleFor(50);
            dots.draw(canvas);
        }
        // Over 20 frames, one second in all, each dot's smallest scale must drop below 0.5, so
        // every dot shrinks at some point.
        for (int dot = 0; dot < 3; dot++) {
            float smallest = 1;
            for (int frame = 0; frame < 20; frame++) {
                smallest = Math.min(smallest, scales.get(frame * 3 + dot));
            }
            assertTrue(smallest < 0.5f);
        }
    }
}
