/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package app.requests;

/**
 * Request priority.
 */
public enum h_2 {
    LOW, NORMAL
}
