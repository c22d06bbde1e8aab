package com.solsalor.shared.flow;

import com.solsalor.shared.ProductVersion;
import com.solsalor.shared.PurchaseTicket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A message of a billing flow: its type id, its fields and the product version it came with. */
public abstract class FlowMessage extends PurchaseTicket {

    public abstract Integer getTypeId();

    public abstract void read(DataInputStream in) throws IOException;

    public abstract void write(DataOutputStream out) throws IOException;

    public abstract ProductVersion getVersion();
}
