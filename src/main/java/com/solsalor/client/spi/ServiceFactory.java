/*
 * Deprecated factory contract that DefaultServiceLoader instantiates by reflection to create one
 * Service.
 */
package com.solsalor.client.spi;

import com.solsalor.spi.common.client.Service;

@Deprecated
public interface ServiceFactory {

    Service createService();
}
