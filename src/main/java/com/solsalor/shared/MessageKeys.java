/*
 * Consecutive Integer type ids 1 to 31 that ObjectRegistry maps to message classes; action
 * messages pass them to the ActionMessage constructor as their id.
 */
package com.solsalor.shared;

/** Type ids of the messages and values known to the object registry. */
public final class MessageKeys {
    /**
     * RemoteQuery uses 1, RemoteCommand 6, RemoteEvent 11, RemoteNotification 14, RemoteUpdate 15,
     * RemoteLookup 20 and RemoteSubmission 21 as their action ids.
     */
    public static final Integer REMOTE_QUERY = Integer.valueOf(1);
    public static final Integer LOCAL_QUERY = Integer.valueOf(2);
    public static final Integer LOCAL_COMMAND = Integer.valueOf(3);
    public static final Integer LOCAL_NOTIFICATION = Integer.valueOf(4);
    public static final Integer LOCAL_UPDATE = Integer.valueOf(5);
    public static final Integer REMOTE_COMMAND = Integer.valueOf(6);
    public static final Integer LOCAL_LOOKUP = Integer.valueOf(7);
    public static final Integer INTERSTITIAL = Integer.valueOf(8);
    public static final Integer SUNSHINE_QUERY = Integer.valueOf(9);
    public static final Integer SUNSHINE_COMMAND = Integer.valueOf(10);
    public static final Integer REMOTE_EVENT = Integer.valueOf(11);
    public static final Integer SUNSHINE_REMOTE_REQUEST = Integer.valueOf(12);
    public static final Integer SUNSHINE_NOTIFICATION = Integer.valueOf(13);
    public static final Integer REMOTE_NOTIFICATION = Integer.valueOf(14);
    public static final Integer REMOTE_UPDATE = Integer.valueOf(15);
    public static final Integer LOCAL_SUBMISSION = Integer.valueOf(16);
    public static final Integer REMOTE_SIGNATURE_REQUEST = Integer.valueOf(17);
    public static final Integer SIGNATURE_REQUEST = Integer.valueOf(18);
    public static final Integer LOCAL_PROMPT = Integer.valueOf(19);
    public static final Integer REMOTE_LOOKUP = Integer.valueOf(20);
    public static final Integer REMOTE_SUBMISSION = Integer.valueOf(21);
    /**
     * ObjectRegistries.create registers ids 22 to 31 to classes, 23 to 31 each with a handler and
     * 22 without one.
     */
    public static final Integer NEW_SESSION = Integer.valueOf(22);
    public static final Integer MODULE_CONFIG = Integer.valueOf(23);
    public static final Integer SERVICE_SETUP = Integer.valueOf(24);
    public static final Integer SERVICE_START = Integer.valueOf(25);
    public static final Integer VALID_MSISDN_AVAILABILITY = Integer.valueOf(26);
    public static final Integer BILLING_PRIORITY_LIST = Integer.valueOf(27);
    public static final Integer ITEM_INFO = Integer.valueOf(28);
    public static final Integer PURCHASE_CALLBACK = Integer.valueOf(29);
    public static final Integer PURCHASE_TICKET = Integer.valueOf(30);
    /**
     * ObjectRegistries gives memory value classes ids 101 to 106; a new id here equal to one of
     * those would replace that entry in the registry's id map.
     */
    public static final Integer PURCHASE_RESULT = Integer.valueOf(31);

    private MessageKeys() {
    }
}
