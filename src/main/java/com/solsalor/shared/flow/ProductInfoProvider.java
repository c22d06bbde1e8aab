/*
 * Wraps one ProductInfo as an injected value; ObjectRegistry.getProductInfo returns it from the
 * first provider of this type it finds.
 */
package com.solsalor.shared.flow;

import com.solsalor.shared.ClientType;
import com.solsalor.shared.FieldInjector;
import com.solsalor.shared.ProductInfo;
import com.solsalor.shared.ProductVersion;

public class ProductInfoProvider extends FieldInjector {

    public ProductInfoProvider(ProductVersion version, ClientType clientType) {
        super(new ProductInfo(version, clientType));
    }

    public ProductInfo getProductInfo() {
        return (ProductInfo) value;
    }
}
