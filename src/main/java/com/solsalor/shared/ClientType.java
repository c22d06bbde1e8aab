/*
 * Kinds of client product, recorded in ProductInfo and Registration alongside a ProductVersion.
 */
package com.solsalor.shared;

public enum ClientType {
    FLEXION_SDK,
    CHARON
}
