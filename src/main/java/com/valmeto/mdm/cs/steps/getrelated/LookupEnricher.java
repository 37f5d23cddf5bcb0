/*
 * Adds display labels for a relationship's lookup-typed relationship-type field to data records,
 * and copies such labels into SDO objects. collectData must run first, as the RelLoader
 * constructor does: it fetches every record of the lookup's hub base object through SIF and maps
 * each parent-column id to its label column value. enrichRecords then looks up each record's
 * child-column value and adds a field named "<parentTable>|<labelColumn>". enrichObject reads a
 * field named hub object plus "|" plus label column from a parent record and sets it on the child
 * data object. Failures are logged and leave the data unchanged.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.ReferenceImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.LookupInfo;
import com.quanotro.mrm.repository.beans.schema.LookupInfoFactory;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;

import commonj.sdo.DataObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LookupEnricher {
	private static final Logger LOGGER = Logger.getLogger(LookupEnricher.class);

	private final StepContext stepContext;
	private final CORelationship coRelationship;
	private final MrmRepository mrmRepository;
	/**
	 * Empty, and the three names below null, until collectData succeeds; enrichRecords does
	 * nothing in that state.
	 */
	private Map<Object, Object> id2label = new HashMap<>();
	private String parentTable = null;
	private String childColumn = null;
	private String labelColumnName = null;

	public LookupEnricher(StepContext stepContext, CORelationship coRelationship) throws StepException {
		this.stepContext = stepContext;
		this.coRelationship = coRelationship;
		this.mrmRepository = StepHelper.getRepository(stepContext);
	}

	public void collectData() {
		try {
			BEField relTypeField = coRelationship.getRelTypeField(mrmRepository);
			if (relTypeField != null) {
				String labelExistsFormat = coRelationship.getLabelExistsFormat();
				// Labels are collected only when the label-exists format mentions the
				// relationship-type field in braces, e.g. "{relType}" for a field named relType,
				// and that field is a lookup field.
				if (labelExistsFormat.contains("{" + relTypeField.getName() + "}") && relTypeField instanceof COLookupField) {
					COLookupField lookupField = (COLookupField) relTypeField;
					COReferenceOne coReferenceOne = lookupField.getCoReferenceOne();
					ReferenceImpl reference = new ReferenceImpl(coReferenceOne, mrmRepository);
					LookupInfo lookupInfo = lookupField.getMetadata(mrmRepository).getLookupInfo();
					// Returning early leaves the id-to-label map empty, which makes enrichRecords
					// a no-op.
					if (lookupInfo == null) {
						return;
					}
					String labelFieldName = lookupInfo.getLabelField();
					COSimple<?, ?> referencedObject = coReferenceOne.getReferencedObject();
					COField coField = referencedObject.findCoField(labelFieldName);
					if (coField == null) {
						return;
					}
					// labelColumnName is set before the search; if the search later fails, the
					// empty map still stops enrichRecords.
					labelColumnName = coField.getColumnName();
					MrmBaseObject hubObject = referencedObject.findHubObject(mrmRepository);
					SearchQueryRequest queryRequest = new SearchQueryRequest();
					queryRequest.setQuanotroObjectUid(hubObject.getQuanotroObjectUid(mrmRepository));
					// Integer.MAX_VALUE asks for the whole lookup table in one response, all of
					// which is held in the map.
					queryRequest.setRecordsToReturn(Integer.MAX_VALUE);
					SearchQueryResponse queryResponse = (SearchQueryResponse) stepContext.getSif().call(queryRequest);
					List<Record> records = queryResponse.getRecords();
					childColumn = reference.getChildColumn().getNameSegment(1);
					String parentColumn = reference.getParentColumn().getNameSegment(1);
					parentTable = reference.getParentTable().getName();
					for (Record record : records) {
						Field idField = record.getField(parentColumn);
						Field labelField = record.getField(labelColumnName);
						// Records lacking an id or label field, or with a null id, are skipped; a
						// null label value can be stored but is ignored later, because a null
						// lookup result adds no field.
						if (idField != null && idField.getValue() != null && labelField != null) {
							id2label.put(idField.getValue(), labelField.getValue());
						}
					}
				}
			}
		} catch (RuntimeException | StepException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * Needs the id-to-label map and both column names from collectData; otherwise records are left
	 * as they are.
	 */
	public void enrichRecords(List<Record> dataRecords) {
		if (id2label.isEmpty() || childColumn == null || labelColumnName == null) {
			return;
		}
		for (Record dataRecord : dataRecords) {
			Field field = dataRecord.getField(childColumn);
			if (field != null) {
				Object idValue = field.getValue();
				Object labelValue = id2label.get(idValue);
				// Records whose id has no label get no label field.
				if (labelValue != null) {
					Field df = new Field();
					df.setName(parentTable + "|" + labelColumnName);
					df.setValue(labelValue);
					dataRecord.setField(df);
				}
			}
		}
	}

	/**
	 * Handles only ReferenceImpl children whose reference carries a constraint; any other child is
	 * left untouched.
	 */
	public static void enrichObject(
			StepContext stepContext,
			DataObject parentDataObject, Record parentRecord, Constrained constrainedChild
	) {
		try {
			if (!(constrainedChild instanceof ReferenceImpl)) {
				return;
			}
			ReferenceImpl reference = (ReferenceImpl) constrainedChild;
			COReference<?> coReference = reference.getCoReference();
			if (coReference.getConstraint() == null) {
				return;
			}
			LookupInfo lookupInfo = new LookupInfoFactory(StepHelper.getRepository(stepContext)).buildLookupInfo(coReference);
			String labelFieldName = lookupInfo.getLabelField();
			COSimple<?, ?> referencedObject = coReference.getReferencedObject();
			COField coField = referencedObject.findCoField(labelFieldName);
			if (coField == null) {
				return;
			}
			String columnName = coField.getColumnName();
			// The label field name joins the referenced hub object and the label column with "|".
			Field labelField = parentRecord.getField(referencedObject.getHubObject() + "|" + columnName);
			if (labelField != null) {
				// The label is written under the label field name onto the child data object that
				// is named after the constrained child.
				parentDataObject.getDataObject(constrainedChild.getName()).set(labelFieldName, labelField.getValue());
			}
		} catch (RuntimeException | StepException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
}
