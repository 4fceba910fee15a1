/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package d1;

import android.content.Context;

/**
 * Makes connectivity monitors.
 */
public class d_2 {
    public c_2 a(Context context, c_2.a_2 listener) {
        return new c_2(context, listener);
    }
}
