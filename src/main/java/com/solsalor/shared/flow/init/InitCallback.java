package com.solsalor.shared.flow.init;

import com.solsalor.shared.flow.remote.RemoteQuery;

/** The initialisation request of the billing providers, dispatched once before their first use. */
public abstract class InitCallback extends RemoteQuery {
}
