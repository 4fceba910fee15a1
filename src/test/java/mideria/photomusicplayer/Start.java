/*
 * A standalone run of the app's start rather than a check of its behaviour: it asserts nothing and
 * fails only if a step throws. It sets up the device as Screens.resetApp does, but without
 * resetting the app's static state, then goes from MainActivity to MusicActivity as startApp does.
 * The native graphics mode is what lets the decor view draw real pixels into the saved image.
 */
package mideria.photomusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import device.Device;

/**
 * The start: launches the manifest's launcher activity under Robolectric with a few songs on the
 * device, follows it to the song list, prints what the screen shows and saves it as
 * target/start.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Device.install();
        Device.addSong("/sdcard/Music/rain.mp3", "Rain", "Joe", "Live", 1, 185000);
        Device.addSong("/sdcard/Music/sunrise.mp3", "Sunrise", "Ann Lee", "Mornings", 2, 241000);
        Device.addSong("/sdcard/Music/tides.mp3", "Tides", "The Blue", "Sea", 3, 62000);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        // If MainActivity started nothing, next is null and this line throws before the song list
        // is built.
        System.out.println("MainActivity started " + next.getComponent().getClassName());
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = music.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(screen);
        // The image takes the decor view's laid-out size; createBitmap throws if the width or
        // height is zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative, so the file goes under target in the working directory, and
        // FileOutputStream throws if that folder is missing. PNG is lossless, so the quality of
        // 100 has no effect.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first in child order and prints the text of each shown, non-empty
     * TextView; a view that is not shown ends the walk of its whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
