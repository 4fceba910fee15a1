/*
 * Stand-in for the image-loading library's com.bumptech.glide.RequestBuilder (Glide 4.11.0 is a
 * dependency): its constructor is protected and takes the library's own RequestManager. Written
 * from app.requests.RequestManager's calls, with only them.
 */
package app.requests;

import android.content.Context;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Request builder for one resource class.
 */
public class RequestBuilder<TranscodeType> {
    final Glide glide;
    final RequestManager requestManager;
    final Class<TranscodeType> transcodeClass;
    final Context context;
    BaseRequestOptions<?> options;

    public RequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        this.glide = glide;
        this.requestManager = requestManager;
        this.transcodeClass = transcodeClass;
        this.context = context;
    }

    public RequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Replaces the stored options, unlike Glide's RequestBuilder.apply, which merges them into
        // the options already set.
        this.options = options;
        return this;
    }
}
