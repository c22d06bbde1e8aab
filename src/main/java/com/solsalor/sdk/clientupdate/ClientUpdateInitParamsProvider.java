package com.solsalor.sdk.clientupdate;

import com.solsalor.sdk.smsauth.client.EmptyParamsProvider;

/** The init params provider of module client-update, as DefaultClientModuleService registers it: no params yet. */
public class ClientUpdateInitParamsProvider extends EmptyParamsProvider {
}
