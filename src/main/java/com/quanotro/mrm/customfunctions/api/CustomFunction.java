package com.quanotro.mrm.customfunctions.api;

import java.awt.Frame;
import java.util.Properties;

import javax.swing.Icon;

/**
 *	An interface that, if implemented by a java class, can be plugged into 
 *	the MDM application as a custom button
 *	that executes code either on the server or on the client (based on the 
 *	result of getExecutionType()).
 *	<br><br>
 *	<ul>
 *	<li>	For server execution, executeServer receives the function properties,
 *		      the user credentials, the ORS ID, the base object and package
 *		      identifiers and the IDs of the records to be acted on.
 *	</li>
 *	<li>	For client execution, executeClient receives the same parameters 
 *		      as well as the parent frame for any dialogs it opens.
 *	</li>
 *  </ul>
 *	<br>
 *	In addition, getActionText() will return the text that should be shown 
 *	on the button in the application and getGuiIcon() will return the image that
 *	should appear on the button.
 *	
 */
public interface CustomFunction {
	
	/**
	 *	Indicator that this will execute on the server, tied to a button that the user presses,
	 *	but not tied to a specific merge
	 */
	public static final int SERVER_FUNCTION = 2;
	
	/**
	 *	Indicator that this will send code down to the client after pressing a button that the user presses,
	 *	but not tied to a specific merge
	 */
	public static final int CLIENT_FUNCTION = 1;
	
	/**
	 *	Gets the text that should be shown on the action button for the custom function
	 *
	 */
	public String getActionText();
	
	/**
	 *	Gets the image that should be shown on the action button for the custom function,
	 *  or null if no image should be shown on the button, in which case the 
	 *  text will be shown instead
	 *
	 */
	public Icon getGuiIcon();
	
	/**
	 *	returns CustomFunction.SERVER_FUNCTION if the code should be executed on the server,
	 *	or CustomFunction.CLIENT_FUNCTION if the code should be 
	 *	executed on the client.
	 */
	int getExecutionType();
	
	/**
	 * Executes the custom function on the application server, when the 
	 * function is configured in MDM to run on the application server.
	 * 
	 * @param functionProperties  A properties file for storing function specific
	 * 							  parameters that will be read by the custom 
	 * 							  function.  This properties file is used to 
	 * 							  allow different instances of the same custom
	 * 							  function class to be configured without having
	 * 							  to change the compiled code. If the properties
	 * 							  are empty, then the same function will be 
	 * 							  executed in its default configuration.
	 * @param username  The ID of the user who initiated the function
	 * @param password  The user password who initiated the function
	 * @param orsId     The ORS ID of the repository
	 * @param baseObjectRowid  The base object row ID (can be null)
	 * @param baseObjectUid		   The base object UID
	 * @param packageRowid     The package row ID (can be null)
	 * @param packageUid	   The package UID
	 * @param recordIds  			The row IDs of the records to be acted on
	 */
	void executeServer(Properties functionProperties, String username, String password, String orsId,
		String baseObjectRowid, String baseObjectUid, String packageRowid, String packageUid, String[] recordIds);

	/**
	 * Executes the custom function on the client, when the 
	 * function is configured in MDM to run on the client.
	 * 
	 * @param functionProperties  A properties file for storing function specific
     * 							  parameters that will be read by the custom 
     * 							  function.  This properties file is used to 
     * 							  allow different instances of the same custom
     * 							  function class to be configured without having
     * 							  to change the compiled code. If the properties
	 *  						  are empty, then the same function will be 
	 * 							  executed in its default configuration.
	 * @param frame		  A graphic element that will make this action dialog 
	 * 					  modal. Set this to frame if a dialog is going to be 
	 * 					  launched to do additional user work.
	 * @param username  The ID of the user who initiated the function
	 * @param password  The user password who initiated the function
	 * @param orsId     The ORS ID of the repository
	 * @param baseObjectRowid  The base object row ID (can be null)
	 * @param baseObjectUid		   The base object UID
	 * @param packageRowid     The package row ID (can be null)
	 * @param packageUid	   The package UID
	 * @param recordIds  			The row IDs of the records to be acted on
	 */
	void executeClient(Properties functionProperties, Frame frame, String username, String password, String orsId,
		String baseObjectRowid, String baseObjectUid, String packageRowid, String packageUid, String[] recordIds);
}
