package com.solsalor.shared;

/** Product type and version of this client, sent with each request. */
public class ProductInfo {

    private final ProductVersion version;

    private final ClientType clientType;

    public ProductInfo(ProductVersion version, ClientType clientType) {
        this.version = version;
        this.clientType = clientType;
    }

    public ProductVersion getVersion() {
        return version;
    }

    public ClientType getClientType() {
        return clientType;
    }
}
