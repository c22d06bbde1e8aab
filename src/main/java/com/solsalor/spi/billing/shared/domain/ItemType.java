package com.solsalor.spi.billing.shared.domain;

/** Kinds of items a billing provider sells. */
public enum ItemType {
    IN_APP, SUBSCRIPTION
}
