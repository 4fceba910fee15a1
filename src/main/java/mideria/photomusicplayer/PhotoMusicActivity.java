/*
 * Keeps the details of the current song and shared screen flags in static fields, and offers two
 * static helpers. One helper reads an image file into a bitmap that fits a square of a given side.
 * The other copies one stream into another.
 */
package mideria.photomusicplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoMusicActivity extends Activity {
    public static String songArtist = "";
    public static String songAlbumId = "";
    public static String albumName = "";
    public static String songDuration = "";
    public static String songPath = "";
    public static String songFileName = "";
    public static String appName = "Photo Music Player";
    /**
     * Read by PlayListDetailActivity, which shows it when it is not null.
     */
    public static Bitmap albumArt = null;
    /**
     * Set to true by PlayListDetailActivity after it hands a new queue to the player.
     */
    public static Boolean isNavigating = false;


    /**
     * Reads the file twice: once for its bounds only, then to decode it subsampled, and finally
     * scales the result. Any exception, such as a missing file or dstWidth of zero, returns null.
     * Example: an 800x400 file with dstWidth 200 gives inSampleSize max(4, 2) = 4, a 200x100
     * decode, and a CENTER scale of min(1, 2) = 1, so the result is 200x100.
     */
    public static Bitmap decodeScaledBitmap(String imgPath, int dstWidth) {
        int dstHeight = dstWidth;  //scale to square

        try {
            //obtain the image size
            FileInputStream fis = new FileInputStream(imgPath);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(fis, null, opt);
            fis.close();

            int imageWidth = opt.outWidth;
            int imageHeight = opt.outHeight;

            fis = new FileInputStream(imgPath);

            //create inSampleSize to reduce memory usage
            opt = new BitmapFactory.Options();
            // Integer division gives 0 for images smaller than the target, which the decoder
            // treats as no subsampling.
            opt.inSampleSize =
                    Math.max( (imageWidth / dstWidth), (imageHeight / dstHeight));

            // decode bitmap with inSampleSize set
            Bitmap resizedBitmap = BitmapFactory.decodeStream(fis, null, opt);
            fis.close();

            //resize to desired dimensions
            Matrix m = new Matrix();
            m.setRectToRect(
                    new RectF(0, 0,
                            resizedBitmap.getWidth(),
                            resizedBitmap.getHeight()),
                    new RectF(0, 0,
                            dstWidth,
                            dstHeight),
                    Matrix.ScaleToFit.CENTER);

            // values[0] and values[4] are the x and y scale factors. ScaleToFit.CENTER makes them
            // equal, so aspect ratio is kept.
            float values[] = new float[9];
            m.getValues(values);

            Bitmap dstBitmap = Bitmap.createScaledBitmap(resizedBitmap,
                    (int) (resizedBitmap.getWidth() * values[0]),
                    (int) (resizedBitmap.getHeight() * values[4]),
                    true);

            return dstBitmap;
        } catch (Exception e) {return null;}
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. Neither stream is closed or flushed here,
     * so the caller still owns them.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

}
