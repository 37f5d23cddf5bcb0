package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import javax.xml.namespace.QName;

/**
 * Implentation class for View Roots
 */
public class ViewRootImpl extends ViewImpl<com.quanotro.mrm.repository.beans.schema.ViewRoot> implements ViewRoot {

	/**
	 * Public Constructor
	 * @param mrmRepository
	 * @param delegate  the delegated ViewRoot
	 */
	public ViewRootImpl(com.quanotro.mrm.repository.beans.schema.ViewRoot delegate, MrmRepository mrmRepository) {
		super(delegate, mrmRepository);
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.ViewRoot#getCoRootName
	 */
	@Override
	public String getCoRootName() {
		// This comes from the delegate's CO name, which is not necessarily the same as the view
		// name.
		return getDelegate().getCoName();
	}

	@Override
	public QName getXmlType() {
		// root views use the view name with a ".Root" suffix as type name
		return new QName("urn:co-ors.informatica.mdm", getName() + ".Root");
	}

}
