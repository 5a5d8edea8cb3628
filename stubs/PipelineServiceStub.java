/*
 * Stand-in for the pipeline service that MiddlePipelineServiceUtil calls; the real service is not
 * available here. It keeps in memory the invoice details posted to it, each list under a new id:
 *   POST   /rest/invoices/synch/{token}                              body: JSON array, answers the new id
 *   DELETE /rest/invoices/delete/{token}/{pipelineCustomerId}/{id}   answers the id, 404 if not held
 * Start (JDK 11 or later): java stubs/PipelineServiceStub.java [port]   (default: -Dpipeline.port or 8089)
 * It listens on 127.0.0.1 only.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PipelineServiceStub {

    private static final Map<Long, String> INVOICES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("pipeline.port", 8089);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/rest/invoices/synch/", PipelineServiceStub::synch);
        server.createContext("/rest/invoices/delete/", PipelineServiceStub::delete);
        server.start();
        System.out.println("Pipeline service stand-in listening on 127.0.0.1:" + port);
    }

    private static void synch(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        String body = read(exchange.getRequestBody());
        if (!body.trim().startsWith("[")) {
            answer(exchange, 400, "a JSON array of invoice details is expected");
            return;
        }
        long id = NEXT_ID.incrementAndGet();
        INVOICES.put(id, body);
        answer(exchange, 200, String.valueOf(id));
    }

    private static void delete(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "rest", "invoices", "delete", token, pipelineCustomerId, invoiceId
        if (!"DELETE".equals(exchange.getRequestMethod()) || parts.length != 7) {
            answer(exchange, 400, "");
            return;
        }
        Long id;
        try {
            id = Long.valueOf(parts[6]);
        } catch (NumberFormatException e) {
            answer(exchange, 400, "");
            return;
        }
        if (INVOICES.remove(id) == null) {
            answer(exchange, 404, "invoice " + id + " not found");
            return;
        }
        answer(exchange, 200, String.valueOf(id));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
