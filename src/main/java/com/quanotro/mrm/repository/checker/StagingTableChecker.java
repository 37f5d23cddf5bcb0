/*
 * Checks proposed property changes to a staging table before they are applied, comparing incoming
 * values in the property map with the table's stored settings. canModify validates the
 * raw-data-retention length against its unit, and checks that delta type 1 has a delta detection
 * column. It returns the first error it finds. canAdd accepts every new staging table.
 */
package com.quanotro.mrm.repository.checker;

import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalId;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.Map;

public class StagingTableChecker implements Checker {
  
  @Override
  public ChangeError canAdd(MrmRepository repos, Map<String, Object> props,
                               GlobalId gid, String type) {
    return null; // staging table can always be created
  }

  @Override
  public ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props) {

    ChangeError error = new ChangeError();
    MrmTable stagingTable = (MrmTable) obj;
 
    // A new length is judged against the stored unit: with a unit set, a new length of null, 0 or
    // -3 fails, while 1 passes.
    if (props.containsKey("rawDataRetentionLength")) {
      Integer value = (Integer) props.get("rawDataRetentionLength");
      // If a unit is set, the length must not be null or less than 1
      if (stagingTable.getTable().getRawDataRetentionUnitCode() != null && (value == null || (value != null
          && value.intValue() <= 0))) {
        error.setErrorId("met_migration_rawDataRentationLength_invalid");
        error.getParameters().add(stagingTable.getName());
        return error;
      }
    }

    if (props.containsKey("rawDataRetentionUnitCode")) {
      String value = (String) props.get("rawDataRetentionUnitCode");
      // A length sent in the same change takes precedence over the stored one, so a unit and
      // length set together are validated as a pair.
      Integer length = props.containsKey("rawDataRetentionLength")
          ? (Integer) props.get("rawDataRetentionLength")
          : stagingTable.getTable().getRawDataRetentionLength();
      // Error occurs when value is not null but length is null or less than 1
      if (value != null && (length == null || (length != null
          && length.intValue() <= 0))) {
        error.setErrorId("met_migration_rawDataRentationLength_invalid");
        error.getParameters().add(stagingTable.getName());
        return error;
      }
    }

    // These two cases detect a missing delta detection column
    if (props.containsKey("deltaDetectionColumn")) {
      Integer deltaType = stagingTable.getTable().getDeltaType();
      Object deltaDetectionColumn = props.get("deltaDetectionColumn");
      if (deltaDetectionColumn == null && UberUtil.safeEqual(deltaType, 1)) {
        error.setErrorId("met_migration_delta_detection_column_missing");
        error.getParameters().add(stagingTable.getName());
        return error;
      }
    }
    
    if (props.containsKey("deltaType")) {
      Object deltaType = props.get("deltaType");
      // Counts the columns already flagged for delta detection in the stored table; column flags
      // changed in the same request are not seen here.
      int count = 0;
      for (MrmColumn i : stagingTable.getColumns()) {
        if (BooleanUtil.isTrue(i.getColumn().getDeltaIndicator())) {
          count++;
        }
      }
      // delta type 1 needs at least one delta detection column
      if (UberUtil.safeEqual(deltaType, 1) && count == 0) {
        error.setErrorId("met_migration_delta_detection_column_missing");
        error.getParameters().add(stagingTable.getName());
        return error;
      }
    }

    return null;
  }
}
