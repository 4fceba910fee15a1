/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package d1;

/**
 * Node of the request manager tree; RequestManager only keeps it.
 */
public interface m_2 {
}
