/*
 * Stand-in for the image-loading library's root object, com.bumptech.glide.Glide (Glide 4.11.0 is a
 * dependency): the members that app.requests.RequestManager calls are package-private there and take
 * the library's own RequestManager. Written from RequestManager's calls, with only them.
 */
package app.requests;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.bumptech.glide.manager.DefaultConnectivityMonitorFactory;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the request managers and the defaults they start from. getGlideContext() gives it as the
 * context the managers read their defaults from.
 */
public class Glide {
    private final List<RequestManager> managers = new ArrayList<>();
    private final List<RequestListener<Object>> defaultRequestListeners = new ArrayList<>();
    private final RequestOptions defaultRequestOptions = new RequestOptions();
    private final ConnectivityMonitorFactory connectivityMonitorFactory = new DefaultConnectivityMonitorFactory();

    public ConnectivityMonitorFactory getConnectivityMonitorFactory() {
        return connectivityMonitorFactory;
    }

    public Glide getGlideContext() {
        return this;
    }

    /**
     * Always a new GenericTransitionOptions, whatever the class, unlike Glide, whose context gives
     * the options registered for that class and falls back to a generic default only when none are
     * registered.
     */
    public <T> TransitionOptions<?, T> getDefaultTransitionOptions(Class<T> transcodeClass) {
        return new GenericTransitionOptions<>();
    }

    public List<RequestListener<Object>> getDefaultRequestListeners() {
        return defaultRequestListeners;
    }

    public RequestOptions getDefaultRequestOptions() {
        return defaultRequestOptions;
    }

    public void registerRequestManager(RequestManager manager) {
        synchronized (managers) {
            managers.add(manager);
        }
    }

    public void unregisterRequestManager(RequestManager manager) {
        synchronized (managers) {
            managers.remove(manager);
        }
    }

    /**
     * Whether any manager had the target and untracked it.
     */
    public boolean removeFromManagers(Target<?> target) {
        synchronized (managers) {
            for (RequestManager manager : managers) {
                if (manager.untrack(target)) {
                    return true;
                }
            }
        }
        return false;
    }
}
