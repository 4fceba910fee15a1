/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package k1;

import android.os.Looper;

public class k_2 {
    /**
     * Whether the caller is off the main thread.
     */
    public static boolean b() {
        return Looper.myLooper() != Looper.getMainLooper();
    }
}
