/*
 * Mutable record for one game server: id, name, numeric status, URL and a recommend flag, each
 * read and written through plain accessors. The login tests set recommend to 'N' on every entry,
 * after which the server chooser lists three rows instead of five.
 */
package com.baidu.game;

/**
 * 游戏服务器信息
 */
public class ServerInfo {
	private String serverId;
	private String serverName;
	private int status;
	private String url;
	private String recommend;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
}
