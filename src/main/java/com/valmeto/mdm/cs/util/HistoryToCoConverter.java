/*
 * Converter for history records that reuses BoSystemChildToCoConverter and changes only
 * history-specific settings: the ".HISTORY" type suffix, the history system field map, and the
 * history entry of the required system fields. Each override passes one of these settings into the
 * matching general method of the base class.
 */
package com.valmeto.mdm.cs.util;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.steps.ProjectionCOChecker;
import com.quanotro.sif.message.Record;

import commonj.sdo.DataObject;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * This class knows how to populate sdo object for history records
 */
class HistoryToCoConverter extends BoSystemChildToCoConverter implements RecordTypedToCoConverter  {

  protected HistoryToCoConverter(Repository repository, boolean convertSystemFields, Simple simple) {
    super(repository, convertSystemFields, simple);
    // Assigned after the base constructor has run, so it replaces whatever value that constructor
    // left.
    typePostFix = ".HISTORY";
  }

  @Override
  protected void extraProcessing(Record record, Set<String> projection, DataObject object) {
    // When system fields are not converted, an empty map is passed in place of the history system
    // fields.
    Map<String, String> systemFields = convertSystemFields ? CoSdoTypeHelper.getHistorySystemFields() : Collections
        .<String, String>emptyMap();
    extraProcessing(record, projection, object, systemFields);
  }

  @Override
  protected boolean shouldBeAdded(Field iField, Set<String> projection) {
    // Supplies the HISTORY entry of REQUIRED_SYSTEM_FIELDS as the required set for the general
    // check.
    return shouldBeAdded(iField, projection,
        ProjectionCOChecker.REQUIRED_SYSTEM_FIELDS.get(ProjectionCOChecker.RecordType.HISTORY));
  }

  @Override
  protected Map<String, String> getSystemFieldsNames() {
    // Returns the history map whatever convertSystemFields is, unlike extraProcessing.
    return CoSdoTypeHelper.getHistorySystemFields();
  }
}
