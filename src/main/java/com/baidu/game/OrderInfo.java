/*
 * Order record filled through setters; of its five fields, only orderId can be read back, and
 * CommonPay copies it into the 'pay' event.
 */
package com.baidu.game;

/**
 * 支付订单信息
 */
public class OrderInfo {
	private int amount;
	private String timestamp;
	private String userId;
	private String serverId;
	private String orderId;

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
