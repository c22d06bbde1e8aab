package com.solsalor.client.spi;

import com.solsalor.spi.common.client.Service;

import java.util.Map;
import java.util.Set;

/** Loads the service providers of a service type. */
public interface ProviderServiceLoader {

    Service loadService(String serviceType, String providerId) throws ServiceException;

    Set loadServices(String serviceType) throws ServiceException;

    Set getProviderIds(String serviceType);

    /** Service type -> set of provider ids. */
    Map getProviderIdsByType();
}
