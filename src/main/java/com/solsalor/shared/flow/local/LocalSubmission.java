package com.solsalor.shared.flow.local;

import com.solsalor.shared.PurchaseTicket;

import java.util.List;

/** Actions to submit to the server. */
public class LocalSubmission extends PurchaseTicket {
    public List actions;
}
