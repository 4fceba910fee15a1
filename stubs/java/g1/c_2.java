/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package g1;

/**
 * An image request.
 */
public interface c_2 {
    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();
}
