package com.solsalor.shared;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.shared.flow.ProductInfoProvider;
import com.solsalor.shared.flow.SdkStartFlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The client's message bus. It gives classes (and shared instances) their wire ids, keeps the
 * handler of each message class and the value providers, and dispatches messages: the handler
 * gets the providers' values, handles the message, and each message it returns that has a
 * handler is dispatched in turn.
 */
public class ObjectRegistry {

    private final Map byId = new HashMap();

    private final Map ids = new HashMap();

    private final Map handlers = new HashMap();

    private final List providers = new ArrayList();

    private Registration registration;

    /** Gives a class, or a shared instance, its id. */
    public void register(Integer key, Object classOrInstance) {
        byId.put(key, classOrInstance);
        ids.put(classOrInstance, key);
    }

    public void register(Integer key, Class messageClass, TicketHandler handler) {
        register(key, messageClass);
        handlers.put(messageClass, handler);
    }

    /** Hands the providers' values to the object. */
    public void register(Object object) {
        for (Iterator i = providers.iterator(); i.hasNext();) {
            ((Injector) i.next()).inject(object);
        }
    }

    public void addProvider(Injector provider) {
        providers.add(provider);
    }

    /** The id of a registered class or instance, else null. */
    public Integer getId(Object classOrInstance) {
        return (Integer) ids.get(classOrInstance);
    }

    /** The class with the id, or null when the id is not a registered class. */
    public Class findClass(Integer id) throws ClassNotFoundException {
        Object o = byId.get(id);
        return o instanceof Class ? (Class) o : null;
    }

    public DeviceInfo findInstance(Integer id) {
        Object o = byId.get(id);
        return o instanceof DeviceInfo ? (DeviceInfo) o : null;
    }

    /** Registers the start of the SDK. */
    public synchronized void startFlow(SdkStartFlow start) {
        registration = new Registration(start.version, start.product);
    }

    /** The product started, or null before startFlow. */
    public synchronized Registration getRegistration() {
        return registration;
    }

    public ProductInfo getProductInfo() {
        for (Iterator i = providers.iterator(); i.hasNext();) {
            Object provider = i.next();
            if (provider instanceof ProductInfoProvider) {
                return ((ProductInfoProvider) provider).getProductInfo();
            }
        }
        return null;
    }

    /** The handler of the class or of its nearest superclass, else null. */
    public TicketHandler getHandler(Class c) {
        TicketHandler handler = null;
        for (; handler == null && c != null; c = c.getSuperclass()) {
            handler = (TicketHandler) handlers.get(c);
        }
        return handler;
    }

    /**
     * Runs the handler of the message's class (or nearest superclass) before returning, and
     * returns what it answered.
     *
     * @throws DeviceDetails GENERAL_ERROR when no handler is registered, or the handler's error
     */
    public List dispatch(Object message) throws DeviceDetails {
        TicketHandler handler = getHandler(message.getClass());
        if (handler == null) {
            throw new DeviceDetails(DeviceDetails.GENERAL_ERROR);
        }
        register(handler);
        List result = handler.handle((PurchaseTicket) message);
        if (result != null) {
            for (Iterator i = result.iterator(); i.hasNext();) {
                Object next = i.next();
                if (next != null && getHandler(next.getClass()) != null) {
                    dispatch(next);
                }
            }
        }
        return result;
    }
}
