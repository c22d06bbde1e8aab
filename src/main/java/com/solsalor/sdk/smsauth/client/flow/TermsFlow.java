/*
 * Flow handler that supplies the SMS auth terms screen as its flow definition through createFlow.
 */
package com.solsalor.sdk.smsauth.client.flow;

import com.solsalor.client.sunshine.flow.AbstractFlowHandler;
import com.solsalor.client.sunshine.ui.FlowDefinition;
import com.solsalor.sdk.smsauth.client.ui.SmsAuthScreenId;

public class TermsFlow extends AbstractFlowHandler {

	@Override
	protected FlowDefinition createFlow() {
		return SmsAuthScreenId.SMS_AUTH_TERMS;
	}
}
