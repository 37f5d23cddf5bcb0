/*
 * Root element of a compound object; its XML type is its name plus a Root suffix in a fixed
 * namespace, so Party gives Party.Root.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import javax.xml.namespace.QName;

public class CoRootImpl extends CompositeImpl<CORoot> implements CoRoot {

	public CoRootImpl(CORoot delegate, MrmRepository mrmRepository) {
		super(delegate, mrmRepository);
	}

	@Override
	public QName getXmlType() {
		return new QName("urn:co-ors.informatica.mdm", getName() + ".Root");
	}
}
