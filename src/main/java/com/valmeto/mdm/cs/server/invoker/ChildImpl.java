/*
 * Wraps a compound-object child element and turns its join constraint into four UIDs at
 * construction. COUtil.parseConstrain splits the constraint, and indexes 0 to 3 become child
 * table, child column, parent table and parent column, with each column UID qualified by its table
 * name. The parent is rebuilt on every getParent call through RepositoryImpl.createCoElement, and
 * the element serves as its own child side of the relation.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.datalayer.jaxb.coconfig.ChildElement;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COChildMany;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

public class ChildImpl extends CompositeImpl<COChild<?>> implements Child {

	private QuanotroUID childTableUID;
	private QuanotroUID childColumnUID;
	private QuanotroUID parentTableUID;
	private QuanotroUID parentColumnUID;

	public ChildImpl(COChild<?> delegate, MrmRepository mrmRepository) {
		super(delegate, mrmRepository);

		// Expects at least four parts; the cast assumes the delegate's data object is a
		// ChildElement.
		String[] strings = COUtil.parseConstrain(((ChildElement) delegate.getDataObject()).getConstraint());
		childTableUID = new QuanotroUID(QuanotroObjectType.BASE_OBJECT, strings[0]);
		childColumnUID = new QuanotroUID(QuanotroObjectType.COLUMN,
				QuanotroObjectType.makeQuanotroObjectName(strings[0], strings[1]));
		parentTableUID = new QuanotroUID(QuanotroObjectType.BASE_OBJECT, strings[2]);
		parentColumnUID = new QuanotroUID(QuanotroObjectType.COLUMN,
				QuanotroObjectType.makeQuanotroObjectName(strings[2], strings[3]));
	}

	@Override
	public QuanotroUID getChildTable() {
		return childTableUID;
	}

	@Override
	public QuanotroUID getChildColumn() {
		return childColumnUID;
	}

	@Override
	public QuanotroUID getParentTable() {
		return parentTableUID;
	}

	@Override
	public QuanotroUID getParentColumn() {
		return parentColumnUID;
	}

	@Override
	public Composite getParent() {
		return (Composite) RepositoryImpl.createCoElement((XmlObject) getDelegate().getParent(), getMrmRepository());
	}

	@Override
	public Simple getChild() {
		return this;
	}

	@Override
	public boolean isMany() {
		// Only COChildMany delegates count as one-to-many.
		return getDelegate() instanceof COChildMany;
	}

}
