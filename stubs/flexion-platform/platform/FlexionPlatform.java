// Replacement for the Flexion billing platform (the action client service that the billing SDK asks through
// its secondary URL), for tests: plain HTTP on loopback. It answers the SDK's requests in the SDK's action
// format (an int count, then each action's type id, MessageKeys, and its fields) from the data a test gives
// it: the billing priority list, the items it offers and whether the user's number is validated. It sells the
// items as the platform does: a purchase ticket with the operator's parameters (HTTP), then, when the SDK delivers
// the operator's paid result, a purchase signed with its own RSA test key (SHA1withRSA over the purchase's JSON),
// which the user owns until the SDK confirms it (consume). Every request's parameters are recorded.
package platform;

import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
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
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlexionPlatform {

    /** The provider names it answers the priority list with, in order. */
    public final List<String> priorityList = new ArrayList<String>();

    /** Whether the user's phone number is validated (the SMS sign-in's availability query). */
    public volatile boolean msisdnValidated;

    /** The parameters of each request received, in order. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();

    private final List<String[]> items = new CopyOnWriteArrayList<String[]>();
    private final Map<String, String[]> tickets = new HashMap<String, String[]>();
    private int lastTicketId;
    private final List<Purchase> purchases = new CopyOnWriteArrayList<Purchase>();
    private final KeyPair key;
    private final HttpServer server;

    public FlexionPlatform() throws Exception {
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The URL to give the SDK as its secondary URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/acs";
    }

    /** The public part of the key that signs its purchases. */
    public PublicKey publicKey() {
        return key.getPublic();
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
            out.writeInt(items.size() + purchases.size());
            for (String[] item : items) {
                out.writeInt(MessageKeys.ITEM_INFO);
                for (String field : new String[] {item[0], "IN_APP", item[1], "", item[2]}) {
                    out.writeUTF(field);
                }
                out.writeLong(Long.parseLong(item[3]));
                // the item's choice at the platform, its place in the list
                for (String field : new String[] {item[4], String.valueOf(items.indexOf(item) + 1), "", "", item[5]}) {
                    out.writeUTF(field);
                }
            }
            for (Purchase purchase : purchases) {
                out.writeInt(MessageKeys.PURCHASE_CALLBACK);
                write(out, purchase);
            }
        } else if ("validMsisdnAvailability".equals(params.get("query"))) {
            out.writeInt(1);
            out.writeInt(MessageKeys.VALID_MSISDN_AVAILABILITY);
            out.writeBoolean(msisdnValidated);
        } else if ("purchaseTicket".equals(params.get("query"))) {
            String ticketId = String.valueOf(++lastTicketId);
            tickets.put(ticketId, new String[] {params.get("itemId"), params.get("developerPayload")});
            out.writeInt(1);
            out.writeInt(MessageKeys.PURCHASE_TICKET);
            out.writeInt(Integer.parseInt(ticketId));
            out.writeUTF("partner-1");
            out.writeUTF("HTTP");
            out.writeInt(0);
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeInt(0);
        } else if ("purchaseResult".equals(params.get("query")) && tickets.containsKey(params.get("purchaseTicketId"))) {
            String ticketId = params.get("purchaseTicketId");
            String[] ticket = tickets.remove(ticketId);
            Purchase purchase = sign(new Purchase(ItemType.IN_APP, "order-" + ticketId, ticket[0], new Date(),
                    PurchaseState.PURCHASED, ticket[1], "token-" + ticketId));
            purchases.add(purchase);
            out.writeInt(1);
            out.writeInt(MessageKeys.PURCHASE_RESULT);
            write(out, purchase);
        } else if ("cancelPurchaseTicket".equals(params.get("query"))) {
            tickets.remove(params.get("ticketId"));
            out.writeInt(0);
        } else if ("confirm".equals(params.get("query"))) {
            purchases.removeIf(purchase -> purchase.getToken().equals(params.get("token")));
            out.writeInt(0);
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

    private Purchase sign(Purchase purchase) throws IOException {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key.getPrivate());
            signer.update(purchase.getOriginalJson().getBytes("UTF-8"));
            final String signed = Base64.getEncoder().encodeToString(signer.sign());
            return new Purchase(purchase.getItemType(), purchase.getOrderId(), purchase.getItemId(), purchase.getPurchaseTime(),
                    purchase.getState(), purchase.getDeveloperPayload(), purchase.getToken()) {
                {
                    signature = signed;
                }
            };
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A purchase as the platform's purchase answers carry it. */
    private static void write(DataOutputStream out, Purchase purchase) throws IOException {
        out.writeUTF(purchase.getItemType().name());
        out.writeUTF(purchase.getOrderId());
        out.writeUTF(purchase.getItemId());
        out.writeLong(purchase.getPurchaseTime().getTime());
        out.writeUTF(purchase.getState().name());
        out.writeUTF(purchase.getDeveloperPayload());
        out.writeUTF(purchase.getToken());
        out.writeUTF(purchase.getSignature());
        out.writeUTF("operator");
    }
}
