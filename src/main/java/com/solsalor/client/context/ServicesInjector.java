/*
 * Injector that hands ClientInfo to any ClientInfoConsumer. The ClientInfo is looked up in a
 * KeyValueStore using two fixed string keys and ClientInfo.class.
 */
package com.solsalor.client.context;

import com.solsalor.shared.info.ClientInfo;

public class ServicesInjector implements com.solsalor.shared.Injector {
    private com.solsalor.client.sunshine.store.KeyValueStore services;
    
    public ServicesInjector(com.solsalor.client.sunshine.store.KeyValueStore services) {
        this.services = services;
    }
    
    @Override
    public void inject(Object instance) {
        if (instance instanceof com.solsalor.shared.info.ClientInfoConsumer) {
            // The lookup runs on every inject call, so a consumer receives whatever the store
            // holds at that moment.
            ClientInfo info = (ClientInfo) services.get("android-client-shared", ClientInfo.class, "flexionClientInfo");
            ((com.solsalor.shared.info.ClientInfoConsumer) instance).accept(info);
        }
    }
}
