/*
 * Turns key/value pairs into an okhttp RequestBody whose content is one JSON object written by
 * Gson. A single shared instance holds the map, so each body must be finished with build() before
 * the next getBuilder() call empties it.
 */
package com.brivanex.mall.blocktrade.mvp.presenter.service;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyBuilder {
    private static RequestBodyBuilder instance = null;
    private MediaType contentType;
    private final Map<String, Object> map;
    private final Gson gson;

    private RequestBodyBuilder(MediaType mediaType){
        this.contentType = mediaType;
        this.map = new HashMap<>();
        gson = new Gson();
    }

    public static RequestBodyBuilder getBuilder() {
        return getBuilder(MediaType.parse("application/json"));
    }

    /**
     * The first call creates the instance with this media type. Later calls reuse it, dropping
     * earlier keys and switching to the new type.
     */
    public static RequestBodyBuilder getBuilder(MediaType mediaType) {
        if (instance == null) {
            synchronized (RequestBodyBuilder.class){
                if (instance == null){
                    instance = new RequestBodyBuilder(mediaType);
                }
            }
        } else {
            instance.map.clear();
            instance.contentType = mediaType;
        }
        return instance;
    }

    public RequestBodyBuilder add(String key, String value) {
        map.put(key, value);
        return this;
    }

    public RequestBodyBuilder add(String key, int value) {
        map.put(key, value);
        return this;
    }

    public RequestBodyBuilder add(String key, double value) {
        map.put(key, value);
        return this;
    }

    public RequestBodyBuilder add(String key, Object[] values) {
        map.put(key, values);
        return this;
    }

    /**
     * Keys come out in HashMap order, not insertion order, and a key added twice keeps its last
     * value.
     */
    public RequestBody build() {
        return RequestBody.create(contentType, gson.toJson(map));
    }

}
