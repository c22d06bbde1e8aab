package com.solsalor.sdk.smsauth.client;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.sunshine.module.InitParamsProvider;

import java.util.Collections;
import java.util.Map;

/**
 * 
 * Init params provider that supplies an empty param set
 *
 */
public class EmptyParamsProvider implements InitParamsProvider {
    @Override
    public Map getInitParams(AppComponents appComponents) {
        // The returned map is immutable; callers that try to add entries get
        // UnsupportedOperationException.
        return Collections.emptyMap();
    }
}
