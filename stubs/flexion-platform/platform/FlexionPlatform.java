// Replacement for the Flexion billing platform (the action client service that the billing SDK asks through
// its secondary URL), for tests: plain HTTP on loopback. It answers the SDK's requests in the SDK's action
// format (an int count, then each action's type id, MessageKeys, and its fields) from the data a test gives
// it: the billing priority list and the items it offers. Every request's parameters are recorded.
package platform;

import com.solsalor.shared.MessageKeys;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlexionPlatform {

    /** The provider names it answers the priority list with, in order. */
    public final List<String> priorityList = new ArrayList<String>();

    /** The parameters of each request received, in order. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

    private final List<String[]> items = new CopyOnWriteArrayList<String[]>();
    private final HttpServer server;

    public FlexionPlatform() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The URL to give the SDK as its secondary URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/acs";
    }

    public void stop() {
        server.stop(0);
    }

    /** Offers an in-app item of the provider at its price (micros of the currency). */
    public void offer(String provider, String itemId, String title, String price, long priceAmountMicros, String currency) {
        items.add(new String[] {itemId, title, price, String.valueOf(priceAmountMicros), currency, provider});
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        requests.add(params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        if (params.containsKey("requestData")) {
            out.writeInt(1);
            out.writeInt(MessageKeys.BILLING_PRIORITY_LIST);
            out.writeInt(priorityList.size());
            for (String provider : priorityList) {
                out.writeUTF(provider);
            }
        } else if ("billingInit".equals(params.get("query"))) {
            out.writeInt(items.size());
            for (String[] item : items) {
                out.writeInt(MessageKeys.ITEM_INFO);
                for (String field : new String[] {item[0], "IN_APP", item[1], "", item[2]}) {
                    out.writeUTF(field);
                }
                out.writeLong(Long.parseLong(item[3]));
                for (String field : new String[] {item[4], item[0], "", "", item[5]}) {
                    out.writeUTF(field);
                }
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.toByteArray();
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream response = exchange.getResponseBody()) {
            response.write(bytes);
        }
    }
}
