/*
 * Answers user questions from injected sources: the language comes from DeviceDetails, the
 * operator id from the DeviceInfoSource operator code, and the user id from the Memory store.
 */
package com.solsalor.client.spi;

import com.solsalor.api.common.client.UserService;
import com.solsalor.client.context.DeviceInfoSource;
import com.solsalor.shared.Constants;
import com.solsalor.shared.info.DeviceDetails;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.spi.common.shared.domain.NetworkOperatorId;

class UserServiceImpl implements UserService {

    private final Memory preferences;
    private final DeviceDetails locale;
    private final DeviceInfoSource operatorCode;
    
    UserServiceImpl(final Memory preferences, final DeviceDetails locale, final DeviceInfoSource operatorCode) {
        this.preferences = preferences;
        this.locale = locale;
        this.operatorCode = operatorCode;
    }
    
    @Override
    public String getLanguageCode() {
        return locale.getLocale();
    }

    @Override
    public NetworkOperatorId getOperatorId() {
        String operatorCodeString = operatorCode.getOperatorCode();
        if (operatorCodeString == null) {
            return null;
        }
        // The code must have at least six characters: the first three and the next three form the
        // id, so 123456 gives 123 and 456. Extra characters are ignored, and shorter codes throw
        // StringIndexOutOfBoundsException.
        return new NetworkOperatorId(operatorCodeString.substring(0, 3), operatorCodeString.substring(3, 6));
    }

    @Override
    public String getUserId() {
        // StringSetting.DEFAULT is passed to getOrDefault as the fallback setting.
        return preferences.getOrDefault(Constants.SETTINGS, StringSetting.DEFAULT).getValue();
    }
}
