// Stand-in for Fyber's InternalAd (Fyber SDK): an ad of one format for a placement, app id and security token.
package com.fyber.ads.internal;

import com.fyber.ads.AdFormat;

import java.util.Map;

public abstract class InternalAd<T, U> {
    protected final String placementId;
    protected final String appId;
    protected final String securityToken;

    protected InternalAd(String placementId, String appId, String securityToken) {
        this.placementId = placementId;
        this.appId = appId;
        this.securityToken = securityToken;
    }

    protected abstract void validate(AdValidator validator, String url, Map<String, String> data);

    public abstract AdFormat getAdFormat();
}
