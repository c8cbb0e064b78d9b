// Stand-in for OkHttp's Call (h.e_2): a GET over HttpURLConnection on a background thread.
package h;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class e_2 {
    public final String url;

    public e_2(String url) {
        this.url = url;
    }

    /** Runs the GET in the background and hands the response to callback. */
    public void a(f_2 callback) {
        new Thread(() -> {
            a0 response = new a0();
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                int code = conn.getResponseCode();
                if (code < 400) response.h_3 = new a0.Body(conn.getContentLength(), conn.getInputStream());
                response.d = code;
            } catch (IOException e) {
                // connection failed: d stays 0
            }
            callback.a(this, response);
        }).start();
    }
}
