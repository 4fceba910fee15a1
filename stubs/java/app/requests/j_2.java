/*
 * Stand-in for a type of the image-loading library that app.requests.RequestManager was cut from,
 * which no registry serves under these names: written from RequestManager's calls, with only them.
 */
package app.requests;

import android.content.Context;

import g1.a_2;

/**
 * Request builder for one resource class.
 */
public class j_2<TranscodeType> {
    final c_2 glide;
    final RequestManager requestManager;
    final Class<TranscodeType> transcodeClass;
    final Context context;
    a_2 options;

    public j_2(c_2 glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    public j_2<TranscodeType> a(a_2 options) {
        this.options = options;
        return this;
    }
}
