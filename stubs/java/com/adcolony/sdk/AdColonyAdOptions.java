// Stand-in for AdColony's ad options (AdColony SDK): a = pre-popup, b = post-popup shown.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public boolean a;
    public boolean b;
}
