/*
 * Wraps a billing provider so that item lookups are answered from an ItemCache when every
 * requested id is already cached. On a miss it asks the wrapped provider and adds each returned
 * item to the cache, so the next request for the same ids is served locally.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.util.Log;

import com.solsalor.sdk.billing.cache.ItemCache;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.util.LogTag;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class CacheStoreServiceProviderDecorator extends DelegatingBillingProvider
{
    private static final String TAG = LogTag.SDK.getTag(CacheStoreServiceProviderDecorator.class);
    
    private final ItemCache cache;
    
    /**
     * Creates a new instance of this decorator
     * @param serviceProvider the service provider to decorate 
     * @param cache the cache that stores the fetched items
     */
    public CacheStoreServiceProviderDecorator (BillingServiceProvider serviceProvider, ItemCache cache)
    {
        super(serviceProvider);
        
        this.cache = cache;

        Log.v(TAG, "CacheStoreServiceProviderDecorator created.");        
    }
    
    
    /**
     * An empty id list counts as a miss, so asking for no ids always goes to the wrapped provider
     * instead of returning the whole cached map.
     */
    private boolean hasAllItems (ItemType itemType, List itemIds)
    {
        if (itemIds.isEmpty ())
            return false;
        else
            return cache.getItems(itemType).keySet().containsAll(itemIds);
    }

    @Override
    public Map getItems (final ItemType itemType, final List itemIds)
    {
    	Map items = null;
    	
        // On a hit the whole cached map for this type is returned, which can hold more items than
        // were asked for.
        if (hasAllItems(itemType, itemIds))
        {
        	items = cache.getItems(itemType);
        }
        else
        {
        	items = delegate.getItems(itemType, itemIds);

            Log.v(TAG, "Add '"+(items != null ? String.valueOf(items.size()) : "null")+"' items to cache.");
        	// Only the map values go to addItem, not the keys. A null result from the provider is
        	// returned as null and leaves the cache unchanged.
        	if (items != null)
        	for (Map.Entry entry : (Set<Map.Entry>) items.entrySet ())
        	{
        		cache.addItem(entry.getValue ());
        		
        		Log.v(TAG, "Item: '"+entry.getValue()+"' added to cache.");
        	}
        }

        return items;
    }
}
