/*
 * Exercises the photo path of the player. The gallery button on MusicActivity asks for an image
 * with ACTION_PICK. The picked file leads to a CropImage request whose "image-path" is
 * MainActivity.cameraImageFile, and CropImage's saved result replaces "Original photo.png" and the
 * shared album art. The helpers build a known two-colour picture, open CropImage directly with
 * aspect extras, press save and decode the returned file, and turn image coordinates into touches
 * on the crop view. Further tests check that discarding leaves the stored photo untouched, and
 * that dragging moves, resizes and constrains the crop frame.
 */
package mideria.photomusicplayer;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;

import mideria.photomusicplayer.crop.CropImage;
import mideria.photomusicplayer.utils.PlaybackState;

public class PhotoTest extends Screens {

    /**
     * A 200x100 picture, red on the left half and blue on the right.
     */
    private static File picture() throws Exception {
        // Left half red and right half blue, so one pixel read from a crop tells which half the
        // crop came from.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        // Written as lossless PNG into the app cache so that CropImage can load it by path.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The same value goes into aspectX and aspectY; the tests pass 0, which allows a non-square
     * frame, and 1, which keeps the frame square.
     */
    private static CropImage crop(File image, int aspect) {
        Intent intent = new Intent().putExtra("image-path", image.getPath()).putExtra("aspectX", aspect).putExtra("aspectY", aspect);
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    private static Bitmap save(CropImage cropper) {
        // Save must end the activity with RESULT_OK and an "image-path" extra naming the written
        // file, which is decoded here for size and pixel checks.
        cropper.findViewById(R.id.save).performClick();
        assertEquals(RESULT_OK, shadowOf(cropper).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("image-path"));
    }

    /**
     * Drags on the crop view from one point of the 200x100 image to another.
     */
    private static void drag(CropImage cropper, float fromX, float fromY, float toX, float toY) {
        View view = cropper.findViewById(R.id.crop_view);
        // The image is taken as fitted into the view with its 2:1 shape kept and centred, so scale
        // is the smaller fit factor and left/top are the margins; a 400x400 view gives scale 2,
        // left 0 and top 100, and image point (180, 90) lands at (360, 280).
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * scale) / 2;
        float top = (view.getHeight() - 100 * scale) / 2;
        long now = SystemClock.uptimeMillis();
        // One move straight from the start point to the end point makes up the whole drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left + fromX * scale, top + fromY * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, left + toX * scale, top + toY * scale, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left + toX * scale, top + toY * scale, 0));
    }

    @Test
    public void aPickedPhotoIsCroppedAndReplacesThePlayersPhoto() throws Exception {
        MusicActivity music = startApp();
        row(MusicActivity.songList, 0).performClick();
        runService();
        songList.pause().resume();

        music.findViewById(R.id.menu_gallery).performClick();
        IntentForResult pick = shadowOf(music).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Returning a file URI for the test picture makes the activity start CropImage with the
        // path MainActivity.cameraImageFile, not the picked file's own path.
        shadowOf(music).receiveResult(pick.intent, RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        IntentForResult crop = shadowOf(music).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(MainActivity.cameraImageFile.getPath(), crop.intent.getStringExtra("image-path"));

        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        // Saving without any drag gives 160x80 from the 200x100 picture, so the default frame
        // keeps the 2:1 shape at four fifths of the picture's size.
        Bitmap cropped = save(cropper);
        assertEquals(160, cropped.getWidth());
        assertEquals(80, cropped.getHeight());

        // Deleting the stored photo first proves that the crop result writes it anew.
        new File(MainActivity.appDirectoryPath, "Original photo.png").delete();
        // Feeding the crop result back leaves no running service and PlaybackState.paused set. The
        // new photo is screenWidth wide and half that high, keeping the 2:1 crop, and albumArt is
        // rebuilt at that width.
        shadowOf(music).receiveResult(crop.intent, RESULT_OK, shadowOf(cropper).getResultIntent());
        runService();
        assertNull(service);
        assertTrue(PlaybackState.paused);
        Bitmap photo = BitmapFactory.decodeFile(new File(MainActivity.appDirectoryPath, "Original photo.png").getPath());
        assertEquals(MainActivity.screenWidth, photo.getWidth());
        assertEquals(MainActivity.screenWidth / 2, photo.getHeight());
        assertEquals(photo.getWidth(), PhotoMusicActivity.albumArt.getWidth());
        // After resume, the list background and, once the art is tapped, profileImage both hold
        // the very same albumArt bitmap instance.
        songList.pause().resume();
        View background = music.findViewById(R.id.main_layout_musiclist);
        assertSame(PhotoMusicActivity.albumArt, ((BitmapDrawable) background.getBackground()).getBitmap());
        music.findViewById(R.id.imageViewAlbumArt).performClick();
        assertSame(PhotoMusicActivity.albumArt, ((BitmapDrawable) MusicActivity.profileImage.getDrawable()).getBitmap());
    }

    @Test
    public void cancellingTheCropKeepsThePhoto() throws Exception {
        MusicActivity music = startApp();
        // The current art and the file's modification time are kept so that any replacement would
        // show.
        Bitmap photo = PhotoMusicActivity.albumArt;
        File original = new File(MainActivity.appDirectoryPath, "Original photo.png");
        long saved = original.lastModified();
        CropImage cropper = crop(picture(), 0);
        cropper.findViewById(R.id.discard).performClick();
        assertEquals(RESULT_CANCELED, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
        // RESULT_CANCELED with no data must leave both the in-memory art and the file's
        // modification time unchanged.
        music.onActivityResult(3, RESULT_CANCELED, null);
        assertSame(photo, PhotoMusicActivity.albumArt);
        assertEquals(saved, original.lastModified());
    }

    @Test
    public void theFrameResizesByItsCornerAndMovesWithinTheImage() throws Exception {
        CropImage cropper = crop(picture(), 0);
        // The default frame spans 20..180 by 10..90; dragging its bottom-right corner from (180,
        // 90) to (120, 60) shrinks it to 20..120 by 10..60, which is 100x50.
        drag(cropper, 180, 90, 120, 60);
        // Grabbing inside the frame at (60, 30) moves it; the far target is clamped, so the frame
        // stops at 100..200 by 50..100 and its top-left pixel comes from the blue half.
        drag(cropper, 60, 30, 1000, 1000);
        Bitmap cropped = save(cropper);
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
    }

    @Test
    public void anAspectRatioKeepsTheFrameInShape() throws Exception {
        CropImage square = crop(picture(), 1);
        // Starting from (140, 90) and pulling toward (190, 95) must still give a square crop, and
        // one wider than 80 pixels.
        drag(square, 140, 90, 190, 95);
        Bitmap cropped = save(square);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(cropped.getWidth() > 80);
    }
}
