package app.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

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

    static class Lifecycle implements d1.h_2 {
        final List<d1.i_2> listeners = new ArrayList<>();

        public void a(d1.i_2 listener) {
            listeners.add(listener);
        }

        public void b(d1.i_2 listener) {
            listeners.remove(listener);
        }
    }

    static class Request implements g1.c_2 {
        String state = "new";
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
    }

    static class Target implements h1.h_2<Object> {
        g1.c_2 request;
        String told = "";

        Target(RequestManager manager, Request request) {
            this.request = request;
            manager.track(this, request);
        }

        public g1.c_2 a() {
            return request;
        }

        public void a(g1.c_2 request) {
            this.request = request;
        }

        public void onStart() {
            told += "start ";
        }

        public void j() {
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
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tell(Lifecycle lifecycle, boolean start) {
        for (d1.i_2 listener : new ArrayList<>(lifecycle.listeners)) {
            if (start) {
                listener.onStart();
            } else {
                listener.j();
            }
        }
    }

    @Test
    public void requestsFollowTheLifecycleAndConnectivity() {
        Lifecycle lifecycle = new Lifecycle();
        RequestManager manager = new RequestManager(new c_2(), lifecycle, null, RuntimeEnvironment.getApplication());
        assertEquals(2, lifecycle.listeners.size());
        tell(lifecycle, true);
        Request first = new Request();
        Request second = new Request();
        Target one = new Target(manager, first);
        Target two = new Target(manager, second);
        assertEquals("running", first.state);

        tell(lifecycle, false);
        assertEquals("paused", first.state);
        assertEquals("paused", second.state);
        assertEquals("stop ", one.told);
        tell(lifecycle, true);
        assertEquals("running", second.state);
        assertEquals("stop start ", two.told);

        connect(false);
        connect(true);
        assertEquals(3, first.begins);
        assertEquals("running", first.state);

        manager.clear(one);
        assertEquals("cleared", first.state);
        assertNull(one.a());
        tell(lifecycle, false);
        assertEquals("cleared", first.state);
        assertEquals("stop start ", one.told);

        manager.onDestroy();
        assertEquals("cleared", second.state);
        assertNull(two.a());
        assertTrue(two.told.endsWith("destroy "));
        assertTrue(lifecycle.listeners.isEmpty());
    }
}
