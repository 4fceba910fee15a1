package app.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import d1.m_2;
import d1.n_2;
import d1.p_2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as the lifecycle listener for the scope it is built with and as the builder source for
 * requests in that scope.
 */
public class RequestManager implements d1.i_2, g_2<j_2<Drawable>> {

    private static final g1.f_2 bitmapOptions;

    private final d1.c_2 connectivityMonitor;

    private final CopyOnWriteArrayList<g1.e_2<Object>> defaultRequestListeners;

    protected final c_2 glide;

    final d1.h_2 lifecycle;
    private g1.f_2 requestOptions;

    private final n_2 requestTracker;

    private final m_2 treeNode;

    protected final Context context;

    private final p_2 targetTracker = new p_2();

    /**
     * Registers this manager with the lifecycle; used when registration must be deferred to the
     * main looper.
     */
    private final Runnable addSelfRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            RequestManager.this.lifecycle.a(RequestManager.this);
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Takes the outer manager's lock so its call on requestTracker is serialized with the
     * synchronized methods. A loss of connectivity is ignored.
     */
    private class ConnectivityListener implements d1.c_2.a_2 {

        private final n_2 requestTracker;

        ConnectivityListener(n_2 requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void a(boolean isConnected) {
            if (isConnected) {
                synchronized (RequestManager.this) {
                    this.requestTracker.c();
                }
            }
        }
    }

    static {
        // Only the Bitmap options are kept; the cast assumes the builder returned for Bitmap is an
        // f_2.
        g1.a_2 builderT = g1.f_2.b(Bitmap.class);
        builderT.I();
        bitmapOptions = (g1.f_2) builderT;
        g1.f_2.b(b1.c_2.class).I();
        g1.f_2.b(p0.j_2.b).a(h_2.LOW).a(true);
    }

    public RequestManager(c_2 glide, d1.h_2 lifecycle, m_2 treeNode, Context context) {
        this(glide, lifecycle, treeNode, new n_2(), glide.d(), context);
    }

    /**
     * Nothing more is done when untrack succeeds or glide.a(target) returns true. Otherwise the
     * target is unlinked from its request before that request is cleared.
     */
    private void clearRequest(h1.h_2<?> target) {
        if (untrack(target) || this.glide.a(target)) {
            return;
        }
        g1.c_2 request = target.a();
        if (request != null) {
            target.a((g1.c_2) null);
            request.clear();
        }
    }

    public <ResourceType> j_2<ResourceType> as(Class<ResourceType> resourceClass) {
        return new j_2<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * Works on a clone, so g() never alters the caller's instance.
     */
    protected synchronized void applyRequestOptions(g1.f_2 toApply) {
        g1.a_2 clone = (g1.f_2) toApply.clone();
        clone.g();
        this.requestOptions = (g1.f_2) clone;
    }

    /**
     * A null target is ignored.
     */
    public synchronized void clear(h1.h_2<?> target) {
        if (target == null) {
            return;
        }
        clearRequest(target);
    }

    public j_2<Bitmap> asBitmap() {
        return as(Bitmap.class).a(bitmapOptions);
    }

    <T> l_2<?, T> getTransitionOptions(Class<T> transcodeClass) {
        return this.glide.f().a(transcodeClass);
    }

    /**
     * Returns the live list, not a copy.
     */
    List<g1.e_2<Object>> getDefaultRequestListeners() {
        return this.defaultRequestListeners;
    }

    synchronized void track(h1.h_2<?> target, g1.c_2 request) {
        this.targetTracker.a(target);
        this.requestTracker.b(request);
    }

    /**
     * A target with no request counts as untracked. If requestTracker rejects the request, the
     * target keeps its request and false is returned.
     */
    synchronized boolean untrack(h1.h_2<?> target) {
        g1.c_2 request = target.a();
        if (request == null) {
            return true;
        }
        if (!this.requestTracker.a(request)) {
            return false;
        }
        this.targetTracker.b(target);
        target.a((g1.c_2) null);
        return true;
    }

    synchronized g1.f_2 getDefaultRequestOptions() {
        return this.requestOptions;
    }

    public synchronized void pauseRequests() {
        this.requestTracker.b();
    }

    public synchronized void resumeRequests() {
        this.requestTracker.d();
    }

    @Override // d1.i_2
    public synchronized void j() {
        pauseRequests();
        this.targetTracker.j();
    }

    @Override // d1.i_2
    public synchronized void onDestroy() {
        this.targetTracker.onDestroy();
        Iterator<h1.h_2<?>> it = this.targetTracker.c().iterator();
        while (it.hasNext()) {
            clear(it.next());
        }
        this.targetTracker.b();
        this.requestTracker.a();
        this.lifecycle.b(this);
        this.lifecycle.b(this.connectivityMonitor);
        // Drops a registration still queued from the constructor so it cannot run after
        // destruction.
        this.mainHandler.removeCallbacks(this.addSelfRunnable);
        this.glide.b(this);
    }

    @Override // d1.i_2
    public synchronized void onStart() {
        resumeRequests();
        this.targetTracker.onStart();
    }

    RequestManager(c_2 glide, d1.h_2 lifecycle, m_2 treeNode, n_2 requestTracker, d1.d_2 connectivityMonitorFactory, Context context) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;
        // The listener shares this manager's requestTracker.
        this.connectivityMonitor = connectivityMonitorFactory.a(context.getApplicationContext(), new ConnectivityListener(requestTracker));
        // When k1.k_2.b() holds, lifecycle registration is posted to the main looper instead of
        // happening inline.
        if (k1.k_2.b()) {
            this.mainHandler.post(this.addSelfRunnable);
        } else {
            lifecycle.a(this);
        }
        lifecycle.a(this.connectivityMonitor);
        this.defaultRequestListeners = new CopyOnWriteArrayList<>(glide.f().b());
        applyRequestOptions(glide.f().c());
        glide.a(this);
    }

    @Override
    public synchronized String toString() {
        return super.toString() + "{tracker=" + this.requestTracker + ", treeNode=" + this.treeNode + "}";
    }
}
