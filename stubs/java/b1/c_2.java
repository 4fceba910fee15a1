/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package b1;

/**
 * The animated image type, named by its class only.
 */
public class c_2 {
}
