package com.quanotro.mrm.repository.change.sam;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRoleGroupDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsBulkDelete;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.torsanor.cmx.server.datalayer.access.queries.security.QueryCriteriaSamRoleGroupByRowId;
import com.torsanor.cmx.server.datalayer.access.queries.simple.QueryCriteriaSimple;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.introspection.MrmIntrospector;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

/**
 * ModifyRoleExecution is the change execution that modifies a single role in the repository
 */
public class ModifyRoleExecution extends RoleExecution {

  // modify role in repository
  public boolean apply(ExecutionContext context,
                       Change change,
                       boolean applyToDatabase) throws Exception {
    ModifyRole c = (ModifyRole) change;
    String name = c.getObjectName();
    MrmRepository repos = context.getRepository();

    AbstractConnectionData connd = context.getConnectionData();
    DataAccessManager dam = new DataAccessManager(connd);

    // find role by name
    MrmSamRole role = repos.findSamRoleByName(name);
    // first, drop all groups and privileges
    if (applyToDatabase) {
      // Member groups and privileges are deleted in bulk up front; the commits at the end insert
      // the current set again.
      ReposSamRoleGroupBulkDelete groupBD = (ReposSamRoleGroupBulkDelete) dam.createDataObjectBulkDelete(DataObjectType.SAM_ROLE_GROUP, new QueryCriteriaSamRoleGroupByRowId(
          role.getId()));
      dam.commitBulkProcess(groupBD);
      // mark them for insert so they are added back
      for (ReposSamRoleGroupDataObject rgDO : role.getMemberRoles()) {
        // Existing member rows are forced to insert because their database rows were just deleted;
        // an update would affect no rows.
        rgDO.forceInsert();
      }
      // drop all privileges, then we'll add them back
      ReposSamRolePrivsBulkDelete privsBD = (ReposSamRolePrivsBulkDelete) dam.createDataObjectBulkDelete(DataObjectType.SAM_ROLE_PRIVS,
          new QueryCriteriaSimple("ROWID_SAM_ROLE", ComparisonOperator.EQUALS, role.getId()));
      dam.commitBulkProcess(privsBD);
    }
    // apply properties to repository object
    MrmIntrospector.setProperties("SamRole", MrmRepository.getDataObject(role), c.getProperties(), repos);

    // set role rowids for parent group
    for (ReposSamRoleGroupDataObject i : role.getMemberRoles()) {
      // Every member row, old or new, is re-pointed at this role's id.
      i.setSamRoleGroupRowId(role.getId());
    }
    // drop current list of resources
    role.getResources().clear();

    // now add resources setup in change
    for (ResourcePrivileges rp : c.getResources()) {
      ReposSamRolePrivsDataObject rpDO = (ReposSamRolePrivsDataObject) MrmIntrospector.createObject("SamRolePrivs",
          rp.getProperties(), repos);
      // Each privilege gets a new row id because all previous privilege rows were deleted.
      rpDO.setRowId(context.getNewRowid());
      rpDO.setSamRoleRowId(role.getId()); // associate with this element
      role.getResources().add(rpDO);
    }

    // Commit order is role first, then member roles, then privileges, so child rows are written
    // after the row they reference.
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
