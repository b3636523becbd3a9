package com.quavavel.pushlibrary.model;

/**
 * The push registration id as sent to the push back-end: {"token": "..."}.
 */
public class Token {
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
