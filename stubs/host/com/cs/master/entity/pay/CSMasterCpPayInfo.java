/*
 * Stand-in for the host framework (package com.cs.master) that the game ships and that loads
 * this plug-in. Not part of the SDK: only the members CSMasterSDK calls or overrides, plain.
 */
package com.cs.master.entity.pay;

public class CSMasterCpPayInfo {
    private String amount;
    private String productName;
    private String zoneId;
    private String extraData;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
