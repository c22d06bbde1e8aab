package com.solsalor.shared.sunshine.ticket;

import com.solsalor.shared.ClientAction;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

/** Configuration of the loaded services: provider id -> its config, as a string map each. */
public class ServiceSetupTicket extends ClientAction {

    public Map data;

    @Override
    public void read(DataInputStream in) throws IOException {
        data = TranscodableHashMap.readMaps(in);
    }
}
