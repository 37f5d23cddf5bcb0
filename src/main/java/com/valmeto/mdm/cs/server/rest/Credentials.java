/*
 * Carries one set of login data: a user name with either a password or a byte payload, or a
 * payload alone. It also holds an optional trusted user name and an AuthenticateResponse attached
 * later through setters. Fields not passed to a constructor stay null.
 */
package com.valmeto.mdm.cs.server.rest;

import com.quanotro.sif.message.mrm.AuthenticateResponse;

public class Credentials {

	public Credentials(String userName, byte[] payload) {
		this.username = userName;
		this.payload = payload;
	}

	public Credentials(byte[] payload) {
		this.payload = payload;
	}

	public Credentials(String userName, byte[] payload, String trustedUser) {
		this.username = userName;
		this.payload = payload;
		this.trustedUser = trustedUser;
	}


	public Credentials(byte[] payload, String trustedUser) {
		this.payload = payload;
		this.trustedUser = trustedUser;
	}

	/**
	 * This is the only constructor that sets a password, so the payload stays null.
	 */
	public Credentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	private String username;
	private String password;
	private byte[] payload;
	/**
	 * No constructor sets this; only setResponse assigns it.
	 */
	private AuthenticateResponse response;
	private String trustedUser;

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public byte[] getPayload() {
		return payload;
	}

	public AuthenticateResponse getResponse() {
		return response;
	}

	public void setResponse(AuthenticateResponse response) {
		this.response = response;
	}

	public String getTrustedUser() {
		return trustedUser;
	}

	public void setTrustedUser(String trustedUser) {
		this.trustedUser = trustedUser;
	}
}
