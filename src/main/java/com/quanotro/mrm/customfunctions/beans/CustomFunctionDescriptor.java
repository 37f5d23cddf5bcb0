package com.quanotro.mrm.customfunctions.beans;

import java.io.Serializable;
import java.util.Properties;

import javax.swing.Icon;

/**
 * Describes a custom GUI function to the client: its id, name and description, the text and
 * icon of its action, where it executes (see CustomFunction.getExecutionType()) and its
 * properties. Client functions also carry their class name and jar, so the client can load and
 * run them itself.
 */
public class CustomFunctionDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String functionName;
	private String functionDescription;
	private String actionName;
	private Icon actionIcon;
	private int executionType;
	private String className;
	/**
	 * The whole jar content is part of the serialized descriptor, so its size adds directly to
	 * every descriptor sent.
	 */
	private byte[] jarBytes;
	/**
	 * Starts empty; the getter returns the live object, so callers add properties to it directly.
	 */
	private Properties properties = new Properties();

	/** Creates an empty instance. */
	public CustomFunctionDescriptor() {
	}

	/** Returns the id. */
	public String getId() {
		return id;
	}

	/** Sets the id. */
	public void setId(String id) {
		this.id = id;
	}

	/** Returns the function name. */
	public String getFunctionName() {
		return functionName;
	}

	/** Sets the function name. */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	/** Returns the function description. */
	public String getFunctionDescription() {
		return functionDescription;
	}

	/** Sets the function description. */
	public void setFunctionDescription(String functionDescription) {
		this.functionDescription = functionDescription;
	}

	/**
	 * The text shown on the button of the function.
	 */
	public String getActionName() {
		return actionName;
	}

	/** Sets the action name. */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * The image shown on the button of the function, or null.
	 */
	public Icon getActionIcon() {
		return actionIcon;
	}

	/** Sets the action icon. */
	public void setActionIcon(Icon actionIcon) {
		this.actionIcon = actionIcon;
	}

	/**
	 * CustomFunction.CLIENT_FUNCTION or CustomFunction.SERVER_FUNCTION; 0 when not set.
	 */
	public int getExecutionType() {
		return executionType;
	}

	/** Sets the execution type. */
	public void setExecutionType(int executionType) {
		this.executionType = executionType;
	}

	/**
	 * The class implementing a client function, or null.
	 */
	public String getClassName() {
		return className;
	}

	/** Sets the class name. */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * The jar holding a client function, or null.
	 */
	public byte[] getJarBytes() {
		// Returns the array itself, not a copy, so changes made by the caller reach the
		// descriptor.
		return jarBytes;
	}

	/** Sets the jar bytes. */
	public void setJarBytes(byte[] jarBytes) {
		// Keeps the given array, not a copy.
		this.jarBytes = jarBytes;
	}

	/** Returns the properties. */
	public Properties getProperties() {
		return properties;
	}

	/** Sets the properties. */
	public void setProperties(Properties properties) {
		// Replaces the live object; a null here makes getProperties return null, and objects
		// obtained earlier no longer affect this descriptor.
		this.properties = properties;
	}
}
