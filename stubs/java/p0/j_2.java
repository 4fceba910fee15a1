/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package p0;

/**
 * Disk cache strategy.
 */
public class j_2 {
    public static final j_2 a = new j_2();
    public static final j_2 b = new j_2();
}
