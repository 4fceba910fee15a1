/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package d1;

/**
 * Lifecycle listener: j() is stop.
 */
public interface i_2 {
    void onStart();

    void j();

    void onDestroy();
}
