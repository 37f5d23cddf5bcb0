/*
 * Computes dependency uids for a single role privilege row, passed as an untyped value and cast to
 * ReposSamRolePrivsDataObject. getDependents applies only when the privilege's resource uid starts
 * with BASE_OBJECT. or PACKAGE.; it then returns the same role's privileges on COLUMN. resources
 * of the table named by that uid. getSupporters handles a column resource by adding its table, the
 * column itself when it is not a system column of a base or dependent object, and the role's
 * privileges on the table-level resource. For any other resource it adds the resource unless it is
 * a system object. In every case the owning role is added last.
 */
package com.quanotro.mrm.repository.analyzer;

import com.torsanor.cmx.server.datalayer.access.ReposSamResourceDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposSamRolePrivsDataObject;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmDependentObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmSamResource;
import com.quanotro.mrm.repository.beans.schema.MrmSamRole;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.runtime.changes.ChangeUtil;
import com.quanotro.mrm.repository.util.GlobalUidUtil;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * sam role privilege dependence analyzer
 */
public class SamRolePrivilegeDependenceAnalyzer implements Analyzer {

    /**
     * {@inheritDoc}
     */
    @Override
    public Set getDependents(AnalyzerContext context, Object value) {
        Set set = new HashSet();
        MrmRepository repos = context.getRepository();
        ReposSamRolePrivsDataObject rolePriv = (ReposSamRolePrivsDataObject) value;
        // A privilege whose resource row id finds nothing yields an empty set of dependents.
        MrmSamResource res = repos.findSamResourceById(rolePriv.getSamResourceRowId());

        if (res != null) {
            String resSid = ((ReposSamResourceDataObject) res.getDataObject()).getUid();

            // Only object- and package-level resources can have column privileges hanging from
            // them; every other resource type yields no dependents.
            if (resSid != null && (resSid.startsWith("BASE_OBJECT.") || resSid.startsWith("PACKAGE."))) {
                // For example, a uid "BASE_OBJECT.C_PARTY" splits into ["BASE_OBJECT", "C_PARTY"],
                // and segs[1] is the table name compared below.
                String[] segs = org.apache.commons.lang.StringUtils.split(resSid, '.');
                MrmSamRole role = repos.findSamRoleById(rolePriv.getSamRoleRowId());

                if (role != null) {
                    // Only privileges of the same role are scanned, not privileges of other roles.
                    for (ReposSamRolePrivsDataObject i : role.getResourcesReadOnly()) {
                        MrmSamResource iiRes = repos.findSamResourceById(i.getSamResourceRowId());

                        if (iiRes == null) {
                            continue;
                        }

                        String iiResSid = ((ReposSamResourceDataObject) iiRes.getDataObject()).getUid();

                        if (iiResSid == null) {
                            continue;
                        }

                        if (iiResSid.startsWith("COLUMN.")) {
                            int idx = iiResSid.indexOf('|');
                            // Column uids hold the table name between the seven-character
                            // "COLUMN." prefix and the first '|'; for example,
                            // "COLUMN.C_PARTY|NAME" gives "C_PARTY".
                            String tableName = iiResSid.substring(7, idx);

                            if (UberUtil.safeEqual(tableName, segs[1])) {
                                set.add(GlobalUidUtil.getUidString(repos, i));
                            }
                        }
                    }
                }
            }
        }

        return set;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Set getSupporters(AnalyzerContext context, Object value) {
        MrmRepository repository = context.getRepository();
        Set set = new HashSet();
        ReposSamRolePrivsDataObject rolePriv = (ReposSamRolePrivsDataObject) value;
        MrmSamResource res = repository.findSamResourceById(rolePriv.getSamResourceRowId());

        if (res != null) {
            if (((ReposSamResourceDataObject) res.getDataObject()).getType().equals(QuanotroObjectType.COLUMN.getTypeName())) {
                String sid = ((ReposSamResourceDataObject) res.getDataObject()).getUid();
                // For a column resource, name segment 0 is the table and segment 1 (read below) is
                // the column.
                String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(sid, 0);
                MrmTable table = repository.findTableByName(tableName);
                String[] uidColumn = GlobalUidUtil.getUid(repository, res);
                String[] uidSam = GlobalUidUtil.getParent(uidColumn);
                // The table's uid reuses the column resource's uid with its last part removed by
                // getParent, then appends the table's own Quanotro uid. This places the table
                // under the same parent as the resource.
                String[] uidTable = GlobalUidUtil.makeUid(uidSam, table.getQuanotroUid(repository));

                set.add(GlobalUidUtil.toString(uidTable));

                // Column objects are added only for base and dependent objects; other table kinds
                // get just the table uid.
                if (table instanceof MrmBaseObject || table instanceof MrmDependentObject) {
                    String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(sid, 1);
                    MrmColumn column = table.findColumnByName(columnName);

                    // system columns are not added as supporters
                    if (!column.isSystemColumn(table)) {
                        set.add(GlobalUidUtil.getUidString(repository, column));
                    }
                }

                // add the role's sam resources of the column's table
                MrmSamRole role = repository.findSamRoleById(rolePriv.getSamRoleRowId());
                // The role uid serves as the prefix for each resource uid built in the loop,
                // rather than asking the repository for the resource's own uid.
                String[] roleUid = GlobalUidUtil.getUid(repository, role);

                for (ReposSamRolePrivsDataObject i : role.getResourcesReadOnly()) {
                    String resId = i.getSamResourceRowId();

                    if (resId == null) {
                        continue;
                    }

                    MrmSamResource samRes = repository.findSamResourceById(resId);

                    if (samRes == null) {
                        continue;
                    }

                    String[] segs = samRes.getQuanotroObjectNameSegments();

                    // Only single-segment resource names equal to the column's table name pass, so
                    // the role's table-level privilege is kept and privileges on other columns are
                    // skipped.
                    if ((segs.length != 1)) {
                        continue;
                    }

                    if (!segs[0].equals(tableName)) {
                        continue;
                    }

                    set.add(GlobalUidUtil.toString(GlobalUidUtil.getUid(roleUid, samRes)));
                }

            } else {
                // System resources are never reported as supporters.
                if (ChangeUtil.isSystemObject(repository, res)) {
                    // Leave system objects alone
                } else {
                    String id = GlobalUidUtil.getUidString(repository, res);

                    set.add(id);
                }
            }
        }

        // The owning role is added even when the resource lookup above found nothing.
        MrmSamRole samRole = repository.findSamRoleById(rolePriv.getSamRoleRowId());

        set.add(GlobalUidUtil.getUidString(repository, samRole));

        return set;
    }
}
