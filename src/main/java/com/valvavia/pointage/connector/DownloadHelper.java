/*
 * Sends a GET request to the given URL through OkHttp and decodes the response body as BSON into
 * an instance of the class passed to the constructor. Properties in the BSON that the class lacks
 * are ignored instead of failing the read.
 */
package com.valvavia.pointage.connector;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.undercouch.bson4jackson.BsonFactory;

import java.io.IOException;
import java.util.HashMap;

@Deprecated
public class DownloadHelper<T> {

    private Class<T> type;

    public DownloadHelper(Class<T> type){
        this.type = type;
    }

    public T download(String url, HashMap<String, Object> headers) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request.Builder requestBuilder = new Request.Builder().url(url);

        // adding headers
        ObjectMapper jsonMapper = new ObjectMapper(new JsonFactory());
        jsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        for (String key : headers.keySet()) {
            Object value = headers.get(key);
            // Each header value is sent as its JSON text, so the String abc goes out as "abc" with
            // the quotes, and the number 5 as 5.
            requestBuilder.addHeader(key, jsonMapper.writeValueAsString(value));
        }

        ObjectMapper bsonMapper = new ObjectMapper(new BsonFactory());
        bsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        Response response = client.newCall(requestBuilder.build()).execute();

        return bsonMapper.readValue(response.body().byteStream(), type);
    }

}
