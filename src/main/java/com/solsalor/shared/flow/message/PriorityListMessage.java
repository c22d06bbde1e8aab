package com.solsalor.shared.flow.message;

import com.solsalor.shared.ClientAction;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The billing providers in the order the server prefers them. */
public class PriorityListMessage extends ClientAction {

    public List providers = new ArrayList();

    @Override
    public void read(DataInputStream in) throws IOException {
        for (int n = in.readInt(); n > 0; n--) {
            providers.add(in.readUTF());
        }
    }
}
