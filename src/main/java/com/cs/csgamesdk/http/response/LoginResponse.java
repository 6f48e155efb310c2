/*
 * Target type for Gson parsing of the login reply. Gson matches JSON keys to these field names by
 * reflection, so renaming a field stops it from being filled.
 */
package com.cs.csgamesdk.http.response;

/**
 * 登录接口返回, 字段名与服务器返回的json一致
 */
public class LoginResponse {

	private String status;
	private String msg;
	private String username;
	/**
	 * Exposed as getSessionId and setSessionId, while the field keeps the JSON key session_id.
	 */
	private String session_id;
	private String token;
	private String timestamp;
	private String register_time;
	private String referer;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSessionId() {
		return session_id;
	}

	public void setSessionId(String session_id) {
		this.session_id = session_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRegister_time() {
		return register_time;
	}

	public String getReferer() {
		return referer;
	}
}
