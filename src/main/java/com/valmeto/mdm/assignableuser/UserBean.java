package com.valmeto.mdm.assignableuser;

import com.valmeto.mdm.sdo.cs.base.User;

import java.io.Serializable;

/**
 * A user that a task can be assigned to: user name and full name.
 */
public class UserBean implements User, Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String fullName;

	/**
	 * Creates an empty user.
	 */
	public UserBean() {
	}

	/**
	 * @param userName the user name
	 * @param fullName the full name of the user
	 */
	public UserBean(String userName, String fullName) {
		this.userName = userName;
		this.fullName = fullName;
	}

	/**
	 * @return the user name
	 */
	@Override
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the user name
	 */
	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the full name of the user
	 */
	@Override
	public String getFullName() {
		return fullName;
	}

	/**
	 * @param fullName the full name of the user
	 */
	@Override
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
}
