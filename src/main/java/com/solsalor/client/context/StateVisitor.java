package com.solsalor.client.context;

import com.solsalor.shared.Injector;
import com.solsalor.shared.memory.StateSource;
import com.solsalor.shared.memory.StatefulItem;

/**
 * Restores visited items from state source that are stateful.
 * 
 * @see StatefulItem
 * @see StateSource
 */
public class StateVisitor implements Injector {

    private final StateSource target;

    public StateVisitor(final StateSource target) {
        this.target = target;
    }

    @Override
    public void inject(final Object o) {
        // Objects that are not StatefulItem are ignored.
        if (o instanceof StatefulItem) {
            final StatefulItem item = (StatefulItem) o;
            // Each visited item triggers its own snapshot call instead of sharing one.
            item.restore(target.snapshot());
        }
    }
}
