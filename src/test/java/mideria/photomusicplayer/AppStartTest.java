/*
 * Drives the launcher MainActivity under Robolectric and checks its first start. On that start the
 * bundled photo is written as "Original photo.png" in the app directory, the album art is decoded
 * and MusicActivity is started. Other tests cover the double-back exit and both outcomes of the
 * storage permission request with its delayed launch. They also follow the path from the song list
 * back to mpalmMainScreen and into the player again, and check that ids pinned in FontAttrs and
 * CompatStyles, and the app's layouts, match the build. Statics such as albumArt and screenWidth
 * outlive each activity instance within a test, which the second launch relies on.
 */
package mideria.photomusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import app.attributes.FontAttrs;
import app.resources.CompatStyles;
import mideria.photomusicplayer.mpalm.mpalmMainScreen;

public class AppStartTest extends Screens {

    @Test
    public void firstRunSavesTheBundledPhotoAndLaterRunsDecodeItScaled() throws Exception {
        // On the first launch the saved file and the in-memory art differ: the file decodes 360
        // wide, while the album art is 640 high.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = new File(MainActivity.appDirectoryPath, "Original photo.png");
        assertTrue(photo.exists());
        assertEquals(640, PhotoMusicActivity.albumArt.getHeight());
        assertEquals(360, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        assertEquals(MusicActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // A second activity in the same test now finds the saved file and decodes it scaled, so
        // the art height follows MainActivity.screenWidth instead of 640.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.screenWidth, PhotoMusicActivity.albumArt.getHeight());
        assertEquals(MusicActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // After decoding, no entry under /proc/self/fd may resolve to the photo, so
        // decodeScaledBitmap has to close every stream it opens on the file; a leaked descriptor
        // makes this loop fail.
        PhotoMusicActivity.decodeScaledBitmap(photo.getPath(), 100);
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(photo.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first press only shows the toast and keeps the activity alive.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Waiting 2100 ms lets the two-second window lapse, so the next press counts as a first
        // press again and does not finish; only the press right after it does.
        idleFor(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void grantedStorageOpensTheSongListAfterASecond() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumes the MusicActivity start from setup so that only a start caused by the
        // permission result is seen later.
        nextStarted(main);
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Result code 0 is PERMISSION_GRANTED for both storage permissions.
        main.onRequestPermissionsResult(111, permissions, new int[] {0, 0});
        // The launch is delayed: nothing has started after 900 ms and MusicActivity appears by
        // 1100 ms, so the delay lies between those two values.
        idleFor(900);
        assertNull(nextStarted(main));
        idleFor(200);
        assertEquals(MusicActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void refusedStorageExplainsAndCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        nextStarted(main);
        // A single -1 (denied) result shows the explanation toast and finishes at once; more than
        // a second later still nothing has started, so refusal schedules no launch.
        main.onRequestPermissionsResult(111, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, new int[] {-1});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("My App cannot run without Storage Permissions."));
        assertTrue(main.isFinishing());
        idleFor(1100);
        assertNull(nextStarted(main));
    }

    @Test
    public void backOnTheSongListOpensTheMainScreenWhoseButtonOpensThePlayer() {
        // Back on the song list finishes both the list and the MainActivity held in
        // MainActivity.currentActivity, then opens mpalmMainScreen.
        MusicActivity music = startApp();
        music.onBackPressed();
        assertTrue(MainActivity.currentActivity.isFinishing());
        assertTrue(music.isFinishing());
        Intent mainScreen = nextStarted(music);
        assertEquals(mpalmMainScreen.class.getName(), mainScreen.getComponent().getClassName());

        // The first child of the content frame is clicked; it must start MainActivity again, which
        // in turn leads back into the player.
        mpalmMainScreen screen = Robolectric.buildActivity(mpalmMainScreen.class, mainScreen).setup().get();
        ((FrameLayout) screen.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void pinnedIdsEqualTheBuiltOnes() throws Exception {
        // Each public constant in FontAttrs and CompatStyles must equal the same-named field of
        // R.attr or R.style; getField throws if a pinned name has no built resource, so renames
        // fail here too.
        for (Field field : FontAttrs.class.getFields()) {
            assertEquals(field.getName(), R.attr.class.getField(field.getName()).getInt(null), field.getInt(null));
        }
        for (Field field : CompatStyles.class.getFields()) {
            assertEquals(field.getName(), R.style.class.getField(field.getName()).getInt(null), field.getInt(null));
        }
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // A started mpalmMainScreen supplies the context, so inflation uses an activity theme;
        // only layout names matching the pattern are inflated, each into a throwaway FrameLayout
        // without attaching.
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(mpalmMainScreen.class).setup().get());
        for (Field layout : R.layout.class.getFields()) {
            if (layout.getName().matches("activity_.*|listitem|item_.*|playlistitem|dialog_.*|.*_notification|crop_image")) {
                assertNotNull(layout.getName(), inflater.inflate(layout.getInt(null), new FrameLayout(RuntimeEnvironment.getApplication()), false));
            }
        }
    }
}
