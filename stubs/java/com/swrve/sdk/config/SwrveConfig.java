// Stand-in for the Swrve SDK's SwrveConfig.
package com.swrve.sdk.config;

public class SwrveConfig {
}
