// Stand-in for the Swrve SDK's SwrveSDK: holds the shared instance.
package com.swrve.sdk;

public class SwrveSDK {
    protected static ISwrve instance;
}
