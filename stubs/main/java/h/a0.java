// Stand-in for OkHttp's Response (h.a0): d the status (0 when the connection failed), h_3 the body.
package h;

import java.io.InputStream;

public class a0 {
    public int d;
    public Body h_3;

    /** The body; it is its own source: f() the length, g().c() the stream. */
    public static class Body {
        public final long length;
        public final InputStream stream;

        public Body(long length, InputStream stream) {
            this.length = length;
            this.stream = stream;
        }

        public long f() {
            return length;
        }

        public Body g() {
            return this;
        }

        public InputStream c() {
            return stream;
        }
    }
}
