// Stand-in for AppLovin's AppLovinAdClickListener (AppLovin SDK).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
}
