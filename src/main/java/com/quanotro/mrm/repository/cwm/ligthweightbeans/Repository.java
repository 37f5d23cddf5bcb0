/*
 * Serializable container for a list of schemas together with two strings, cwm and cwmName, whose
 * contents callers set.
 */
package com.quanotro.mrm.repository.cwm.ligthweightbeans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Repository implements Serializable {
	private static final long serialVersionUID = 6147588349947380842L;
	private String cwm;
	/**
	 * Starts empty, and getSchemas returns this same list, so callers can add schemas to it in
	 * place.
	 */
	private List<Schema> schemas = new ArrayList<Schema>();
	private String cwmName;

	public String getCwm() {
		return cwm;
	}

	public void setCwm(String cwm) {
		this.cwm = cwm;
	}

	public List<Schema> getSchemas() {
		return schemas;
	}

	public void setSchemas(List<Schema> schemas) {
		this.schemas = schemas;
	}

	public String getCwmName() {
		return cwmName;
	}

	public void setCwmName(String cwmName) {
		this.cwmName = cwmName;
	}
}
