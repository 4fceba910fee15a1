/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package d1;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import g1.c_2;

/**
 * Request tracker: keeps the requests it runs, and pauses, resumes, restarts and clears them.
 */
public class n_2 {
    private final Set<c_2> requests = new LinkedHashSet<>();
    private boolean paused;

    /**
     * Runs the request, or keeps it pending while paused.
     */
    public void b(c_2 request) {
        requests.add(request);
        if (paused) {
            request.clear();
        } else {
            request.begin();
        }
    }

    /**
     * Removes and clears the request; false when it was not tracked here.
     */
    public boolean a(c_2 request) {
        if (request == null) {
            return true;
        }
        boolean owned = requests.remove(request);
        if (owned) {
            request.clear();
        }
        return owned;
    }

    /**
     * Pauses the running requests.
     */
    public void b() {
        paused = true;
        for (c_2 request : new ArrayList<>(requests)) {
            if (request.isRunning()) {
                request.pause();
            }
        }
    }

    /**
     * Begins the requests that are neither complete nor running.
     */
    public void d() {
        paused = false;
        for (c_2 request : new ArrayList<>(requests)) {
            if (!request.isComplete() && !request.isRunning()) {
                request.begin();
            }
        }
    }

    /**
     * Clears and begins again the requests that are not complete; while paused they wait.
     */
    public void c() {
        for (c_2 request : new ArrayList<>(requests)) {
            if (!request.isComplete()) {
                request.clear();
                if (!paused) {
                    request.begin();
                }
            }
        }
    }

    /**
     * Clears and removes every request.
     */
    public void a() {
        for (c_2 request : new ArrayList<>(requests)) {
            a(request);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + paused + "}";
    }
}
