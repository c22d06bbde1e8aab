package com.solsalor.spi.billing.shared.domain;

/** States of a purchase as providers and the server report them. */
public enum PurchaseState {
    PENDING, PURCHASED, CANCELED
}
