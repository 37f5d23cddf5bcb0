package com.valmeto.mdm.cs.server.invoker;

import com.torsanor.cmx.server.ServerCache;
import com.valmeto.mdm.cs.util.CacheHelper;
import com.quanotro.mrm.repository.beans.schema.BEFieldMeta;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewChildMany;
import com.quanotro.mrm.repository.beans.schema.ViewNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Base implementation class for Views
 */
@SuppressWarnings("rawtypes")
public class ViewImpl<T extends ViewNode<?, ?>> implements View {

	/**
	 * Repository specific instance
	 */
	private MrmRepository mrmRepository;
	/**
	 * Used delegate ViewNode
	 */
	@SuppressWarnings("unchecked")
	private T delegate;
	/**
	 * View's Field Collection
	 */
	private Collection<ViewField> fields;
	/**
	 * View's Sub View Collection
	 */
	private Collection<View> views;

	/**
	 * Public Constructor
	 * 
	 * @param delegate  the used View Node (i.e. ViewRoot or ViewChild)
	 * @param mrmRepository
	*/
	@SuppressWarnings({"unchecked"})
	public ViewImpl(T delegate, MrmRepository mrmRepository) {
		super();
		this.mrmRepository = mrmRepository;
		this.delegate = delegate;
		// Fields and child views are converted in the constructor, which recursively builds the
		// entire subtree.
		this.fields = convert(delegate.getViewFields());
		this.views = convert(delegate.getViewChildren(), mrmRepository);

	}

	/**
	 * Returns <code>MRM repository</code>
	 *
	 * @return the repository
	 */
	protected MrmRepository getMrmRepository() {
		return mrmRepository;
	}

	/**
	 * Returns the delegate
	 *
	 * @return the delegate
	 */
	protected T getDelegate() {
		return delegate;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.View#getName()
	 */
	@Override
	public String getName() {
		return delegate.getName();
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.View#isMany()
	 */
	@Override
	public boolean isMany() {
		// Only ViewChildMany nodes count as many; roots and single children do not.
		return getDelegate() instanceof ViewChildMany;
	}

	/**
	 * @see com.valmeto.mdm.cs.server.invoker.View#getFields()
	 */
	@Override
	public Collection<ViewField> getFields() {
		return fields;
	}

	/**
	 * Converts <code>VFields</code> collection to <code>ViewField</code> Collection
	 *
	 * @param vFields  collection to convert
	 * @return the converted Viw Field Collection
	 */
	private Collection<ViewField> convert(List<com.quanotro.mrm.repository.beans.schema.ViewField> vFields) {
		Collection<ViewField> fields = new ArrayList<>();
		for (com.quanotro.mrm.repository.beans.schema.ViewField vField : vFields) {
			// Field metadata is cached per database id, keyed by the UTF-8 bytes of the field's
			// object uid.
			final String UID = vField.getQuanotroObjectUid(mrmRepository);
			BEFieldMeta fieldMetadata =
					new CacheHelper<BEFieldMeta>(
							ServerCache.CacheType.BES_METADATA,	CacheHelper.ComponentName.BE_FIELD_META,
							mrmRepository.getReposSettings().getDatabaseId())
							.computeIfAbsent(UID.getBytes(StandardCharsets.UTF_8), () -> getFieldMetadata(vField));
			fields.add(new ViewFieldImpl(vField, fieldMetadata.isSystem()));
		}
		return  fields;
	}

	/**
	 * Gets the View Field's Metadata
	 *
	 * @param vField
	 * @return
	 */
	private BEFieldMeta getFieldMetadata(com.quanotro.mrm.repository.beans.schema.ViewField vField) {
		return vField.getMetadata(mrmRepository);
	}

	@Override
	public Collection<View> getViews() {
		return views;
	}

	private static Collection<View> convert(List<ViewChild> viewChildren, MrmRepository mrmRepository) {
		List<View> views = new ArrayList<>();
		for (ViewChild viewChild : viewChildren) {
			views.add(new ViewImpl<ViewNode<?, ?>>(viewChild, mrmRepository));
		}
		return views;
	}

	@Override
	public String getFullName() {
		// Turns a path such as "a|b" into "a.b" so it can be used as an XML type name.
		return delegate.getQuanotroObjectName(mrmRepository).replace('|', '.');
	}

	@Override
	public QName getXmlType() {
		// use full view names as type names
		return new QName("urn:co-ors.informatica.mdm", getFullName());
	}

}
