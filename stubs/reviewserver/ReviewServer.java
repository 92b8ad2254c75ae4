// Stand-in for the review server behind R.string.feedback_url, which can't be had here: a small
// HTTP server on this machine (the JDK's own). It takes the feedback POST, decrypts it with the
// shared key through the app's CryptLib, keeps and prints each feedback, and answers with an
// encrypted reply made from what it got. A body it cannot decrypt gets status 400.
package reviewserver;

import com.prividor.whatscrop.Utils.CryptLib;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReviewServer {
    /** Each feedback received, decrypted. */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String key;

    public ReviewServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feedback", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status;
        String reply;
        try {
            CryptLib crypt = new CryptLib();
            JSONObject feedback = new JSONObject(crypt.decryptCipherTextWithRandomIV(body, key));
            received.add(feedback);
            System.out.println("Feedback from " + exchange.getRequestHeaders().getFirst("id") + ": " + feedback);
            status = 200;
            reply = crypt.encryptPlainTextWithRandomIV(new JSONObject()
                    .put("status", "received").put("star", feedback.get("star")).toString(), key);
        } catch (Exception e) {
            status = 400;
            reply = "Cannot read the feedback: " + e;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: the port of R.string.feedback_url and the key of R.string.encryption_key. */
    public static void main(String[] args) throws IOException {
        new ReviewServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Review server listening on 127.0.0.1:" + args[0] + "/feedback");
    }
}
