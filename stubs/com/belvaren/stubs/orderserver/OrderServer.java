// Stand-in for the merchant's order server that NetUtils.readDataStr asks (Constants.ALIPAY_SERVER_URL,
// http://127.0.0.1:8765/pay?). GET /pay?money=&body=&subject= answers an Alipay app-pay order string built from
// the parameters: URL-encoded key=value pairs joined by '&'. It holds no merchant key, so the order is unsigned.
// Run: java -cp <classes> com.belvaren.stubs.orderserver.OrderServer [port]
package com.belvaren.stubs.orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class OrderServer {
    public static final int DEFAULT_PORT = 8765;

    private final int port;
    private HttpServer server;

    public OrderServer(int port) {
        this.port = port;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String money = query.get("money");
        int status;
        String body;
        if (!"GET".equals(exchange.getRequestMethod())) {
            status = 405;
            body = "GET only";
        } else if (money == null || !money.matches("[0-9]+(\\.[0-9]{1,2})?")) {
            status = 400;
            body = "money must be an amount in yuan";
        } else {
            status = 200;
            body = orderInfo(money, query.get("subject"), query.get("body"));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String orderInfo(String money, String subject, String body) throws UnsupportedEncodingException {
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String bizContent = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + money
                + "\",\"subject\":\"" + json(subject) + "\",\"body\":\"" + json(body)
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("biz_content", bizContent);
        params.put("charset", "utf-8");
        params.put("format", "json");
        params.put("method", "alipay.trade.app.pay");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        params.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String json(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    public static void main(String[] args) throws IOException {
        OrderServer server = new OrderServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("Order server on http://127.0.0.1:" + server.port + "/pay?");
    }
}
