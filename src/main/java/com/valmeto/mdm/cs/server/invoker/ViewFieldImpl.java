package com.valmeto.mdm.cs.server.invoker;

/**
 * Implementation of the ViewField interface
 */
public class ViewFieldImpl implements ViewField {

	/**
	 * View Field's name
	 */
	private String name;
	/**
	 * View Field is System field
	 */
	private boolean system;
	/**
	 * Used Schema View Field instance
	 */
	private com.quanotro.mrm.repository.beans.schema.ViewField vField;

	/**
	 * Public constructor with delegated ViewField
	 * 
	 * @param vField  the delegated Schema ViewField
	 * @param system  if this field is system field
	 */
	public ViewFieldImpl(com.quanotro.mrm.repository.beans.schema.ViewField vField, boolean system) {
		// Reads vField's name, so a null vField throws here.
		this(vField.getName(), system);
		this.vField = vField;
	}

	/**
	 * Leaves vField null, so getViewField and ViewAttributeImpl.getMetadata would fail on objects
	 * made this way.
	 */
	private ViewFieldImpl(String name, boolean system) {
		this.name = name;
		this.system = system;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.ViewField#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.ViewField#isSystem()
	 */
	@Override
	public boolean isSystem() {
		return system;
	}

	/**
	 * Returns the delegated ViewField as Schema ViewField
	 *
	 * @return the delegated ViewField
	 */
	public com.quanotro.mrm.repository.beans.schema.ViewField getViewField() {
		return vField;
	}
}
