/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.contacts;

public enum CSMasterGameAction {
    CREATE_ROLE, LEVEL_UP, ENTER_SERVER
}
