/*
 * Sends one POST and returns the status code with the response body decoded as UTF-8. Each call
 * opens its own connection, gives it 30-second connect and read limits, writes the body, reads the
 * reply to its end, and disconnects in a finally block even when a step throws.
 */
package trackerutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The install tracker's HTTP client: one POST of a body, answered with the status code and the
 * response body.
 */
public final class HttpSender {

    /**
     * Holds one exchange's result; body is an empty string, never null, when the server sent no
     * body.
     */
    public static final class Response {
        public final int code;
        public final String body;

        public Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private HttpSender() {
    }

    public static Response send(String url, String body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, because the input stream
            // throws for them. The error stream may be null, which leaves the buffer empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] chunk = new byte[4096];
                    for (int n; (n = stream.read(chunk)) != -1; ) {
                        buffer.write(chunk, 0, n);
                    }
                }
            }
            // The whole buffer is decoded at once, so a multi-byte character that spans two
            // 4096-byte chunks stays intact.
            return new Response(code, buffer.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
