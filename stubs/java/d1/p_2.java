/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package d1;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import h1.h_2;

/**
 * Target tracker: keeps the targets and passes start, stop and destroy on to them.
 */
public class p_2 implements i_2 {
    private final Set<h_2<?>> targets = new LinkedHashSet<>();

    public void a(h_2<?> target) {
        targets.add(target);
    }

    public void b(h_2<?> target) {
        targets.remove(target);
    }

    @Override
    public void onStart() {
        for (h_2<?> target : c()) {
            target.onStart();
        }
    }

    @Override
    public void j() {
        for (h_2<?> target : c()) {
            target.j();
        }
    }

    @Override
    public void onDestroy() {
        for (h_2<?> target : c()) {
            target.onDestroy();
        }
    }

    /**
     * A copy of the targets.
     */
    public List<h_2<?>> c() {
        return new ArrayList<>(targets);
    }

    public void b() {
        targets.clear();
    }
}
