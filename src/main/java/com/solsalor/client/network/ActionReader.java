package com.solsalor.client.network;

import com.solsalor.shared.ClientAction;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.ProductInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ActionReader {

    private static final String TAG = "FlexionACS-" + ActionReader.class.getSimpleName();

    private final ObjectRegistry registry;
    private final ProductInfo productInfo;

    public ActionReader(ObjectRegistry registry) {
        this.registry = registry;
        this.productInfo = registry.getProductInfo();
    }

    /**
     * Wire format is an int count, then for each action an int type followed by that action's own
     * fields. A zero or negative count yields an empty list.
     */
    public List readActions(InputStream input) throws IOException {

        DataInputStream data = new DataInputStream(input);

        // how many client actions to read
        int length = data.readInt();

        // Caps the count so a corrupt or hostile header cannot force a huge list allocation.
        if (length > 10000) {
            throw new IOException("Too many client actions, stop processing.");
        }

        List actions;
        if (length > 0) {
            actions = new ArrayList(length);

            // read in each message from the network
            for (int i = 0; i < length; ++i) {
                try {

                    // deserialize each action message based prefix given
                    Integer messageType = data.readInt();

                    Class messageClass = registry.findClass(messageType);
                    // A type with no registered class has fields of unknown size, so reading stops
                    // there and the result can be shorter than the count.
                    if (messageClass != null) {
                        // create a new instance of this class and initialise it
                        ClientAction accsAction = (ClientAction) messageClass.newInstance();
                        // Product info must be set before read, in case parsing depends on it.
                        accsAction.setProductInfo(productInfo);
                        accsAction.read(data);

                        // if action data is correctly parsed, we add it to the list of actions
                        actions.add(accsAction);
                    } else {
                        break;
                    }
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                    // an action that cannot be created discards the whole batch
                    return new ArrayList(0);
                }
            }
        } else {
            actions = new ArrayList(0);
        }

        return actions;
    }
}
