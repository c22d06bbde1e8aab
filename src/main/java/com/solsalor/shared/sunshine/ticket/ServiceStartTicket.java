package com.solsalor.shared.sunshine.ticket;

import com.solsalor.shared.ClientAction;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

/** Services to start: service type -> provider id, and the options they are configured with. */
public class ServiceStartTicket extends ClientAction {

    public Map data;

    public Map options;

    @Override
    public void read(DataInputStream in) throws IOException {
        data = TranscodableHashMap.read(in);
        options = TranscodableHashMap.read(in);
    }
}
