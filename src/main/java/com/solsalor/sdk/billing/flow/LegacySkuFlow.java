/*
 * Flow descriptor that reuses BaseFlow's serialization and, when reading, also accepts the SKU set
 * that older streams append after the base fields.
 */
package com.solsalor.sdk.billing.flow;

import com.solsalor.shared.FlowConstants;
import com.solsalor.shared.FlowDescriptor;
import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.session.FlowSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;

public class LegacySkuFlow extends BaseFlow implements FlowDescriptor {
    
    @Override
    public final Integer getTypeId() {
        return FlowConstants.LEGACY_SKU_FLOW;
    }

    @Override
    public void initialize(FlowSession session) {
        super.initialize(session);
    }
    
    @Override
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        // Streams from versions before 3.4.21 carry an additional set of SKUs
        if (super.getSdkInfo().getProductVersion().isLowerThan(ProductVersion.V_3_4_21)) {
            // A fresh set replaces any inherited skus, and duplicate entries in the stream
            // collapse into one; a count of zero yields an empty set.
            skus = new HashSet<String>();
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String sku = in.readUTF();
                skus.add(sku);
            }
        }
    }
    
    @Override
    public void write(DataOutputStream out) throws IOException {
        // Writing never emits the SKU set, so the output has the newer layout whatever the version
        // check in read decides.
        super.write(out);
    }
    
}
