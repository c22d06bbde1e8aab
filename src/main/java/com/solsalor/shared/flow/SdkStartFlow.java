package com.solsalor.shared.flow;

import com.solsalor.shared.ClientType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.PurchaseTicket;

/** The start of the SDK: its product and version. */
public class SdkStartFlow extends PurchaseTicket {

    public final ProductVersion version;

    public final ClientType product;

    public SdkStartFlow(ProductVersion version, ClientType product) {
        this.version = version;
        this.product = product;
    }
}
