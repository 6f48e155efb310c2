/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.entity.user;

public class CSMasterPlatformSubUserInfo {
    private String zoneId;
    private String roleName;
    private String gameLevel;

    public CSMasterPlatformSubUserInfo(String zoneId, String roleName, String gameLevel) {
        this.zoneId = zoneId;
        this.roleName = roleName;
        this.gameLevel = gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }
}
