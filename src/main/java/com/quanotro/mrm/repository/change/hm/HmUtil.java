/*
 * Static checks that decide whether repository items are HM system objects, plus a guard for
 * migrating between repositories. Most checks compare names with the three RBO table names
 * C_RBO_BO_CLASS, C_RBO_HIERARCHY and C_RBO_REL_TYPE, or with the package, query and sandbox
 * constants declared here. The uid overloads of isHmSystemObject first test the last uid element
 * as a table name. Only if that fails do they resolve the uid to an object through GlobalUidUtil
 * and pass it to the Object overload. The foreign key checks resolve table rowids through the
 * repository, and isHmForeignKey also scans every HM relationship object.
 * checkRepositoriesCompatible uses isRepositoryHmEnabled to reject a source and target that differ
 * in HM use.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.util.I18N;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmForeignKey;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.GlobalUidUtil;

import java.util.Iterator;
import java.util.List;

/**
 * API related to Rel HM
 */
public class HmUtil {

    /**
     * The three RBO table names; isRboTable, isHmSystemBo, isHmSystemColumn and the foreign key
     * checks all compare against exactly these values.
     */
    public static final String RBO_BO_CLASS = "C_RBO_BO_CLASS";
    public static final String RBO_HIERARCHY = "C_RBO_HIERARCHY";
    public static final String RBO_REL_TYPE = "C_RBO_REL_TYPE";

    /**
     * Package names that make an MrmPackage count as an HM system object in isHmSystemObject.
     */
    public static final String PKG_RBO_ENTITY_TYPE = "PKG_RBO_ENTITY_TYPE";
    public static final String PKG_RBO_HIERARCHY = "PKG_RBO_HIERARCHY";
    public static final String PKG_RBO_REL_TYPE = "PKG_RBO_REL_TYPE";

    /**
     * Query names matched by isHmSystemObject for MrmQuery objects.
     */
    public static final String QUERY_RBO_ENTITY_TYPE = "RBO Entity Type";
    public static final String QUERY_RBO_HIERARCHY = "RBO Hierarchy";
    public static final String QUERY_RBO_REL_TYPE = "RBO Rel Type";
    public static final String RBO_QUERY_GROUP = "HM RBO Queries";

    /**
     * An HmSandbox named Master counts as a system object; ROWID_SANDBOX_MASTER is the rowid that
     * isMasterSandboxObject compares with trimmed sandbox rowids.
     */
    public static final String SANDBOX_MASTER = "Master";
    public static final String ROWID_SANDBOX_MASTER = "1";

    public static final String HM_QUERY_GROUP = "HM RBO Queries";

    /**
     * Is column a Hm column of one of the Hm system objects?
     */
    public static boolean isHmSystemColumn(String uid) {
        // Only uids that split into exactly four parts are tested; any other length returns false
        // without further lookups.
        String[] gUid = GlobalUidUtil.toUid(uid);
        if (gUid.length == 4) {
            String[] parentUid = GlobalUidUtil.getGrandParent(gUid);
            // Element 1 of the grandparent uid is compared with the three RBO table names; the
            // comparison is exact and case-sensitive.
            if (parentUid[1].equals(HmUtil.RBO_BO_CLASS)
                || parentUid[1].equals(HmUtil.RBO_HIERARCHY)
                || parentUid[1].equals(HmUtil.RBO_REL_TYPE)) {
                return true;
            }
        }
        return false;
    }	
 
    /**
     * Is table a Hm table or one of the Hm system tables?
     */
    public static boolean isRboTable(String name) {
        // Exact, case-sensitive match against the three RBO table names; the name must not be
        // null, since equals is called on it.
        if (name.equals(HmUtil.RBO_BO_CLASS)
            || name.equals(HmUtil.RBO_HIERARCHY)
            || name.equals(HmUtil.RBO_REL_TYPE)) {
            return true;
        }
        return false;
    }

    /**
     * Is bo a Hm system object or table?
     */
    public static boolean isHmSystemBo(String name) {
        // Applies the same three-name test as isRboTable, so the two always give the same answer
        // for the same name.
        if (name.equals(HmUtil.RBO_BO_CLASS)
                || name.equals(HmUtil.RBO_HIERARCHY)
                || name.equals(HmUtil.RBO_REL_TYPE)) {
                return true;
            }
        return false;
    }

    /**
     * Is an HM Object in the master sand box?
     */
    public static boolean isMasterSandboxObject(MrmRepository repos, Object object) {
        // Null gives false, and objects of any type other than the three handled below also fall
        // through to false.
        if (object == null) {
            return false;
        }
        if (object instanceof HmPackage) {
            HmPackage hmPackage = (HmPackage) object;
            // The sandbox rowid is trimmed before comparing, so a padded value such as "1  " still
            // matches ROWID_SANDBOX_MASTER "1".
            if(hmPackage.getHmPackage().getRowidHmSandbox().trim().equals(HmUtil.ROWID_SANDBOX_MASTER)) {
                return true;
            }
        }
        else if (object instanceof HmRelationshipObject) {
            HmRelationshipObject hmRelObject = (HmRelationshipObject) object;
            if (hmRelObject.getRelationshipObject().getRowidSandbox().trim().equals(HmUtil.ROWID_SANDBOX_MASTER)) {
                return true;
            }
        } 
        else if (object instanceof ReposHmRelationshipDataObject) {
            ReposHmRelationshipDataObject hmRel = (ReposHmRelationshipDataObject)object;
            // The data object carries only the relationship object's rowid, so the bean is looked
            // up in the repository; if none is found the result is false.
            HmRelationshipObject hmRelObject = repos.findHmRelationshipObjectById(hmRel.getRowidRelationshipObject());
            if (hmRelObject != null && hmRelObject.getRelationshipObject().getRowidSandbox().trim().equals(HmUtil.ROWID_SANDBOX_MASTER)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is an HM object or table?
     */
    public static boolean isHmSystemObject(MrmRepository repos, String uid) {
        // A uid whose last element is an RBO table name counts at once, without resolving the
        // object; an empty uid array skips this test.
        String [] gUid = GlobalUidUtil.toUid(uid);
        if (gUid.length > 0 && isRboTable(gUid[gUid.length - 1])) {
            return true;
        }

        // Otherwise the uid is resolved to a repository object and judged by the Object overload,
        // which returns false for a null result.
        Object object = GlobalUidUtil.getObject(repos, gUid);
        return isHmSystemObject(repos, object);
    }

    /**
     * Is an HM object or table?
     */
    public static boolean isHmSystemObject(MrmRepository repos, String[] gUid) {
        // Same two-step test as the String overload, for a uid that is already split into parts.
        if (gUid.length > 0 && isRboTable(gUid[gUid.length - 1])) {
            return true;
        }

        Object object = GlobalUidUtil.getObject(repos, gUid);
        return isHmSystemObject(repos, object);
    }

    /**
     * Is an HM object?
     */
    public static boolean isHmSystemObject(MrmRepository repos, Object object) {
        if (object == null) {
            return false;
        }

        // A column counts when its owning table, found by table id, is an RBO table; a column
        // whose table is not found gives false.
        if (object instanceof MrmColumn) {
            MrmColumn column = (MrmColumn) object;
            String parentId = column.getTableId();
            MrmTable table = repos.findTableById(parentId);
            if (table == null) {
                return false;
            }
            String tableName = table.getName();
            if (isHmSystemBo(tableName)) {
                return true;
            }
        }
        else if (object instanceof MrmPackage) {
            // Packages, queries and sandboxes match by exact name only; an MrmTable is not tested
            // in this overload and is covered only by the name check in the uid overloads.
            String name = ((MrmPackage)object).getName();
            if (name.equals(HmUtil.PKG_RBO_ENTITY_TYPE) 
                || name.equals(HmUtil.PKG_RBO_HIERARCHY) 
                || name.equals(HmUtil.PKG_RBO_REL_TYPE)) {
                return true;
            }
        }
        else if (object instanceof MrmQuery) {
            String name = ((MrmQuery)object).getName();
            if (name.equals(HmUtil.QUERY_RBO_ENTITY_TYPE) 
                || name.equals(HmUtil.QUERY_RBO_HIERARCHY) 
                || name.equals(HmUtil.QUERY_RBO_REL_TYPE)) {
                return true;
            }
        }
        else if (object instanceof HmSandbox) {
            String name = ((HmSandbox)object).getName();
            if (name.equals(HmUtil.SANDBOX_MASTER)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Is this an RBO foreign key between two RBO BO's?
     */
    public static boolean isRBOForeignKey(MrmRepository repos, MrmForeignKey fKey) {
        // True only when both the parent table and the constraint table of the key are RBO tables:
        // a key from C_RBO_HIERARCHY to C_RBO_BO_CLASS matches, while a key to an ordinary table
        // does not.
        MrmTable parentTable = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = parentTable.getName();
        if (isHmSystemBo(parentTableName)) {            
            MrmTable table = repos.findTableById(fKey.getConstraintTableRowId());
            if (isHmSystemBo(table.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is this foreign key a hm foreign key? It is if it is defined on an HM system object, or if it is
     * one of the foreign keys of an HM relationship object.
     */
    public static boolean isHmForeignKey(MrmRepository repos, MrmForeignKey fKey) {
        // The first test requires the parent table to be an RBO table and the constraint table to
        // be an MrmBaseObject. It then matches when that table is not an RBO table or the key is
        // not a system key. A system key between two RBO tables therefore fails here and falls
        // through to the scan below.
        MrmTable parentTable = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = parentTable.getName();
        if (isHmSystemBo(parentTableName)) {            
            MrmTable table = repos.findTableById(fKey.getConstraintTableRowId());
            if (table instanceof MrmBaseObject) {
                if (!isHmSystemBo(table.getName()) || !fKey.isSystem()) {
                    return true;
                }
            }
        }
        
        // see if derived from hm
        List relObjects = repos.getHmRelationshipObjects();
        // Each relationship object's foreign key links are resolved to keys and compared by rowid,
        // so the cost grows with the total number of links across all relationship objects.
        for (Iterator it = relObjects.iterator(); it.hasNext();) {
            HmRelationshipObject relObject = (HmRelationshipObject) it.next();
            for (Iterator itrel = relObject.getRelObjectFks().iterator(); itrel.hasNext();) {
                ReposHmRelObjectFksDataObject rowidRelObjectFk = (ReposHmRelObjectFksDataObject) itrel.next();
                MrmForeignKey relObjectFk = repos.findForeignKeyById(rowidRelObjectFk.getRowidKeyConstraint());
                // Links whose key can no longer be found in the repository are skipped instead of
                // failing the scan.
                if (relObjectFk == null) {
                    continue;
                }
                if (fKey.getRowid().equals(relObjectFk.getRowid())) {
                    return true;
                }
            }
        }
           
        return false;
    }

    /** Is a fk on the entity object table?
     */
    public static boolean isHmEntityObjectForeignKey(MrmRepository repos, MrmForeignKey fKey) {
        MrmTable table = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = table.getName();
        // Only a parent table named exactly C_RBO_BO_CLASS counts.
        if (parentTableName.equals(HmUtil.RBO_BO_CLASS)) {
            return true;
        }
        return false;
    }

    /** Is a fk on the relationship object table?
     */
    public static boolean isHmRelationshipObjectForeignKey(MrmRepository repos, MrmForeignKey fKey) {
        MrmTable table = repos.findTableById(fKey.getParentTableRowId());
        String parentTableName = table.getName();
        // Parent tables C_RBO_HIERARCHY and C_RBO_REL_TYPE both count as relationship object
        // tables.
        if (parentTableName.equals(HmUtil.RBO_HIERARCHY) || parentTableName.equals(HmUtil.RBO_REL_TYPE)) {
            return true;
        }
        return false;
    }

    public static boolean isRepositoryHmEnabled(MrmRepository repos) {
        // A repository counts as HM enabled when it has at least one profile, blob or entity
        // object; it is not enabled only when all three lists are empty.
        if (repos.getHmProfiles().isEmpty() && repos.getHmBlobs().isEmpty() && repos.getHmEntityObjects().isEmpty()) {
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Passes when both repositories are HM enabled or neither is. An enabled source with a plain
     * target throws with the met_migration_target_need_hm message, and the reverse case throws
     * with met_migration_source_need_hm.
     */
    public static void checkRepositoriesCompatible(MrmRepository source, MrmRepository target) {
        if (HmUtil.isRepositoryHmEnabled(source)) {
            if (!HmUtil.isRepositoryHmEnabled(target)) {
                throw new ReposHMValidationException(I18N.getInstance().getString("met_migration_target_need_hm"));
            }
        }
        else if (HmUtil.isRepositoryHmEnabled(target)) {
            throw new ReposHMValidationException(I18N.getInstance().getString("met_migration_source_need_hm"));
        }
    }
}
