/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package h1;

import g1.c_2;

/**
 * The target of a request, told of its lifecycle: a() gives its request, a(request) sets it.
 */
public interface h_2<R> extends d1.i_2 {
    c_2 a();

    void a(c_2 request);
}
