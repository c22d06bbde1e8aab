/*
 * Flow message carrying a purchase type, product id and receipt, serialized in that order with the
 * type sent as its ordinal. It is built with all three fields before writing, or with the empty
 * constructor before read fills it in.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.FlowConstants;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.FlowMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PurchaseStateFlow extends FlowMessage {

    public PurchaseType purchaseType;
    public String productId;
    public String receipt;

    public PurchaseStateFlow() {
    }
    
    public PurchaseStateFlow(PurchaseType purchaseType, String productId, String receipt) {
        this.purchaseType = purchaseType;
        this.productId = productId;
        this.receipt = receipt;
    }
    
    @Override
    public final Integer getTypeId() {
        return FlowConstants.PURCHASE_STATE_FLOW;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // The ordinal is turned back into a type by indexing PurchaseType.getValues(), so that
        // array must list types in ordinal order; a written ordinal 2 reads back as
        // getValues()[2], and an index past the end throws.
        this.purchaseType = PurchaseType.getValues()[in.readInt()];
        this.productId = in.readUTF();
        this.receipt = in.readUTF();
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        // A null purchaseType fails here, and so do null strings in writeUTF.
        out.writeInt(this.purchaseType.ordinal());
        out.writeUTF(this.productId);
        out.writeUTF(this.receipt);
    }
    
    @Override
    public ProductVersion getVersion() {
        return ProductVersion.V_3_3_3;
    }
}
