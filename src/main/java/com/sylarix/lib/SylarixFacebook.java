/*
 * Routes the game's Facebook calls to a single pluggable IFacebook implementation held in a static
 * field. init() stores the implementation and then calls the native nativeInitFB, so the native
 * side is told only after Java calls can reach it. Until init() runs, or if it was given null,
 * every wrapper quietly does nothing: actions are skipped, string getters return an empty string
 * and boolean queries return false. The native methods are implemented through JNI, outside the
 * Java code.
 */
package com.sylarix.lib;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SylarixFacebook {
    // The contract an implementation must fulfil. Each static wrapper below forwards to the
    // matching method here.
    public interface IFacebook {
        void login();
        void logout();
        boolean loggedIn();
        void logEvent(String event_name);
        void logIAP(SylarixBilling.PurchaseDetails purchase_isd);
        boolean hasPublishPermissions();
        boolean canReadFriends();
        void resetOpening();
        boolean opening();
        void request(String message, String recipientId, String requestId);
        void requestFriends(int cap_limits);
        void postOnWall(String json_params);
        void getPublishPermission();
        String getToken();
        String getUserId();
        String getUsername();

        /**
         * The likes requests carry a query_id, and the native likes callbacks take one as well.
         */
        void executeLikesBatchRequest();
        void addLikesOpenGraphIdRequest(int query_id, String url, String req1_name);
        void addCityLikesRequest(int query_id, int cityId, String req1_name);
        void addMyLikedCitiesRequest(int query_id, int limit, String req1_name);
        void getAllLikes();

        void fbLogEventLogin();
        void logEventInitiatedCheckout();
        void deletePendingEvent(String eventID);
        void logEventAchievement(String achievement_id);
        void logEventAchievedLevel(int level);
    }
    // Each init() call replaces it.
    private static IFacebook impl;

    // Order matters: impl is set before nativeInitFB runs. Passing null still calls nativeInitFB
    // but leaves every wrapper inert.
    public static void init(IFacebook facebook) {
        impl = facebook;
        nativeInitFB();
    }

    public static void addMyLikedCitiesRequest(int query_id, int limit, String req1_name) {
        if (impl != null)
            impl.addMyLikedCitiesRequest(query_id, limit, req1_name);
    }

    // The maxTokens argument is passed on as the interface's cityId.
    public static void addCityLikesRequest(int query_id, int maxTokens, String req1_name) {
        if (impl != null)
            impl.addCityLikesRequest(query_id, maxTokens, req1_name);
    }

    public static void addLikesOpenGraphIdRequest(int query_id, String url, String req1_name) {
        if (impl != null)
            impl.addLikesOpenGraphIdRequest(query_id, url, req1_name);
    }

    public static void executeLikesBatchRequest() {
        if (impl != null)
            impl.executeLikesBatchRequest();
    }

    public static void getAllLikes() {
        if (impl != null)
            impl.getAllLikes();
    }

    // Returns an empty string, not null, when no implementation is installed. getUserId and
    // getToken below do the same.
    public static String getUsername() {
        return impl != null ? impl.getUsername() : "";
    }

    public static String getUserId() { return impl != null ? impl.getUserId() : ""; }

    public static String getToken() { return impl != null ? impl.getToken() : ""; }

    public static void getPublishPermission() {
        if (impl != null)
            impl.getPublishPermission();
    }

    public static void postOnWall(String json_params) {
        if (impl != null)
            impl.postOnWall(json_params);
    }

    public static void requestFriends(int cap_limits) {
        if (impl != null)
            impl.requestFriends(cap_limits);
    }

    public static void request(String message, String recipientId, String requestId) {
        if (impl != null)
            impl.request(message, recipientId, requestId);
    }

    public static boolean opening() {
        // Short-circuit evaluation reaches impl only when it is installed. Every boolean query
        // therefore answers false before init().
        return impl != null && impl.opening();
    }

    public static void resetOpening() {
        if (impl != null)
            impl.resetOpening();
    }

    public static boolean canReadFriends() {
        return impl != null && impl.canReadFriends();
    }

    public static boolean hasPublishPermissions() {
        return impl != null && impl.hasPublishPermissions();
    }

    public static void logIAP(SylarixBilling.PurchaseDetails purchase_isd) {
        if (impl != null)
            impl.logIAP(purchase_isd);
    }

    public static void logEvent(String event_name) {
        if (impl != null)
            impl.logEvent(event_name);
    }

    public static boolean loggedIn() {
        return impl != null && impl.loggedIn();
    }

    public static void logout() {
        if (impl != null)
            impl.logout();
    }

    public static void login() {
        if (impl != null)
            impl.login();
    }

    // native functions

    public static native void nativeGetAllLikesCallback(boolean success, String result);

    // JNI entry points with no Java body. The native library that provides them must be loaded
    // before any of them is called, or UnsatisfiedLinkError is thrown.
    public static native void nativeInitFB();
    public static native void nativeInvitedFbFriends();

    public static native void nativeRequestCityLikesCallback(int query_id, int status, boolean likes, String str);
    public static native void nativeRequestMyLikedCitiesCallback(int query_id, int status, boolean likes, String str);
    public static native void nativeRequestLikesOpenGraphIdCallback(int query_id, boolean success);

    public static native void nativeRequestFriendsCallback(boolean success, boolean canReadFriends, boolean hasPublishPermissions, String response);
    public static native void nativeRequestUserCallback(boolean success);
    public static native void nativeStatusCallback(boolean loggedIn);

    public static native void nativeTrackPurchaseGoogle(String ProductId, String sig);


    public static void fbLogEventLogin() {
        if (impl != null) {
            impl.fbLogEventLogin();
        }
    }

    public static void logEventInitiatedCheckout() {
        if (impl != null) {
            impl.logEventInitiatedCheckout();
        }
    }

    public static void deletePendingEvent(String eventID) {
        if (impl != null) {
            impl.deletePendingEvent(eventID);
        }
    }

    public static void logEventAchievement(String achievement_id) {
        if (impl != null) {
            impl.logEventAchievement(achievement_id);
        }
    }

    public static void logEventAchievedLevel(int level) {
        if (impl != null) {
            impl.logEventAchievedLevel(level);
        }
    }
}
