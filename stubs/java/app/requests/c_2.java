/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package app.requests;

import java.util.ArrayList;
import java.util.List;

import d1.d_2;
import g1.e_2;
import g1.f_2;
import h1.h_2;

/**
 * The library's root object: keeps the request managers and the defaults they start from. f()
 * gives it as the context the managers read their defaults from.
 */
public class c_2 {
    private final List<RequestManager> managers = new ArrayList<>();
    private final List<e_2<Object>> defaultRequestListeners = new ArrayList<>();
    private final f_2 defaultRequestOptions = new f_2();
    private final d_2 connectivityMonitorFactory = new d_2();

    public d_2 d() {
        return connectivityMonitorFactory;
    }

    public c_2 f() {
        return this;
    }

    public <T> l_2<?, T> a(Class<T> transcodeClass) {
        return new l_2<Object, T>();
    }

    public List<e_2<Object>> b() {
        return defaultRequestListeners;
    }

    public f_2 c() {
        return defaultRequestOptions;
    }

    public void a(RequestManager manager) {
        synchronized (managers) {
            managers.add(manager);
        }
    }

    public void b(RequestManager manager) {
        synchronized (managers) {
            managers.remove(manager);
        }
    }

    /**
     * Whether any manager had the target and untracked it.
     */
    public boolean a(h_2<?> target) {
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
