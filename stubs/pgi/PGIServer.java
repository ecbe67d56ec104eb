/*
 * A plain stand-in for the payment gateway, which can't be had here: it checks the
 * request's checksum and answers in the gateway's format, but authorises no payment
 * (AuthStatus 0399) unless a test calls setAnswer. It never decrypts the card data.
 *
 * java stubs/pgi/PGIServer.java PORT SECURITYPASSWORD [http]   (from the repository root)
 */
package pgi;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class PGIServer {

    private static String authStatus = "0399";
    private static String errorMessage = "Payment not authorised";

    /** For tests only: the answer to a request whose checksum and card data are in order. */
    public static void setAnswer(String status, String message) {
        authStatus = status;
        errorMessage = message;
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], !(args.length > 2 && "http".equals(args[2])));
        System.out.println("Payment gateway stand-in listening on localhost:" + server.getAddress().getPort());
    }

    /** Starts the stand-in on localhost, over HTTPS with stubs/pgi-stub.p12 when secure. */
    public static HttpServer start(int port, String securityPassword, boolean secure) throws Exception {
        InetSocketAddress address = new InetSocketAddress("localhost", port);
        HttpServer server;
        if (secure) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/pgi-stub.p12")) {
                keyStore.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.createContext("/", exchange -> answer(exchange, securityPassword));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String securityPassword) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                form.put(field.substring(0, eq), URLDecoder.decode(field.substring(eq + 1), UTF_8));
            }
        }
        String msg = form.getOrDefault("msg", "");
        int last = msg.lastIndexOf('|');
        String[] fields = msg.split("\\|");
        String status = "0399";
        String message;
        if (last < 0 || !msg.substring(last + 1).equals(crc32(msg.substring(0, last) + "|" + securityPassword))) {
            message = "Checksum does not match";
        } else if (form.getOrDefault("paydata", "").isEmpty()) {
            message = "Card data (paydata) is missing";
        } else {
            status = authStatus;
            message = errorMessage;
        }
        String answer = (fields.length > 2 ? fields[2] : "NA") + "|" + status + "|" + message;
        byte[] body = (answer + "|" + crc32(answer + "|" + securityPassword)).getBytes(UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String crc32(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(UTF_8));
        return String.valueOf(crc.getValue());
    }
}
