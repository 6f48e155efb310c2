/*
 * Filled by Gson from the pay reply; doPay treats the order as paid only when status equals
 * Constant.SUCCESS.
 */
package com.cs.csgamesdk.entity;

/**
 * 支付接口返回
 */
public class PayInfo {

	private String status;
	private String msg;
	private String orderId;
	private String gameTransactionId;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getGameTransactionId() {
		return gameTransactionId;
	}
}
