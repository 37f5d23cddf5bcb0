package com.quanotro.mrm.customfunctions.test;

import com.quanotro.mrm.customfunctions.api.CustomFunction;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Implements a custom function
 *
 */
public class TestFunctionClient implements CustomFunction {

	public TestFunctionClient() {
		// empty
	}
	
	/**
	 *	returns CustomFunction.SERVER_FUNCTION if the code should be executed on the server,
	 *	or CustomFunction.CLIENT_FUNCTION if the code should be 
	 *	executed on the client.
	 */
	public int getExecutionType() {
		// Fixes this function to client execution, so it must be shipped to the client along with
		// its class name and jar.
		return CustomFunction.CLIENT_FUNCTION;
	}
	

	/**
	 * this executes the code on the client.
	 */
	public void executeClient(Properties functionProperties, Frame parent, String username, String password, String orsId,
			String boRowid, String boUid, String pkgRowid, String pkgUid, String[] recIds) {

		System.err.println("Called custom test function on the client with the following parameters:");
		// The password is never printed; a fixed mask is shown in its place.
		System.err.println("Username/Password: '" + username + "'/'********'");
		System.err.println("  ORS Database ID: '" + orsId + "'");
		System.err.println("Base Object Rowid: '" + boRowid + "'");
		System.err.println("  Base Object UID: '" + boUid + "'");
		System.err.println("    Package Rowid: '" + pkgRowid + "'");
		System.err.println("      Package UID: '" + pkgUid + "'");
		System.err.println("       Record Ids: ");
		// Throws NullPointerException if recIds is null; an empty array prints only the heading.
		for (int i = 0; i < recIds.length; i++) {
			System.err.println("    '" + recIds[i] + "'");
		}
		
		// Throws NullPointerException if no properties object is passed; empty properties print as
		// {}.
		System.err.println("       Properties: " + functionProperties.toString());
	}

	/**
	 * This executes the code on the server.  This is unused
	 * in this example.
	 */
	public void executeServer(Properties functionProperties, String username, String password, String orsId,
			String boRowid, String boUid, String pkgRowid, String pkgUid, String[] recIds) {

		System.err.println("This method will never be called because getExecutionType() returns CLIENT_FUNCTION");
	}

	/**
	 * Returns the text to show on the function button.
	 */
	public String getActionText() {
		// With no icon, this text is what appears on the button.
		return "Test Client";
		
	}

	/**
	 * returns null
	 */
	public Icon getGuiIcon() {
		return null;
	}
}
