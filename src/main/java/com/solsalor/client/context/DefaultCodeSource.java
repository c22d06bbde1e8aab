package com.solsalor.client.context;

import com.solsalor.shared.ProductVersion;

/** The product version as a code, e.g. 3.4.75 gives 3475. */
public class DefaultCodeSource implements CodeProvider {

    @Override
    public int getCode() {
        return Integer.parseInt(ProductVersion.CURRENT.toVersionString().replace(".", ""));
    }
}
