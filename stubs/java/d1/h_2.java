/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package d1;

/**
 * Lifecycle: a adds a listener, b removes one.
 */
public interface h_2 {
    void a(i_2 listener);

    void b(i_2 listener);
}
