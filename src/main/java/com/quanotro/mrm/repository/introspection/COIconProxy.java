package com.quanotro.mrm.repository.introspection;

import static com.quanotro.mrm.repository.introspection.MrmIntrospector.createVirtualProperty;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconNameElement;
import com.torsanor.cmx.server.datalayer.jaxb.coconfig.IconTypeElement;
import com.quanotro.mrm.repository.beans.schema.COIcon;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospector.DataObjectDef;

import java.io.Serializable;

/**
 * Proxy providing property access to the data object of a co icon within the
 * context of the MRM Repository Object Model.
 * 
 * @see COIcon
 */
public class COIconProxy implements MrmPropertyAccess, Serializable {

	private static final long serialVersionUID = 1741392560083671959L;

	private static final String NAME = "name";
	private static final String TYPE = "type";
	private static final String VALUE = "value";

	private COIcon coIcon;

	public COIconProxy() {
		this(new COIcon());
	}

	/**
	 * Create a new COIconProxy during introspector initialization.
	 * 
	 * @param coIcon
	 */
	public COIconProxy(COIcon coIcon) {
		this.coIcon = coIcon;
	}

	public COIcon getCoIcon() {
		return coIcon;
	}

	@Override
	public Object getProperty(MrmPropertyDescriptor propDef,
			MrmRepository repos) throws PropertyNotFound {
		switch (propDef.getName()) {
		case NAME:
			// Name and type are enums on the data object and are exposed as their string values.
			// Reading either while it is unset returns null.
			IconNameElement iconName = coIcon.getDataObject().getName();
			return iconName == null ? null : iconName.value();
		case VALUE:
			return coIcon.getDataObject().getValue();
		case TYPE:
			IconTypeElement iconType = coIcon.getDataObject().getType();
			return iconType == null ? null : iconType.value();
		default:
			throw new PropertyNotFound("Icon", propDef.getName());
		}
	}

	@Override
	public void setProperty(MrmPropertyDescriptor propDef, Object val,
			MrmRepository repos) throws MrmIntrospectionException {
		switch (propDef.getName()) {
		case NAME:
			// The string is mapped back to the enum through fromValue, so only values that
			// fromValue accepts can be stored.
			coIcon.getDataObject().setName(IconNameElement.fromValue((String)val));
			break;
		case VALUE:
			coIcon.getDataObject().setValue((String) val);
			break;
		case TYPE:
			// A non-String value throws ClassCastException before the enum lookup.
			coIcon.getDataObject().setType(IconTypeElement.fromValue((String)val));
			break;
		default:
			throw new PropertyNotFound("Icon", propDef.getName());
		}
	}

	public static DataObjectDef createDataObjectDef() {
		// No base class contributes properties, so these three are the complete set for "Icon".
		return new DataObjectDef(COIconProxy.class, "Icon",
				new MrmPropertyDescriptor[] {
						createVirtualProperty(NAME, String.class),
						createVirtualProperty(TYPE, String.class),
						createVirtualProperty(VALUE, String.class) });
	}
}
