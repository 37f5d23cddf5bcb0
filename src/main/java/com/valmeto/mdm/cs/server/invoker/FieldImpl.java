/*
 * Describes one compound-object field for the API. At construction it derives a column UID that
 * qualifies the field's column with its parent's hub object name, and it builds a filter from the
 * field. The public constructor delegates name, column, filter and system to the private one, then
 * sets the COField and putable flag.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.sif.message.QuanotroObjectType;

public class FieldImpl implements Field {

	private String name;
	private QuanotroUID columnUID;
	private Filter filter;
	private boolean system;
	private COField coField;
	private boolean isPutable;

	public FieldImpl(COField coField, boolean system, boolean isPutable) {
		// The cast assumes the field's parent is a COSimple.
		this(coField.getName(), new QuanotroUID(QuanotroObjectType.COLUMN,
						QuanotroObjectType.makeQuanotroObjectName(
								((COSimple<?, ?>) coField.getParent()).getHubObject(),
								coField.getDataObject().getColumn())),
						new FilterImpl(coField),
						system);
		this.coField = coField;
		this.isPutable = isPutable;
	}

	private FieldImpl(String name, QuanotroUID columnUID, Filter filter, boolean system) {
		this.name = name;
		this.columnUID = columnUID;
		this.filter = filter;
		this.system = system;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public QuanotroUID getColumn() {
		return columnUID;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public boolean isSystem() {
		return system;
	}

	public COField getCoField() {
		return coField;
	}

	@Override
	public boolean isPutable() {
		return isPutable;
	}
}
