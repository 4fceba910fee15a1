/*
 * Manages image requests for one lifecycle scope. Builders made by as or asBitmap carry this
 * manager, and track hands each target and its request to the two trackers. Lifecycle callbacks
 * pause, resume or tear down those requests, and a connectivity listener restarts them when the
 * network comes back. Shared state is guarded by synchronizing on this instance. The constructor
 * registers the manager with its lifecycle and with glide, and onDestroy undoes both.
 */
package app.requests;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.manager.RequestTracker;
import com.bumptech.glide.manager.TargetTracker;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RequestManager implements LifecycleListener, ModelTypes<RequestBuilder<Drawable>> {

    /**
     * Locked, so the one shared instance applied by every asBitmap call cannot be changed by a
     * builder.
     */
    private static final RequestOptions bitmapOptions;

    private final ConnectivityMonitor connectivityMonitor;

    private final CopyOnWriteArrayList<RequestListener<Object>> defaultRequestListeners;

    protected final Glide glide;

    final Lifecycle lifecycle;
    private RequestOptions requestOptions;

    private final RequestTracker requestTracker;

    private final RequestManagerTreeNode treeNode;

    protected final Context context;

    private final TargetTracker targetTracker = new TargetTracker();

    /**
     * Posted by the constructor when it runs off the main thread; onDestroy removes it so a
     * destroyed manager is not added back to its lifecycle afterwards.
     */
    private final Runnable addSelfRunnable = new Runnable() {
        @Override
        public void run() {
            RequestManager.this.lifecycle.addListener(RequestManager.this);
        }
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Acts only when a connection is gained; losing one changes nothing.
     */
    private class ConnectivityListener implements ConnectivityMonitor.ConnectivityListener {

        private final RequestTracker requestTracker;

        ConnectivityListener(RequestTracker requestTracker) {
            this.requestTracker = requestTracker;
        }

        @Override
        public void onConnectivityChanged(boolean isConnected) {
            if (isConnected) {
                // Locks the outer manager because its synchronized methods touch the same
                // RequestTracker.
                synchronized (RequestManager.this) {
                    this.requestTracker.restartRequests();
                }
            }
        }
    }

    static {
        // Only the Bitmap options are kept.
        bitmapOptions = RequestOptions.decodeTypeOf(Bitmap.class).lock();
        RequestOptions.decodeTypeOf(GifDrawable.class).lock();
        RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA).priority(Priority.LOW).skipMemoryCache(true);
    }

    /**
     * Delegates with a fresh RequestTracker and glide's connectivity monitor factory.
     */
    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        this(glide, lifecycle, treeNode, new RequestTracker(), glide.getConnectivityMonitorFactory(), context);
    }

    /**
     * Nothing more is done when untrack succeeds or glide.removeFromManagers(target) returns true.
     * Otherwise the target is unlinked from its request before that request is cleared.
     */
    private void clearRequest(Target<?> target) {
        if (untrack(target) || this.glide.removeFromManagers(target)) {
            return;
        }
        Request request = target.getRequest();
        if (request != null) {
            target.setRequest(null);
            request.clear();
        }
    }

    /**
     * Each call returns a new builder that holds this manager, so the requests it starts can be
     * tracked here.
     */
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new RequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    /**
     * Works on a clone, so autoClone() never alters the caller's instance.
     */
    protected synchronized void applyRequestOptions(RequestOptions toApply) {
        this.requestOptions = toApply.clone().autoClone();
    }

    public synchronized void clear(Target<?> target) {
        // A null target is a no-op.
        if (target == null) {
            return;
        }
        clearRequest(target);
    }

    public RequestBuilder<Bitmap> asBitmap() {
        // Starts from as(Bitmap.class), then applies the locked bitmap options.
        return as(Bitmap.class).apply(bitmapOptions);
    }

    <T> TransitionOptions<?, T> getTransitionOptions(Class<T> transcodeClass) {
        return this.glide.getGlideContext().getDefaultTransitionOptions(transcodeClass);
    }

    List<RequestListener<Object>> getDefaultRequestListeners() {
        // Returns the live list, not a copy; as a CopyOnWriteArrayList it can be iterated while
        // other threads change it.
        return this.defaultRequestListeners;
    }

    synchronized void track(Target<?> target, Request request) {
        // The target is registered before its request runs, so lifecycle events reach it from the
        // start.
        this.targetTracker.track(target);
        this.requestTracker.runRequest(request);
    }

    /**
     * Returns true when there is nothing left to clear here: either no request or one this manager
     * removed. Returns false when the RequestTracker does not hold the request, which sends
     * clearRequest on to glide.removeFromManagers.
     */
    synchronized boolean untrack(Target<?> target) {
        Request request = target.getRequest();
        if (request == null) {
            return true;
        }
        if (!this.requestTracker.clearAndRemove(request)) {
            return false;
        }
        this.targetTracker.untrack(target);
        target.setRequest(null);
        return true;
    }

    synchronized RequestOptions getDefaultRequestOptions() {
        return this.requestOptions;
    }

    public synchronized void pauseRequests() {
        this.requestTracker.pauseRequests();
    }

    public synchronized void resumeRequests() {
        this.requestTracker.resumeRequests();
    }

    @Override
    public synchronized void onStop() {
        // Pauses requests first, then tells the tracked targets to stop.
        pauseRequests();
        this.targetTracker.onStop();
    }

    @Override
    public synchronized void onDestroy() {
        // Targets are notified before their requests are cleared; then both trackers are emptied
        // and every registration the constructor made is reversed.
        this.targetTracker.onDestroy();
        for (Target<?> target : this.targetTracker.getAll()) {
            clear(target);
        }
        this.targetTracker.clear();
        this.requestTracker.clearRequests();
        this.lifecycle.removeListener(this);
        this.lifecycle.removeListener(this.connectivityMonitor);
        this.mainHandler.removeCallbacks(this.addSelfRunnable);
        this.glide.unregisterRequestManager(this);
    }

    @Override
    public synchronized void onStart() {
        resumeRequests();
        this.targetTracker.onStart();
    }

    /**
     * Order matters: lifecycle and connectivity registration, listener copy and options all come
     * before glide.registerRequestManager.
     */
    RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, RequestTracker requestTracker, ConnectivityMonitorFactory connectivityMonitorFactory, Context context) {
        this.glide = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.requestTracker = requestTracker;
        this.context = context;
        // Built on the application context, so the monitor does not hold the caller's context.
        this.connectivityMonitor = connectivityMonitorFactory.build(context.getApplicationContext(), new ConnectivityListener(requestTracker));
        // Off the main thread, lifecycle registration is posted to the main looper instead of
        // happening inline.
        if (Util.isOnBackgroundThread()) {
            this.mainHandler.post(this.addSelfRunnable);
        } else {
            lifecycle.addListener(this);
        }
        // Unlike the manager itself, the connectivity monitor is always added inline, even on a
        // background thread.
        lifecycle.addListener(this.connectivityMonitor);
        // A copy, so later changes to this manager's listeners do not alter glide's defaults.
        this.defaultRequestListeners = new CopyOnWriteArrayList<>(glide.getGlideContext().getDefaultRequestListeners());
        applyRequestOptions(glide.getGlideContext().getDefaultRequestOptions());
        glide.registerRequestManager(this);
    }

    @Override
    public synchronized String toString() {
        return super.toString() + "{tracker=" + this.requestTracker + ", treeNode=" + this.treeNode + "}";
    }
}
