// Stand-in for Tapjoy's TJActionRequest (Tapjoy SDK).
package com.tapjoy;

public interface TJActionRequest {
}
