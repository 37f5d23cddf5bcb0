/*
 * Adds child handling to SimpleImpl. On the first getChildren call, the delegate's child XML
 * objects are converted through RepositoryImpl.createCoElement and cached for later calls.
 * findChild scans that cached list in order.
 */
package com.valmeto.mdm.cs.server.invoker;

import com.quanotro.mrm.repository.beans.schema.COComposite;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.XmlObject;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.lang.StringUtils;

public class CompositeImpl<T extends COComposite<?, ?>> extends SimpleImpl<T> implements Composite {

	private Collection<Constrained> children;

	public CompositeImpl(T delegate, MrmRepository mrmRepository) {
		super(delegate, mrmRepository);
	}

	@Override
	public Collection<Constrained> getChildren() {
		if (children == null) {
			children = convert(getDelegate().getChildren(), getMrmRepository());
		}
		return children;
	}

	@Override
	public Constrained findChild(String name) {
		for (Constrained constrained : getChildren()) {
			// Exact, case-sensitive match where the first match wins, and null is returned when
			// none matches; a null name matches a child whose name is null.
			if (StringUtils.equals(name, constrained.getName())) {
				return constrained;
			}
		}
		return null;
	}

	private static Collection<Constrained> convert(Collection<?> xmlObjects, final MrmRepository mrmRepository) {
		return CollectionUtils.collect(xmlObjects, new Transformer() {
			@Override
			public Object transform(Object input) {
				return RepositoryImpl.createCoElement((XmlObject) input, mrmRepository);
			}
		});
	}

}
