// Stand-in for Fyber's AdValidator (Fyber SDK), handed to InternalAd.validate.
package com.fyber.ads.internal;

public class AdValidator {
}
