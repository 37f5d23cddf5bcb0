package com.quanotro.mrm.repository.checker;

import com.torsanor.cmx.server.datalayer.access.ReposValidationRuleColumnDataObject;
import com.torsanor.util.BooleanUtil;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.MrmIntrospectionException;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.Map;

/**
 * Performs checks for the Validation Rule Column object.  An error occurs if the associated MrmColumn
 * is not enabled for validation.
 */
public class ValidationRuleColumnChecker
    implements Checker {
  /**
   * Stub out the Modify.
   */
  @Override
  public ChangeError canModify(
      MrmRepository reposIn,
      Object objIn,
      Map<String, Object> propsIn) {
    return null;
  }

  /**
   * Check that a column in the validation rule is enabled for validation checks
   */
  @Override
  public ChangeError canAdd(
      MrmRepository reposIn,
      Map<String, Object> propsIn,
      GlobalId gidIn,
      String strTypeIn) {
    // The column is found by building the validation rule column from the incoming properties.
    ChangeError rv = new ChangeError();
    try {

      ReposValidationRuleColumnDataObject pVRCol = 
        (ReposValidationRuleColumnDataObject) MrmIntrospector.createObject(strTypeIn, propsIn, reposIn);
      String strColumnId = pVRCol.getColumnRowId();
      MrmColumn pCol = reposIn.findColumnById(strColumnId);
      // A column whose validation flag is null or false rejects the add.
      if (BooleanUtil.isTrue(pCol.isValidationEnabled())) {
        return null;
      }
      rv.setErrorId("met_migration_validation_column_error");
      return rv;
    } catch (MrmIntrospectionException e) {
      // The introspection message is recorded on the error, but null is returned, so a failure
      // here does not block the add.
      rv.setActionId(e.getMessage());
    }
    return null;
  }
}
