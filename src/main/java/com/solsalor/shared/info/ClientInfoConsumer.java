/*
 * Callback that receives a ClientInfo built over the client's memory.
 */
package com.solsalor.shared.info;

public interface ClientInfoConsumer {
    void accept(ClientInfo info);
}
