package com.solsalor.api.common.client;

import com.solsalor.spi.common.shared.domain.NetworkOperatorId;

/** The user as service providers see them. */
public interface UserService {

    String getLanguageCode();

    NetworkOperatorId getOperatorId();

    String getUserId();
}
