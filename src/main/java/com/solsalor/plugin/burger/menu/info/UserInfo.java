/*
 * Immutable value holder for the three strings the info screen shows: consumer id, client version
 * and support contact email. OpenInfoScreenAction builds a new one each time the screen opens, and
 * InfoMenuView and CopyClickListener read it. Any field may be null, and equals, hashCode and
 * toString all handle null.
 */
package com.solsalor.plugin.burger.menu.info;

public class UserInfo {

    private final String consumerId;
    private final String clientVersion;
    private final String csEmail;

    public UserInfo(String consumerId, String clientVersion, String csEmail) {
        this.consumerId = consumerId;
        this.clientVersion = clientVersion;
        this.csEmail = csEmail;
    }

    public String getConsumerId() {
        return consumerId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getCsEmail() {
        return csEmail;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            UserInfo userInfo = (UserInfo) o;
            // A field pair matches when both values are null or when equals holds, so a null value
            // never matches a non-null one.
            result = ((consumerId == null ? userInfo.consumerId == null : consumerId.equals(userInfo.consumerId))
                    && (clientVersion == null ? userInfo.clientVersion == null : clientVersion.equals(userInfo.clientVersion))
                    && (csEmail == null ? userInfo.csEmail == null : csEmail.equals(userInfo.csEmail)));

        }
        return result;
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0; for example, with only csEmail set to a hash h, the result is
        // 31*(31*0+0)+h = h.
        int result = consumerId != null ? consumerId.hashCode() : 0;
        result = 31 * result + (clientVersion != null ? clientVersion.hashCode() : 0);
        result = 31 * result + (csEmail != null ? csEmail.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "consumerId='" + consumerId + '\'' +
                ", clientVersion='" + clientVersion + '\'' +
                ", csEmail='" + csEmail + '\'' +
                '}';
    }

}
