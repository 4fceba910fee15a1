/*
 * Stand-in for the image-loading library's com.bumptech.glide.ModelTypes (Glide 4.11.0 is a
 * dependency), whose load methods app.requests.RequestManager does not have. Written from
 * RequestManager's use, with only it.
 */
package app.requests;

/**
 * Source of request builders.
 */
public interface ModelTypes<T> {
}
