package com.solsalor.spi.core.client;

import com.solsalor.spi.common.client.Service;
import com.solsalor.util.di.ComponentFactory;

import java.util.Map;

/** Makes the service of a provider from its config; the component factory supplies its parts. */
public interface SpiServiceProviderFactory {
    Service create(String providerId, Map config, ComponentFactory componentFactory);
}
