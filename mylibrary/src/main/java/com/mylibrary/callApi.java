package com.mylibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the video-list server: asks for the videos filed under name, rows [start, end), off
 * the main thread, and answers on the main thread with the body or the error.
 */
public class callApi {

    /**
     * Address of the list server; runs and tests point it at the server on this machine.
     */
    public static String SERVER_URL = "http://localhost:8080/list";

    public interface MyListener {
        void onFail(String response);

        void onSuccess(String response);
    }

    /**
     * Constructing one starts the request. The listener gets exactly one call, onSuccess or
     * onFail, on the main thread.
     */
    public callApi(Context context, final String name, final int start, final int end, final MyListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + "?name=" + name
                            + "&start=" + start + "&end=" + end).openConnection();
                    int code = connection.getResponseCode();
                    // Any status but 200 fails with text such as "HTTP 404", and the body is not
                    // read then.
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = read(connection.getInputStream());
                        error = null;
                    } else {
                        error = "HTTP " + code;
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    // Connection errors, such as a refused port, reach onFail as the exception's
                    // text.
                    error = e.toString();
                }
                final String response = body, failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFail(failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 whatever charset the server names.
        return out.toString("UTF-8");
    }
}
