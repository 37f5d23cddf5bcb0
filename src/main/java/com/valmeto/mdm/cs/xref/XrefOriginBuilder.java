/*
 * Turns a set of child cross-reference rowids into business-entity paths, one per rowid, that
 * cover every level of the configured composite-object path. A caller must set the Simple, may set
 * a filter column, and then calls build or collect. Both compute the prefix paths, ask a lazily
 * created XrefOriginProvider for each rowid's parent references along the deepest path, and order
 * those references from root to leaf. build also turns each ordered list into a BusinessEntityPath
 * through BusinessEntityPathBuilder. A level with no loaded reference gets a placeholder whose
 * rowid is null but whose name and dotted path are filled in.
 */
package com.valmeto.mdm.cs.xref;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ReadCOParams;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityPath;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.util.COUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

public class XrefOriginBuilder {

	private static final Logger LOGGER = Logger.getLogger(XrefOriginBuilder.class);

	public ReadCOParams getParams() {
		return params;
	}

	public void setParams(ReadCOParams params) {
		this.params = params;
	}

	private ReadCOParams params = null;

	private String filterColumn;
	/**
	 * The provider is created on the first get and then reused, so its table of loaded references
	 * lasts across every build and collect call on this builder.
	 */
	private Supplier<XrefOriginProvider> xrefOriginProvider = Suppliers.memoize(new Supplier<XrefOriginProvider>() {
		public XrefOriginProvider get() {
			return new XrefOriginProvider(stepContext);
		}

	});

	private final StepContext stepContext;

	public XrefOriginBuilder(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * Later calls use the given instance instead of the lazily created one.
	 */
	void setXrefOriginProvider(XrefOriginProvider xrefOriginProvider) {
		this.xrefOriginProvider = Suppliers.ofInstance(xrefOriginProvider);
	}

	public XrefOriginBuilder setFilterColumn(String filterField) {
		this.filterColumn = filterField;
		return this;
	}

	public XrefOriginBuilder setSimple(Simple simple) {
		this.simple = simple;
		return this;
	}

	private Simple simple = null;

	/**
	 * Validate.notNull throws IllegalArgumentException if setSimple was never called. The result
	 * is keyed by each child rowid the provider returned data for, so rowids with no result are
	 * absent rather than mapped to empty paths. Data-access and SQL failures are logged and
	 * rethrown as StepException.
	 */
	public Map<Long, BusinessEntityPath> build(Set<Long> rowidXrefs) throws StepException {
		Validate.notNull(simple);
		List<String> parents = pathsToProcess(simple);
		try {
			Map<Long, List<XrefParentRef>> paths = coolectBusinessEntityPath(parents, rowidXrefs);

			Map<Long, BusinessEntityPath> bePaths = new HashMap<Long, BusinessEntityPath>();
			for (Map.Entry<Long, List<XrefParentRef>> entry : paths.entrySet()) {
				bePaths.put(entry.getKey(), createBusinessEntityPath(entry.getValue()));
			}

			return bePaths;
		} catch (DataAccessException | SQLException e) {
			LOGGER.error(e.getMessage(), e);
			throw new StepException(e, e.getMessage());
		}
	}

	/**
	 * For a name that splits into segments [A, B, C], this yields the paths built from [A], then
	 * from [A, B], then the full name itself, root first. A single-segment name yields only the
	 * full name.
	 */
	public List<String> pathsToProcess(Simple simple) {
		String[] co = COUtil.splitCoPath(simple.getFullName());
		List<String> paths = new ArrayList<String>(co.length);
		for (int i = 1; i < co.length; i++) {
			paths.add(COUtil.buildCoPath(Arrays.copyOfRange(co, 0, i)));
		}
		paths.add(simple.getFullName());
		return paths;
	}

	private Map<Long, List<XrefParentRef>> coolectBusinessEntityPath(List<String> paths, Set<Long> rowidXrefs)
			throws DataAccessException, SQLException {
		String[] co = COUtil.splitCoPath(simple.getFullName());
		// Only the deepest path is queried, because the provider returns the parent levels inside
		// each rowid's map.
		String last = paths.get(paths.size() - 1);
		Map<Long, Map<String, XrefParentRef>> origins;
		if (filterColumn == null) {
			origins = xrefOriginProvider.get().getXrefIds(last, rowidXrefs);
		} else {

			origins = xrefOriginProvider.get().getXrefIds(last, rowidXrefs, filterColumn);
		}
		Map<Long, List<XrefParentRef>> bePaths = new HashMap<Long, List<XrefParentRef>>();

		// The bare segment names, not the dotted paths, are the keys looked up in each rowid's
		// map, and their order sets the root-to-leaf order of the result.
		List<String> parents = Arrays.asList(co);
		for (Map.Entry<Long, Map<String, XrefParentRef>> entry : origins.entrySet()) {
			bePaths.put(entry.getKey(), getPreparedPath(entry.getValue(), parents));
		}
		return bePaths;
	}

	/**
	 * A null or empty list is replaced by placeholders for every segment, so the built path always
	 * has one entry per level. Reaching that branch needs simple to be set.
	 */
	public BusinessEntityPath createBusinessEntityPath(List<? extends BePathDataProvider> ordered) {
		if (ordered == null || ordered.isEmpty()) {
			List<String> parents = Arrays.asList(COUtil.splitCoPath(simple.getFullName()));
			ordered = getPreparedPath(Collections.<String, XrefParentRef> emptyMap(), parents);
		}
		return new BusinessEntityPathBuilder(stepContext).createBusinessEntityPath(ordered);
	}

	/**
	 * For segments [A, B, C] with an empty origins map, the placeholders get bePath "A", "A.B" and
	 * "A.B.C". The returned list is unmodifiable.
	 */
	private List<XrefParentRef> getPreparedPath(Map<String, XrefParentRef> origins, List<String> parents) {
		List<XrefParentRef> ordered = new ArrayList<XrefParentRef>();
		StringBuilder path = new StringBuilder();
		for (String parent : parents) {
			path.append(parent);
			XrefParentRef xrefRecord = origins.get(parent);
			if (xrefRecord == null) {
				xrefRecord = new XrefParentRef((String) null);
				xrefRecord.setBeName(parent);
				xrefRecord.setBePath(path.toString());
			}
			ordered.add(xrefRecord);
			// The separator is added after the lookup, so each level's path ends without a
			// trailing dot.
			path.append('.');
		}
		return Collections.unmodifiableList(ordered);
	}

	/**
	 * Same steps as build, but it returns the raw ordered reference lists instead of
	 * BusinessEntityPath objects.
	 */
	public Map<Long, List<XrefParentRef>> collect(Set<Long> rowidXrefs) throws StepException {
		Validate.notNull(simple);
		List<String> parents = pathsToProcess(simple);
		try {
			return coolectBusinessEntityPath(parents, rowidXrefs);
		} catch (DataAccessException | SQLException e) {
			LOGGER.error(e.getMessage(), e);
			throw new StepException(e, e.getMessage());
		}
	}

}
