/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.entity;

public class CSMasterErrorInfo {
    private int errorCode;
    private String errorMsg;

    public CSMasterErrorInfo() {
    }

    public CSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return errorCode + " " + errorMsg;
    }
}
