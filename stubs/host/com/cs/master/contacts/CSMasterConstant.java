/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.contacts;

public class CSMasterConstant {
    public static final String CALLBACK_INFO = "callback_info";
    public static final String CALLBACK_STATUS = "callback_status";
    public static final String PAY_SUCCESS = "pay_success";
}
