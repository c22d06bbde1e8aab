package com.solsalor.client.network;

/** Extra request headers of a transport; none are set. */
class Headers {
}
