/*
 * Supplies a ServiceProviderMap whose four tables are filled once in the constructor with fixed
 * string data. One service type key lists three provider ids. Each type and id pair, held as a
 * ProviderKey, maps to a provider type and to its own config map. A separate table maps provider
 * types to factory class names. SpiServiceLoader reads these tables to pick and configure a
 * factory, and the getters return the live maps, not copies.
 */
package com.solsalor.client.spi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GeneratedServiceProviderMap implements ServiceProviderMap {

    /**
     * Maps a service type to a set of provider ids; the set is created once, and each provider id
     * is added to it just before that provider's ProviderKey is built.
     */
    private final Map providerIdsByType;
    /**
     * Maps a ProviderKey to a provider type; all three entries here share the same provider type
     * string.
     */
    private final Map providerTypes;
    /**
     * Maps a ProviderKey to a map of config name to config value; the three providers get three,
     * three and two entries, and two config names appear in all of them.
     */
    private final Map providerConfigs;
    /**
     * Maps a provider type to a factory class name; it holds six entries, one of them keyed by the
     * provider type that every ProviderKey above uses.
     */
    private final Map factoryClassNames;

    public GeneratedServiceProviderMap() {
        providerIdsByType = new HashMap();
        providerTypes = new HashMap();
        providerConfigs = new HashMap();
        factoryClassNames = new HashMap();
        
        providerIdsByType.put("AV1AnF3fFDUM3em+U/w0nQ==", new HashSet());
        ((Set) providerIdsByType.get("AV1AnF3fFDUM3em+U/w0nQ==")).add("Z8w+PBa5heCS9cT/0bgH7x6brbeW9cOjz8GNdSgZxPc=");
        // Each ProviderKey is built from the same type and id strings added to providerIdsByType,
        // matching how SpiServiceLoader builds its lookup key.
        ProviderKey p1 = new ProviderKey("AV1AnF3fFDUM3em+U/w0nQ==", "Z8w+PBa5heCS9cT/0bgH7x6brbeW9cOjz8GNdSgZxPc=");
        providerTypes.put(p1, "bbwXMvUN2vtiGbHEyYUPp1mDYiwOUNnL9g+G2pPnBO8=");
        // A new config map is stored for each provider before its entries are put, so the
        // following casts of get on that key find a map.
        providerConfigs.put(p1, new HashMap());
        ((Map) providerConfigs.get(p1)).put("AyaPQ9TbKvpAvYayZFeXaWvAxqFGGfzv/addpuIgcAs=", "QpLwljPQLKwu7M1ERqi0dg==");
        ((Map) providerConfigs.get(p1)).put("EvMILRYDEwur9kwGc7f97n0eqyAkj2N29l+XKrTh1nY=", "wK0uajIYkh0LBHPX93swdoVjrjpBL8+OoZzXqT8nXk0VQjk0EeRD/ZFL0LnTct4S/OHt2+OhECF8w1Qt8Ti7AD7B2YHE8qmKAXH6uArbfrxLTJ11qHPAqThyldNHM60v");
        ((Map) providerConfigs.get(p1)).put("y/+BTbQhYLLMtkycSo3tPUWYWlZlH+QaAN8J7uwQzTA=", "VpZwLfv7Gk6RzJl1lVSX1w==");
        ((Set) providerIdsByType.get("AV1AnF3fFDUM3em+U/w0nQ==")).add("T/CSJz1lDDB4kfiBAhgYgw==");
        ProviderKey p2 = new ProviderKey("AV1AnF3fFDUM3em+U/w0nQ==", "T/CSJz1lDDB4kfiBAhgYgw==");
        providerTypes.put(p2, "bbwXMvUN2vtiGbHEyYUPp1mDYiwOUNnL9g+G2pPnBO8=");
        providerConfigs.put(p2, new HashMap());
        ((Map) providerConfigs.get(p2)).put("A7MVGtwbUGOmlak671FPgmsJstlMAaCdbn39icCH3gw=", "C9NC1BKhYi5g2YogCvMV9vupjmuOjqxv12fpo48/x1ujZg1a6YvAeaJEjou9DmFDddW/wsU2Xxe/F1QT6EZAo0G+hIFsfHtcCm7vbnVQonGAjrZ1igZHdaok39tdygkODp2I933lGxzBzVuW2KJUAw==");
        ((Map) providerConfigs.get(p2)).put("EvMILRYDEwur9kwGc7f97n0eqyAkj2N29l+XKrTh1nY=", "wK0uajIYkh0LBHPX93swdoVjrjpBL8+OoZzXqT8nXk2HJysenQeh4m0dOSFpA/uoKmrA1GIMNuZuTRoACXR8BIYncb7z0qhktLstoJGx35c=");
        ((Map) providerConfigs.get(p2)).put("y/+BTbQhYLLMtkycSo3tPUWYWlZlH+QaAN8J7uwQzTA=", "VpZwLfv7Gk6RzJl1lVSX1w==");
        ((Set) providerIdsByType.get("AV1AnF3fFDUM3em+U/w0nQ==")).add("MNGUzL5A6nv9JQKk6iJzLA==");
        ProviderKey p3 = new ProviderKey("AV1AnF3fFDUM3em+U/w0nQ==", "MNGUzL5A6nv9JQKk6iJzLA==");
        providerTypes.put(p3, "bbwXMvUN2vtiGbHEyYUPp1mDYiwOUNnL9g+G2pPnBO8=");
        providerConfigs.put(p3, new HashMap());
        ((Map) providerConfigs.get(p3)).put("EvMILRYDEwur9kwGc7f97n0eqyAkj2N29l+XKrTh1nY=", "wK0uajIYkh0LBHPX93swdoVjrjpBL8+OoZzXqT8nXk0Z3d3rEG1hXV6/0k/UvGMBzp11tewSFk98g9+Udn+x+qPf6IdyT/AmrD+PmPf4Jis=");
        ((Map) providerConfigs.get(p3)).put("y/+BTbQhYLLMtkycSo3tPUWYWlZlH+QaAN8J7uwQzTA=", "VpZwLfv7Gk6RzJl1lVSX1w==");
        factoryClassNames.put("BEDH6FSjyBd/qoNtVT/rwRVBovqtHsmaEnHJ+mr1cgU=", "wK0uajIYkh0LBHPX93swdm+eByTnJKpL6e02jn1zllvxiwkdlJuzjwC93DYomNTLcFvlRMEd+pJ9ytBfs/OahxIaq6jkw7fxCYlwWqG0OWNbD1P3GgldFNJLldf7rdi1");
        factoryClassNames.put("3GeNAmmWgSC4MeTngr+D1WEYMwB3fxmUgD1ugeaK92c=", "wK0uajIYkh0LBHPX93swdm+eByTnJKpL6e02jn1zllsUrBDkoFskIwVbdKlv6H3rAAkXarelm4P7A91wDHRyZM8choiO8uj70xfUSOxVHdQ=");
        factoryClassNames.put("bbwXMvUN2vtiGbHEyYUPp1mDYiwOUNnL9g+G2pPnBO8=", "wK0uajIYkh0LBHPX93swdoVjrjpBL8+OoZzXqT8nXk0cLsF/OGWnLHNtIs7m/Wthu9KdzcLO0b+rwXtZd/fYoA==");
        factoryClassNames.put("NT6nDGBNc02jvLlpiRqIDAiBea4mR68ZvOWt8p6Rrus=", "wK0uajIYkh0LBHPX93swdtE/G0Far1cBelv2ZBckstSvOapDO/T6Gq68ayFSIv4A2JcwDHjNPnd0DUOKD1+vd2OIR/HnyrMsxZPr4KEw3S0=");
        factoryClassNames.put("JEo4XJawew/d9sGsn/hMBQ28TcSjuv1ebFM91wweEqc=", "wK0uajIYkh0LBHPX93swdtE/G0Far1cBelv2ZBckstTw5vEuTY6Nml+3TfoKX0Soc4cP/eyZi7lEWxEM9xY0uSUweaGuPOeqvyLR8AH9SJE181NSIpZAfYtGfjLp5dO2");
        factoryClassNames.put("Vm0vTCzuLRIngCv3yq5UbKBqz6K4hGuZi+h0Yiyv7RHvayYxFL4Wn1+RPkDtLvgv", "wK0uajIYkh0LBHPX93swdjwYSUH44f1PkERMmRCQ71ag4A8Y8OK+yzz16Npk064fb+Q6Xe6G7W4epmvJFoFC4MmEWsTjbRHM+ZAsV/uLdBoNQMADoy2yN583nMdBzl47");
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
