// Stand-in for the native engine (libgame): the native methods of SylarixFacebook, as a Robolectric shadow.
package engine;

import com.sylarix.lib.SylarixFacebook;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Engine stand-in: the natives of com.sylarix.lib.SylarixFacebook. */
@Implements(value = SylarixFacebook.class, isInAndroidSdk = false)
public class ShadowSylarixFacebook {
    /**
     * Each callback here only logs its arguments through Engine.call and changes nothing else, so
     * a test sees the engine's side only in Engine.calls().
     */
    @Implementation protected static void nativeGetAllLikesCallback(boolean success, String result) { Engine.call("nativeGetAllLikesCallback", success, result); }
    @Implementation protected static void nativeInitFB() { Engine.call("nativeInitFB"); }
    @Implementation protected static void nativeInvitedFbFriends() { Engine.call("nativeInvitedFbFriends"); }
    @Implementation protected static void nativeRequestCityLikesCallback(int queryId, int status, boolean likes, String str) { Engine.call("nativeRequestCityLikesCallback", queryId, status, likes, str); }
    @Implementation protected static void nativeRequestMyLikedCitiesCallback(int queryId, int status, boolean likes, String str) { Engine.call("nativeRequestMyLikedCitiesCallback", queryId, status, likes, str); }
    @Implementation protected static void nativeRequestLikesOpenGraphIdCallback(int queryId, boolean success) { Engine.call("nativeRequestLikesOpenGraphIdCallback", queryId, success); }
    @Implementation protected static void nativeRequestFriendsCallback(boolean success, boolean canReadFriends, boolean hasPublishPermissions, String response) { Engine.call("nativeRequestFriendsCallback", success, canReadFriends, hasPublishPermissions, response); }
    @Implementation protected static void nativeRequestUserCallback(boolean success) { Engine.call("nativeRequestUserCallback", success); }
    @Implementation protected static void nativeStatusCallback(boolean loggedIn) { Engine.call("nativeStatusCallback", loggedIn); }
    @Implementation protected static void nativeTrackPurchaseGoogle(String productId, String sig) { Engine.call("nativeTrackPurchaseGoogle", productId, sig); }
}
