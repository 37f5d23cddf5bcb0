package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.SdoCachingGetter;
import com.valmeto.mdm.sdo.co.base.MergedRecord;
import com.valmeto.mdm.sdo.co.base.MergedRecordPager;
import com.valmeto.mdm.sdo.cs.base.ValidationError;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.AbstractCVGroup;
import com.quanotro.mrm.repository.beans.schema.BENodeTransformation;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.InOut;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.util.BVTTransformation;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.mrm.repository.util.PathsAndNames;

import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Copies BVT rowids between a CO and a view for "direct" transformations of the group; other
 * transformation types are skipped and no validation errors are produced.
 */
public class BvtTransformer extends AbstractTransformer {
	BvtTransformer(MrmRepository mrmRepository, StepContext stepContext, BENodeTransformation transformation,
			SourceQuery sourceQuery) {
		super(mrmRepository, stepContext, transformation, sourceQuery);
	}

	@Override
	public List<ValidationError> transform(DataObject source, DataObject target) throws StepException {
		AbstractCVGroup<?, ?> abstractCVGroup = ((BVTTransformation) transformation).getAbstractCVGroup();
		boolean v2c = abstractCVGroup.getParentMapping() instanceof View2CO; // view-to-CO group mapping
		SdoCachingGetter getter = new SdoCachingGetter(sourceQuery, source, stepContext);
		// go through transformations
		for (CVTransformation transformation : abstractCVGroup.getTransformations()) {
			// only direct transformations are handled
			if (StringUtils.equals("direct", transformation.getType())) {
				// Which side holds the target path depends on direction: for view-to-CO the
				// outputs are walked and paired with inputs, otherwise the reverse.
				List<? extends InOut> mapping = v2c ? transformation.getOutputs() : transformation.getInputs();
				for (InOut inOut : mapping) {
					String name = inOut.getName();
					String outPath = inOut.getField();
					InOut pairedInOut = v2c ? transformation.findInputByName(name) : transformation.findOutputByName(name);
					String inPath = Optional.ofNullable(pairedInOut).map(InOut::getField).orElse(null);
					// Paths starting with ".." point above the current object and are not mapped.
					if (inPath != null && outPath != null && !outPath.startsWith("..")) {
						int outLastDot = outPath.lastIndexOf('.');
						// With no dot, the prefix is "" and the name is the whole path, e.g.
						// "a.b.c" gives prefix "a.b." and name "c", while "c" gives "" and "c".
						boolean outRoot = outLastDot < 0; // mapping of attribute root

						// path information for target data object
						String outFieldPrefix = outPath.substring(0, outLastDot + 1);
						String outFieldName = outPath.substring(outLastDot + 1);
						
						// path information for source CO (starts with target object's name)
						int inLastDot = inPath.lastIndexOf('.');

						String inFieldPrefix = inPath.substring(0, inLastDot + 1);
						String inFieldName = inPath.substring(inLastDot + 1);
						
						// path information for values in target object
						PathsAndNames outPathsAndNames = new PathsAndNames("", outFieldPrefix.endsWith(".") ?
								outFieldPrefix.substring(0, outFieldPrefix.length()  - 1 ) : 
									outFieldPrefix);
						
						// path information for values in CO object
						PathsAndNames inPathsAndNames = new PathsAndNames("", inFieldPrefix.endsWith(".") ?
								inFieldPrefix.substring(0, inFieldPrefix.length() - 1 ) : 
									inFieldPrefix);
						
						// BVT path to get the row id
						String outBvtField = outFieldPrefix + "BVT." + outFieldName + "." 
								+ (outRoot ? "rowid" : inPathsAndNames.getName("rowid"));
						// Each side's rowid segment is named from the other side's path, so the
						// field names the counterpart object.
						String inBvtField = inFieldPrefix + "BVT." + inFieldName + "." + outPathsAndNames.getName("rowid");
						String srcPath = v2c ? inBvtField : outBvtField;
						String tgtPath = v2c ? outBvtField : inBvtField;
						String role1 = StringUtils.trim((String) getter.getValue(srcPath));
						setValue(target, tgtPath, role1, inOut.isNullValue());
						
						// The group rowid is set only in the CO-to-view direction, and only when a
						// value was found or nulls are mapped.
						if ( (role1 != null || inOut.isNullValue()) && !v2c) {
							// for CO-to-view mapping the group rowid is populated as well
							if (!outPathsAndNames.isGroupRoot()) {
								// the group rowid is looked up through the MERGE field: first in the
								// top level record, then among the merged records
								String tgtGroupRowIdPath = inFieldPrefix + "BVT." + inFieldName + ".rowid";
								String srcMerge = outFieldPrefix + "MERGE";
								MergedRecordPager mergedRecordPager = (MergedRecordPager) source
										.get(COUtil.coPath2SdoXPath(srcMerge));
								if (mergedRecordPager != null) {
									// find the group id from top level record
									String rowid = findGroupRowId(abstractCVGroup, role1, mergedRecordPager.getSource());
									if (rowid != null) {
										setValue(target, tgtGroupRowIdPath, rowid, inOut.isNullValue());
									} else {
										// find the group rowid among references
										List<MergedRecord> mergedRecords = mergedRecordPager.getItem();
										if (mergedRecords != null) {
											// The loop does not stop at the first match, so the
											// last merged record that yields a group rowid wins.
											for (MergedRecord r : mergedRecords) {
												// find out if any reference has the group and use it
												rowid = findGroupRowId(abstractCVGroup, role1, r.getSource());
												if (rowid != null) {
													setValue(target, tgtGroupRowIdPath, rowid, inOut.isNullValue());
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return Collections.emptyList();
	}

	/**
	 * Takes the group rowid from a merge source shaped like "/name/id/name/id/...", which must end
	 * with the child rowid.
	 */
	private String findGroupRowId(AbstractCVGroup<?, ?> abstractCVGroup, String childRowId, String mergeSource) {
		// find out if any reference has the group id
		// remember to trim /
		if (mergeSource != null && mergeSource.endsWith("/" + childRowId)) {
			// parse the path
			String[] nameAndId = mergeSource.substring(1).split("/");
			String groupRoot = abstractCVGroup.getSourcePath(mrmRepository);
			String[] nameOnly = groupRoot.split("\\.");
			// group data is located at this index + 1 at each iteration (assuming we have no slashes in names)
			int childIdIndex = (nameOnly.length - 1) * 2 + 1;
			if (childIdIndex < nameAndId.length) {
				return nameAndId[childIdIndex];
			}
		}
		return null;
	}
}
