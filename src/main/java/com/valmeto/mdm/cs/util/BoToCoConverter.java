/*
 * Converts a base-object record into a business entity and, for BaseObject targets, sets the
 * effective period and the pending-protected flag. The period comes from the constructor when one
 * is given, and otherwise from the record's PERIOD_START_DATE and PERIOD_END_DATE fields.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;
import commonj.sdo.helper.DataFactory;

import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Class for converting BO record into business entity
 * 
 */
public class BoToCoConverter extends RecordToCoConverterBase {

	/**
	 * When non-null, it replaces the record's period fields, even if its own dates are null.
	 */
	private EffectivePeriod effectivePeriod;
	
	/**
	 * constructor
	 * @param repository
	 * @param convertSystemFields
	 * @param simple
	 * @param effectivePeriod
	 */
	public BoToCoConverter(Repository repository, boolean convertSystemFields, Simple simple, EffectivePeriod effectivePeriod) {
		super(repository, convertSystemFields, simple);
		this.effectivePeriod = effectivePeriod;
	}


	/**
	 * System fields and the required BO system fields are always admitted. Other fields follow the
	 * projection, and an empty projection admits them all.
	 */
	@Override
	boolean shouldBeAdded(Field iField, Set<String> projection) {
		if (iField.isSystem()) {
			return true;
		} else {
			if (ProjectionCOChecker.REQUIRED_SYSTEM_FIELDS.get(ProjectionCOChecker.RecordType.BO).contains(iField.getName())) {
				return true;
			} else if (!projection.isEmpty()) {
				return projection.contains(iField.getName());
			} else {
				return !iField.isSystem();
			}
		}
	}

	/**
	 *
	 * @param record
	 * @param projection Defines the list of nodes which have to be returned in the row. Pass empty set
	 *                   If you want to process all row fields.
	 * @param object
	 */
	@Override
	protected void extraProcessing(Record record, Set<String> projection, DataObject object) {
		// Objects that are not BaseObject pass through unchanged.
		if (object instanceof BaseObject) {
			Date startDate;
			Date endDate;
			if (effectivePeriod != null) {
				startDate = effectivePeriod.getStartDate();
				endDate = effectivePeriod.getEndDate();
			} else {
				// A missing period field yields a null date.
				startDate = Optional.ofNullable(record.getField("PERIOD_START_DATE")).map(Parameter::getDateValue).orElse(null);
				endDate = Optional.ofNullable(record.getField("PERIOD_END_DATE")).map(Parameter::getDateValue).orElse(null);
			}
			// The period is attached when an explicit period exists or either date is present.
			// Example: only PERIOD_END_DATE set gives a period with a null start and that end
			// date.
			if (effectivePeriod != null || startDate != null || endDate != null) {
				final DataFactory dataFactory = repository.getHelperContext().getDataFactory();
				com.valmeto.mdm.sdo.cs.base.EffectivePeriod sdoPeriod = (com.valmeto.mdm.sdo.cs.base.EffectivePeriod) dataFactory.create(com.valmeto.mdm.sdo.cs.base.EffectivePeriod.class);
				sdoPeriod.setStartDate(startDate);
				sdoPeriod.setEndDate(endDate);
				((BaseObject) object).setEffectivePeriod(sdoPeriod);
			}

			// PENDING_PROTECTED is removed from the caller's record after it is read, even when
			// its value is null.
			if (record.hasField("PENDING_PROTECTED")) {
				Boolean pendingProtected = record.getField("PENDING_PROTECTED").getBooleanValue();
				if (pendingProtected != null) {
					((BaseObject) object).setPendingProtected(pendingProtected);
				}
				record.removeField("PENDING_PROTECTED");
			}
		}
	}



	/**
	 * The BO system field name map comes from CoSdoTypeHelper.getBoSystemFields.
	 */
	@Override
	protected Map<String, String> getSystemFieldsNames() {
		return CoSdoTypeHelper.getBoSystemFields();
	}
}
