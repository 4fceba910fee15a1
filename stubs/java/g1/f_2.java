/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package g1;

/**
 * Request options, made by the static b() methods.
 */
public class f_2 extends a_2 {

    public static f_2 b(Class<?> resourceClass) {
        f_2 options = new f_2();
        options.resourceClass = resourceClass;
        return options;
    }

    public static f_2 b(p0.j_2 diskCacheStrategy) {
        f_2 options = new f_2();
        options.diskCacheStrategy = diskCacheStrategy;
        return options;
    }
}
