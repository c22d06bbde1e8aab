package com.solsalor.client.spi;

import com.solsalor.shared.memory.crypto.Encryptor;

import java.util.Collections;
import java.util.Map;

/**
 * The generated provider table, whose names are ciphertexts under a key scheme that stays hidden:
 * it gives no providers here, so the loader falls back to DefaultServiceLoader's plain table.
 */
public class GeneratedProviderSource implements ServiceProviderMap {

    public GeneratedProviderSource(ServiceProviderMap map, String packageName, Encryptor encryptor) {
    }

    @Override
    public Map getProviderIdsByType() {
        return Collections.EMPTY_MAP;
    }

    @Override
    public Map getProviderTypes() {
        return Collections.EMPTY_MAP;
    }

    @Override
    public Map getProviderConfigs() {
        return Collections.EMPTY_MAP;
    }

    @Override
    public Map getFactoryClassNames() {
        return Collections.EMPTY_MAP;
    }
}
