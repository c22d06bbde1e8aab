package com.solsalor.client.spi;

import android.util.Base64;

import com.solsalor.shared.memory.crypto.Encryptor;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The provider table of a map whose strings are Base64 ciphertexts of the encryptor under the
 * package name's key. A provider whose strings do not decrypt with this app's key is left out.
 */
public class GeneratedProviderSource implements ServiceProviderMap {

    private final Map providerIdsByType = new HashMap();
    private final Map providerTypes = new HashMap();
    private final Map providerConfigs = new HashMap();
    private final Map factoryClassNames;

    private final Encryptor encryptor;

    private final String key;

    public GeneratedProviderSource(ServiceProviderMap map, String packageName, Encryptor encryptor) {
        this.encryptor = encryptor;
        this.key = encryptor.derive(packageName);
        for (Iterator i = map.getProviderIdsByType().entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            for (Iterator j = ((Set) e.getValue()).iterator(); j.hasNext();) {
                Object id = j.next();
                ProviderKey encrypted = new ProviderKey((String) e.getKey(), (String) id);
                String type = decrypt(e.getKey());
                String plainId = decrypt(id);
                String providerType = decrypt(map.getProviderTypes().get(encrypted));
                Map config = decrypt((Map) map.getProviderConfigs().get(encrypted));
                if (type != null && plainId != null && providerType != null && config != null) {
                    if (!providerIdsByType.containsKey(type)) {
                        providerIdsByType.put(type, new HashSet());
                    }
                    ((Set) providerIdsByType.get(type)).add(plainId);
                    providerTypes.put(new ProviderKey(type, plainId), providerType);
                    providerConfigs.put(new ProviderKey(type, plainId), config);
                }
            }
        }
        Map names = decrypt(map.getFactoryClassNames());
        factoryClassNames = names != null ? names : new HashMap();
    }

    private Map decrypt(Map map) {
        if (map == null) {
            return null;
        }
        Map result = new HashMap();
        for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String k = decrypt(e.getKey());
            String v = decrypt(e.getValue());
            if (k == null || v == null) {
                return null;
            }
            result.put(k, v);
        }
        return result;
    }

    private String decrypt(Object value) {
        try {
            return new String(encryptor.decrypt(key, Base64.decode((String) value, Base64.DEFAULT)), Charset.forName("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Map getProviderIdsByType() {
        return providerIdsByType;
    }

    @Override
    public Map getProviderTypes() {
        return providerTypes;
    }

    @Override
    public Map getProviderConfigs() {
        return providerConfigs;
    }

    @Override
    public Map getFactoryClassNames() {
        return factoryClassNames;
    }
}
