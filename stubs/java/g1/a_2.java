/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package g1;

import app.requests.h_2;

/**
 * Request options: I() locks them, g() makes a change after locking apply to a copy.
 */
public class a_2 implements Cloneable {
    Class<?> resourceClass = Object.class;
    p0.j_2 diskCacheStrategy = p0.j_2.a;
    h_2 priority = h_2.NORMAL;
    boolean skipMemoryCache;
    private boolean locked;
    private boolean autoClone;

    public a_2 I() {
        locked = true;
        return this;
    }

    public a_2 g() {
        locked = true;
        autoClone = true;
        return this;
    }

    public a_2 a(h_2 priority) {
        a_2 options = editable();
        options.priority = priority;
        return options;
    }

    public a_2 a(boolean skipMemoryCache) {
        a_2 options = editable();
        options.skipMemoryCache = skipMemoryCache;
        return options;
    }

    a_2 editable() {
        if (autoClone) {
            return clone();
        }
        if (locked) {
            throw new IllegalStateException("Locked options can not be changed");
        }
        return this;
    }

    @Override
    public a_2 clone() {
        try {
            a_2 copy = (a_2) super.clone();
            copy.locked = false;
            copy.autoClone = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
