/*
 * Base for the Robolectric screen tests: before each test resetApp clears the static state that
 * PlaybackState, PhotoMusicActivity and SongService share and puts three songs on a fresh device,
 * so no test sees what an earlier one left behind. Tests then call startApp to go from the
 * launcher to the song list, touch to tap or long-press a row, runService to do the system's part
 * once the app has asked to start or stop SongService, and playing to check which file the player
 * holds. The helpers drain the main looper with idle or idleFor, so work the app posts has run
 * before a test checks it.
 */
package mideria.photomusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

import device.Device;
import mideria.photomusicplayer.utils.PlaybackState;
import mideria.photomusicplayer.utils.SongService;

/**
 * What the tests share: three songs on the device, the app started as a user starts it, and the
 * system's part of running SongService.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    protected static final String RAIN = "/sdcard/Music/rain.mp3";
    protected static final String SUNRISE = "/sdcard/Music/sunrise.mp3";
    protected static final String TIDES = "/sdcard/Music/tides.mp3";
    protected ServiceController<SongService> service;
    protected ActivityController<MusicActivity> songList;

    @Before
    public void resetApp() {
        // Static fields outlive a test in the same JVM, so each one goes back to what a newly
        // started app would hold.
        PlaybackState.playlist = new ArrayList<>();
        PlaybackState.currentIndex = 0;
        PlaybackState.paused = true;
        PlaybackState.playerHandler = null;
        PlaybackState.commandHandler = null;
        PlaybackState.uiHandler = null;
        PhotoMusicActivity.isNavigating = false;
        PhotoMusicActivity.albumArt = null;
        SongService.mediaPlayer = null;
        // install must come first: it puts a new, empty media store in place, so the three songs
        // added after it are the only ones the app can list.
        Device.install();
        Device.addSong(RAIN, "Rain", "Joe", "Live", 1, 185000);
        Device.addSong(SUNRISE, "Sunrise", "Ann Lee", "Mornings", 2, 241000);
        Device.addSong(TIDES, "Tides", "The Blue", "Sea", 3, 62000);
    }

    /**
     * MainActivity, the launcher, then the song list it opens.
     */
    protected MusicActivity startApp() {
        // setup takes MainActivity to resumed, and the intent it started is then handed to a built
        // MusicActivity, the way the launcher leads on to the song list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent songList = shadowOf(main).getNextStartedActivity();
        this.songList = Robolectric.buildActivity(MusicActivity.class, songList).setup();
        idle();
        return this.songList.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The system starts or stops SongService when the app asked it to.
     */
    protected void runService() {
        // The first idle lets a start or stop that the app posted be requested. Start is handled
        // before stop. The service field carries the controller from call to call, and a stop sets
        // it back to null, so the next start creates a new service.
        idle();
        service = Device.startRequestedService(SongService.class, service);
        service = Device.stopRequestedService(service);
        idle();
    }

    /**
     * Lays the list out at a fixed 320 by 2000 pixels so that its view holders exist; unlaid, or
     * for a row outside those 2000 pixels, findViewHolderForAdapterPosition gives null and reading
     * itemView throws.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger on the row: a tap, or a press held past the long-press time.
     */
    protected static void touch(RecyclerView list, int position, boolean hold) {
        View row = row(list, position);
        // The touch lands at the centre of the row, in the list's coordinates: a row at top 100
        // with height 80 gives y = 140.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events carry down as their down time; the up event's own time is read after any
        // hold, so a held press shows about 1000 ms between them.
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Moving the clock on 1000 ms lets the platform's long-press timeout fire while the
            // finger is still down; without it the same events make a tap.
            idleFor(1000);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Android posts the click, so this idle runs it, and anything the click posts, before the
        // test checks.
        idle();
    }

    protected static boolean playing(String path) {
        return DataSource.toDataSource(path).equals(shadowOf(SongService.mediaPlayer).getDataSource());
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
