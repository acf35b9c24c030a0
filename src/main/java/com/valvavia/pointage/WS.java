package com.valvavia.pointage;

import android.content.Context;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Plain calls to the server whose base address is the "pointage" string resource.
 */
public class WS {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns the server's JSON {"version": ..., "url": ...} for this tablet, or null when the
     * server answers with another status than 200.
     */
    public static String checkAppVersion(Context context, String androidId) throws IOException {
        Request request = new Request.Builder()
                .url(context.getString(R.string.pointage) + "/app/rest/version/" + androidId)
                .build();
        Response response = new OkHttpClient().newCall(request).execute();
        return response.isSuccessful() ? response.body().string() : null;
    }

    /**
     * Posts the JSON built by Log.getLog().
     */
    public static void postLog(Context context, String log) throws JSONException, IOException, SQLException {
        RequestBody body = RequestBody.create(JSON, log);
        Request request = new Request.Builder()
                .url(context.getString(R.string.pointage) + "/app/rest/log")
                .post(body)
                .build();
        Response response = new OkHttpClient().newCall(request).execute();
        response.body().close();
        if (!response.isSuccessful()) {
            throw new IOException("log refused: " + response.code());
        }
    }
}
