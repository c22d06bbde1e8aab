/*
 * Flow request whose whole payload is a single int request code, written and read as one four-byte
 * value.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.FlowConstants;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.flow.message.BaseFlowRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestCodeFlow extends BaseFlowRequest {

    public int requestCode;

    @Override
    public Integer getTypeId() {
        return FlowConstants.REQUEST_CODE_FLOW;
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        // Neither read nor write calls the superclass, so no BaseFlowRequest fields cross the
        // stream with this message.
        this.requestCode = in.readInt();
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(this.requestCode);
    }
    
    @Override
    public ProductVersion getVersion() {
        return ProductVersion.V_3_4_75;
    }
}
