package com.solsalor.client.sunshine.module;

import com.solsalor.client.context.AppComponents;

import java.util.Map;

/**
 * The Interface InitParamsProvider. <BR>
 * Each client module can provide custom app specific init params to the individual module flows. <BR>
 */
public interface InitParamsProvider {

    /**
     * Provides the module init params.
     * @param components the application components
     * @return the initial params for the module
     */
    Map getInitParams(AppComponents components);
}
