package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.ClientType;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.Registration;
import com.solsalor.shared.session.FlowSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Set;

/**
 * A billing flow exchanged with the server. Its stream starts with the product and version of the
 * SDK that wrote it, which subclasses read their version-dependent fields by.
 */
public abstract class BaseFlow extends PurchaseTicket {

    protected Set<String> skus;
    protected FlowSession session;
    private Registration sdkInfo = new Registration(ProductVersion.CURRENT, ClientType.FLEXION_SDK);

    public void initialize(FlowSession session) {
        this.session = session;
    }

    public Registration getSdkInfo() {
        return sdkInfo;
    }

    public void read(DataInputStream in) throws IOException {
        ClientType product = ClientType.valueOf(in.readUTF());
        sdkInfo = new Registration(ProductVersion.fromVersionString(in.readUTF()), product);
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(ClientType.FLEXION_SDK.name());
        out.writeUTF(ProductVersion.CURRENT.toVersionString());
    }
}
