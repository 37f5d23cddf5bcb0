package com.quanotro.mrm.customfunctions.test;

import com.quanotro.mrm.customfunctions.api.CustomFunction;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Implements a custom function
 *
 */
public class TestFunction implements CustomFunction {

	public TestFunction() {
		// empty
	}
	
	/**
	 *	returns CustomFunction.SERVER_FUNCTION if the code should be executed on the server,
	 *	or CustomFunction.CLIENT_FUNCTION if the code should be 
	 *	executed on the client.
	 */
	public int getExecutionType() {
		// Fixes this function to server execution, so only executeServer is expected to do work.
		return CustomFunction.SERVER_FUNCTION;
	}
	
	/**
	 * This executes the code on the server.
	 */
	public void executeServer(Properties functionProperties, String username, String password, String orsId,
			String boRowid, String boUid, String pkgRowid, String pkgUid, String[] recIds) {

		System.err.println("Called custom test function on the server with the following parameters:");
		// The password is never printed; a fixed mask is shown in its place.
		System.err.println("Username/Password: '" + username + "'/'********'");
		System.err.println("  ORS Database ID: '" + orsId + "'");
		System.err.println("Base Object Rowid: '" + boRowid + "'");
		System.err.println("  Base Object UID: '" + boUid + "'");
		System.err.println("    Package Rowid: '" + pkgRowid + "'");
		System.err.println("      Package UID: '" + pkgUid + "'");
		System.err.println("       Record Ids: ");
		// Throws NullPointerException if recIds is null; an empty array prints the heading with no
		// ids.
		for (int i = 0; i < recIds.length; i++) {
			System.err.println("    '" + recIds[i] + "'");
		}
		
		// Throws NullPointerException if no properties object is passed; empty properties print as
		// {}.
		System.err.println("       Properties: " + functionProperties.toString());
	}

	/**
	 * this executes the code on the client.  this is unused
	 * in this example
	 */
	public void executeClient(Properties functionProperties, Frame parent, String username, String password, String orsId,
			String boRowid, String boUid, String pkgRowid, String pkgUid, String[] recIds) {

		System.err.println("This method will never be called because getExecutionType() returns SERVER_FUNCTION");
	}

	/**
	 * Returns the text to show on the function button.
	 */
	public String getActionText() {
		// With no icon, this text is what appears on the button.
		return "Test Server";
		
	}

	/**
	 * returns null
	 */
	public Icon getGuiIcon() {
		return null;
	}
}
