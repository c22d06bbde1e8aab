package com.solsalor.shared;

import com.solsalor.shared.session.FlowSession;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A billing flow as exchanged with the server. */
public interface FlowDescriptor {

    Integer getTypeId();

    void initialize(FlowSession session);

    void read(DataInputStream in) throws IOException;

    void write(DataOutputStream out) throws IOException;
}
