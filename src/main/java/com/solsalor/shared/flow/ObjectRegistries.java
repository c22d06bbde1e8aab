/*
 * Builds the client's message registry, in which each billing and sunshine message class gets its
 * MessageKeys id and one handler instance, and memory value classes get ids of their own. The
 * returned registry has no value providers. Callers add them through addProvider, since dispatch
 * injects provider values into a handler before it handles a message.
 */
package com.solsalor.shared.flow;

import com.solsalor.client.sunshine.controller.ModuleLoader;
import com.solsalor.client.sunshine.controller.ServiceSetupHandler;
import com.solsalor.client.sunshine.controller.ServiceStartHandler;
import com.solsalor.sdk.billing.flow.AddItemToCacheExecutor;
import com.solsalor.sdk.billing.flow.AddPurchaseToCacheExecutor;
import com.solsalor.sdk.billing.flow.AssignPurchaseTicketExecutor;
import com.solsalor.sdk.billing.flow.BillingPriorityListExecutor;
import com.solsalor.sdk.billing.flow.DeliverPurchaseResultExecutor;
import com.solsalor.sdk.billing.flow.ItemInfo;
import com.solsalor.sdk.billing.flow.PurchaseCallback;
import com.solsalor.sdk.billing.flow.PurchaseResult;
import com.solsalor.sdk.billing.flow.PurchaseTicket;
import com.solsalor.sdk.smsauth.client.flow.ValidMsisdnAvailabilityTicket;
import com.solsalor.shared.MessageKeys;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.flow.message.PriorityListMessage;
import com.solsalor.shared.memory.values.BooleanSetting;
import com.solsalor.shared.memory.values.ConfigValue;
import com.solsalor.shared.memory.values.IntSetting;
import com.solsalor.shared.memory.values.ListSetting;
import com.solsalor.shared.memory.values.MapSetting;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.shared.sunshine.action.NewSessionAction;
import com.solsalor.shared.sunshine.ticket.ModuleConfigTicket;
import com.solsalor.shared.sunshine.ticket.ServiceSetupTicket;
import com.solsalor.shared.sunshine.ticket.ServiceStartTicket;

public final class ObjectRegistries {

    private ObjectRegistries() {
    }

    /**
     * A registry knowing the memory value classes, the session action and the server's sunshine
     * tickets and billing answers with their handlers.
     */
    public static ObjectRegistry create() {
        ObjectRegistry registry = new ObjectRegistry();
        // Only an id and class mapping; no handler is bound to NewSessionAction here.
        registry.register(MessageKeys.NEW_SESSION, NewSessionAction.class);
        // The three-argument register maps id and class both ways and binds one handler instance,
        // reused for every dispatch of that class through this registry.
        registry.register(MessageKeys.MODULE_CONFIG, ModuleConfigTicket.class, new ModuleLoader());
        registry.register(MessageKeys.SERVICE_SETUP, ServiceSetupTicket.class, new ServiceSetupHandler());
        registry.register(MessageKeys.SERVICE_START, ServiceStartTicket.class, new ServiceStartHandler());
        registry.register(MessageKeys.VALID_MSISDN_AVAILABILITY, ValidMsisdnAvailabilityTicket.class, new ValidMsisdnAvailabilityTicket.Handler());
        registry.register(MessageKeys.BILLING_PRIORITY_LIST, PriorityListMessage.class, new BillingPriorityListExecutor());
        registry.register(MessageKeys.ITEM_INFO, ItemInfo.class, new AddItemToCacheExecutor());
        registry.register(MessageKeys.PURCHASE_CALLBACK, PurchaseCallback.class, new AddPurchaseToCacheExecutor());
        // This PurchaseTicket is the billing flow class imported from the sdk package, not
        // com.solsalor.shared.PurchaseTicket of the same simple name.
        registry.register(MessageKeys.PURCHASE_TICKET, PurchaseTicket.class, new AssignPurchaseTicketExecutor());
        registry.register(MessageKeys.PURCHASE_RESULT, PurchaseResult.class, new DeliverPurchaseResultExecutor());
        Class[] values = {BooleanSetting.class, IntSetting.class, ConfigValue.class, StringSetting.class,
                ListSetting.class, MapSetting.class};
        // Ids follow array order: BooleanSetting 101, IntSetting 102, ConfigValue 103,
        // StringSetting 104, ListSetting 105, MapSetting 106; reordering the array changes them.
        for (int i = 0; i < values.length; i++) {
            // Starting at 101 keeps these ids clear of MessageKeys 1 to 31.
            registry.register(Integer.valueOf(101 + i), values[i]);
        }
        return registry;
    }
}
