/*
 * Lookup element of a compound object; its XML type is its name with a Lookup suffix in the same
 * namespace as roots, so Country gives Country.Lookup.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.COLookup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import javax.xml.namespace.QName;

public class LookupImpl extends CompositeImpl<COLookup> implements Lookup {

	public LookupImpl(COLookup delegate, MrmRepository mrmRepository) {
		super(delegate, mrmRepository);
	}

	@Override
	public QName getXmlType() {
		return new QName("urn:co-ors.informatica.mdm", getName() + ".Lookup");
	}

}
