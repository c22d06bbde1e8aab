/*
 * Server ticket filled from the incoming stream by read.
 */
package com.solsalor.shared.sunshine.ticket;

import com.solsalor.shared.ClientAction;
import com.solsalor.shared.flow.TranscodableHashMap;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

/** Module configurations sent by the server: module id -> properties. */
public class ModuleConfigTicket extends ClientAction {

    public Map moduleConfigs;

    @Override
    public void read(DataInputStream in) throws IOException {
        // Replaces moduleConfigs with the maps that TranscodableHashMap.readMaps decodes. The
        // field stays null until read runs.
        moduleConfigs = TranscodableHashMap.readMaps(in);
    }
}
