package com.solsalor.client.network;

/** Simple wrapper thread to handle disconnection outside of request executor. */
class DisconnectThread extends Thread {

    final RequestExecutor owner;

    final Transport transport;

    DisconnectThread(RequestExecutor owner, Transport transport) {
        this.owner = owner;
        this.transport = transport;
    }

    @Override
    public void run() {
        // Runs off the calling thread, so a slow teardown does not delay the returned result.
        transport.disconnect();
    }
}
