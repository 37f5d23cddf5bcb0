/*
 * Applies an AddRole change by building the role through ExecutionUtil, giving it a new row id,
 * and linking its member-role rows and each accepted privilege to that role. The role is then
 * stored in the repository. When applyToDatabase is set, the role row, its member-role rows and
 * its privilege rows are committed in that order. A privilege naming a package is skipped when its
 * name has no .* suffix and no table of that name exists.
 */
package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.ExecutionUtil;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.introspection.SamRoleProxy;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

public class AddRoleExecution extends RoleExecution {

  // add role to repository
  public boolean apply(ExecutionContext context,
                       Change change,
                       boolean applyToDatabase) throws Exception {
    AddRole c = (AddRole) change;
    MrmRepository repos = context.getRepository();
    AbstractConnectionData connd = context.getConnectionData();
    DataAccessManager dam = new DataAccessManager(connd);
    SamRoleProxy proxy = (SamRoleProxy) ExecutionUtil.createObjectForChange(repos, c);
    MrmSamRole role = proxy.getWrappedObject();
    // set new rowid
    ((ReposSamRoleDataObject) role.getDataObject()).setRowId(context.getNewRowid());

    // set role rowids for parent role
    for (ReposSamRoleGroupDataObject i : role.getMemberRoles()) {
      // Runs after the row id is assigned, so every member-role row carries the role's id as it
      // stands after that assignment.
      i.setSamRoleGroupRowId(role.getId());
    }
    // add resources setup in change
    for (ResourcePrivileges rp : c.getResources()) {
      boolean ignore = false;
      // if there is a rowid-based privilege, and it is a package, ignore if the
      // package doesn't exist and isn't a wildcard.
      String resName = (String) rp.getProperty("samResourceRowId");

      // The samResourceRowId property is read as a typed uid, and its type decides whether the
      // package check below applies.
      QuanotroObjectType type = QuanotroObjectType.getQuanotroObjectType(resName);
      // For example, a package uid ending in .* is kept without any lookup. A package uid without
      // that suffix is kept only if findTableByName finds the table named inside it, and other
      // types are always kept.
      if (type.equals(QuanotroObjectType.PACKAGE) && !resName.endsWith(".*")) {
        String tableName = QuanotroObjectType.getQuanotroObjectName(resName);
        MrmTable table = repos.findTableByName(tableName);
        ignore = (table == null);
      }
      if (!ignore) {
        ReposSamRolePrivsDataObject rpDO = (ReposSamRolePrivsDataObject) MrmIntrospector.createObject("SamRolePrivs",
            rp.getProperties(), repos);
        // Each kept privilege gets its own row id from ChangeUtil, requesting one id per call.
        rpDO.setRowId(ChangeUtil.generateNewRowId(connd, 1));
        rpDO.setSamRoleRowId(role.getId()); // associate with this element
        role.getResources().add(rpDO);
      }
    }
    // store
    repos.store(role);
    // The role row goes first, followed by the member and privilege rows that refer to it by id.
    if (applyToDatabase) {
      // commit each object
      dam.commit(role.getDataObject());
      for (ReposSamRoleGroupDataObject rgDO : role.getMemberRoles()) {
        dam.commit(rgDO);
      }
      for (ReposSamRolePrivsDataObject rpDO : role.getResources()) {
        dam.commit(rpDO);
      }
    }
    return true;
  }
}
