/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {
    private final String userName;
    private final String token;
    private final String channel;

    public CSMasterGotUserInfo(String userName, String token, String channel) {
        this.userName = userName;
        this.token = token;
        this.channel = channel;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "userName=" + userName + ", token=" + token + ", channel=" + channel;
    }
}
