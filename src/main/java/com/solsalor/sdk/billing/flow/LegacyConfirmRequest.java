/*
 * Wire message for a confirmation request, copyable from a ConfirmRequest and serialized as
 * orderId, version, token and currency in that fixed order. read and write must keep the same
 * sequence, since the stream carries no field tags.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.FlowConstants;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.FlowMessage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

@Deprecated
public class LegacyConfirmRequest extends FlowMessage {
    public String orderId;
    public Integer version;
    public String token;
    /**
     * Stays "unknown" only when the no-argument constructor is used and read is never called; the
     * copy constructor and read both overwrite it.
     */
    public String currency = "unknown";
    
    public LegacyConfirmRequest() {
    }
    
    public LegacyConfirmRequest(ConfirmRequest confirmRequest) {
        this.orderId = confirmRequest.orderId;
        this.version = confirmRequest.version;
        this.token = confirmRequest.token;
        this.currency = confirmRequest.currency;
    }

    @Override
    public Integer getTypeId() {
        return FlowConstants.LEGACY_CONFIRM_REQUEST;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        this.orderId = in.readUTF();
        this.version = in.readInt();
        this.token = in.readUTF();
        this.currency = in.readUTF();
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(this.orderId);
        out.writeInt(this.version);
        out.writeUTF(this.token);
        out.writeUTF(this.currency);
    }
    
    @Override
    public ProductVersion getVersion() {
        return ProductVersion.V_3_4_0;
    }

}
