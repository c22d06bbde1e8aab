package com.solsalor.shared;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An action sent by the server to the client. Subclasses need a public no-argument
 * constructor: the reader creates them by their registered type id and fills them with read.
 */
public abstract class ClientAction extends PurchaseTicket {

    protected ProductInfo productInfo;

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public abstract void read(DataInputStream in) throws IOException;
}
