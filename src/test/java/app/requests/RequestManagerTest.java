/*
 * Drives RequestManager by hand under Robolectric. ScopeLifecycle records the listeners registered
 * with it so the test can fire start and stop itself. ImageRequest records each state change as a
 * string and counts begin calls, and ImageTarget logs the lifecycle callbacks it receives. connect
 * fakes a network change through the shadow ConnectivityManager. The single test then checks, in
 * order, pause and resume, restart after reconnecting, clearing one target, and destroy.
 */
package app.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * RequestManager as the image library's callers use it: a lifecycle, targets with their requests,
 * and the connectivity broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Adding a listener here calls nothing back, so events reach listeners only through tell.
     */
    static class ScopeLifecycle implements Lifecycle {
        final List<LifecycleListener> listeners = new ArrayList<>();

        public void addListener(LifecycleListener listener) {
            listeners.add(listener);
        }

        public void removeListener(LifecycleListener listener) {
            listeners.remove(listener);
        }
    }

    static class ImageRequest implements Request {
        String state = "new";
        /**
         * Counts begin calls, which shows how many times a request was restarted.
         */
        int begins;

        public void begin() {
            state = "running";
            begins++;
        }

        public void clear() {
            state = "cleared";
        }

        public void pause() {
            state = "paused";
        }

        public boolean isRunning() {
            return state.equals("running");
        }

        public boolean isComplete() {
            return false;
        }

        public boolean isCleared() {
            return state.equals("cleared");
        }

        public boolean isAnyResourceSet() {
            return false;
        }

        /**
         * Only the same object counts as equivalent.
         */
        public boolean isEquivalentTo(Request other) {
            return other == this;
        }
    }

    static class ImageTarget extends CustomTarget<Object> {
        String told = "";

        ImageTarget(RequestManager manager, ImageRequest request) {
            // The target holds its request before it is passed to the manager's track.
            setRequest(request);
            manager.track(this, request);
        }

        public void onResourceReady(Object resource, Transition<? super Object> transition) {
        }

        public void onLoadCleared(Drawable placeholder) {
        }

        public void onStart() {
            told += "start ";
        }

        public void onStop() {
            told += "stop ";
        }

        public void onDestroy() {
            told += "destroy ";
        }
    }

    private static void connect(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // The active network is changed first, so whatever handles this broadcast reads the new
        // state.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper; idling runs them before the asserts that
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tell(ScopeLifecycle lifecycle, boolean start) {
        // Iterating over a copy avoids a ConcurrentModificationException if a listener removes
        // itself or others during its callback.
        for (LifecycleListener listener : new ArrayList<>(lifecycle.listeners)) {
            if (start) {
                listener.onStart();
            } else {
                listener.onStop();
            }
        }
    }

    @Test
    public void requestsFollowTheLifecycleAndConnectivity() {
        // The system grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ScopeLifecycle lifecycle = new ScopeLifecycle();
        RequestManager manager = new RequestManager(new Glide(), lifecycle, null, RuntimeEnvironment.getApplication());
        // The test expects the constructor to register exactly two listeners on the lifecycle.
        assertEquals(2, lifecycle.listeners.size());
        tell(lifecycle, true);
        ImageRequest first = new ImageRequest();
        ImageRequest second = new ImageRequest();
        ImageTarget one = new ImageTarget(manager, first);
        ImageTarget two = new ImageTarget(manager, second);
        // The lifecycle was started before tracking, and the test expects the request to begin at
        // once.
        assertEquals("running", first.state);

        tell(lifecycle, false);
        assertEquals("paused", first.state);
        assertEquals("paused", second.state);
        // one logs only "stop " because it was tracked after the start event had already been
        // fired.
        assertEquals("stop ", one.told);
        tell(lifecycle, true);
        assertEquals("running", second.state);
        assertEquals("stop start ", two.told);

        connect(false);
        connect(true);
        // Three begins: one when tracked, one on the restart after stop and start, and one after
        // reconnecting. The disconnect adds none.
        assertEquals(3, first.begins);
        assertEquals("running", first.state);

        manager.clear(one);
        assertEquals("cleared", first.state);
        assertNull(one.getRequest());
        tell(lifecycle, false);
        // A cleared request is expected to stay cleared through later stop events.
        assertEquals("cleared", first.state);
        // one.told is unchanged after the stop, so the cleared target is expected to receive no
        // more lifecycle calls.
        assertEquals("stop start ", one.told);

        manager.onDestroy();
        assertEquals("cleared", second.state);
        assertNull(two.getRequest());
        assertTrue(two.told.endsWith("destroy "));
        // Destroy is expected to remove every listener the manager added to the lifecycle.
        assertTrue(lifecycle.listeners.isEmpty());
    }
}
