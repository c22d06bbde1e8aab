package com.solsalor.sdk.action;

import com.solsalor.client.handler.TicketHandler;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.shared.PurchaseTicket;

import java.util.List;

/** A handler of a billing action from the server; it works on the billing context. */
public abstract class ActionExecutor extends TicketHandler {

	protected IBillingContext context;

	@Override
	public List handle(PurchaseTicket action) {
		return execute(action);
	}

	public abstract List execute(PurchaseTicket action);
}
