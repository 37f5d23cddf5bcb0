package com.valmeto.mdm.config.search;

import java.io.Serializable;

/**
 * One field of a search configuration ({@link SearchConfigDTO#getFields()}): its name and the label
 * shown for it. Crosses the remote boundary by serialization.
 */
public class SearchConfigFieldDTO implements Serializable {
	/**
	 * Both ends of the remote call deserialize this class, so their copies must stay compatible
	 * under this version.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String label;

	/**
	 * @return the name of the field
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name of the field
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the label shown for the field
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @param label the label shown for the field
	 */
	public void setLabel(String label) {
		this.label = label;
	}
}
