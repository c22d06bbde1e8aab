/*
 * Binds the current purchase flow to the ticket id carried by a same-package PurchaseTicket
 * message, then merges that ticket's plugin parameters into the flow context.
 */
package com.solsalor.sdk.billing.flow;

import android.util.Log;

import com.solsalor.sdk.action.ActionExecutor;

import java.util.List;

public class AssignPurchaseTicketExecutor extends ActionExecutor {

	public List assignPurchaseTicket(PurchaseTicket ticketInfo) {
		// Both steps share one try, so if assigning throws IllegalStateException the plugin
		// parameters are not copied either, and the failure is only logged.
		try {
		    super.context.getPurchaseFlowService().getContext().assignPurchaseTicket(Integer.valueOf(ticketInfo.ticketId));
		    super.context.getPurchaseFlowService().getContext().getPluginParameters().putAll(ticketInfo.pluginParameters);
		} catch (IllegalStateException e) {
		    Log.i(this.getClass().getSimpleName(), "Unable to assign purchase flow with purchase ticket!");
		}
		return null;
	}

	@Override
	public List execute(com.solsalor.shared.PurchaseTicket action) {
		return assignPurchaseTicket((PurchaseTicket) action);
	}

}
