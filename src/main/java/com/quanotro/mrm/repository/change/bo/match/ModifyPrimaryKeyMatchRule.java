package com.quanotro.mrm.repository.change.bo.match;

import com.quanotro.mrm.repository.change.ChangeToModify;
import com.quanotro.sif.message.QuanotroObjectType;

/**
 * Change to modify a Primary Key Match Rule
 */
public class ModifyPrimaryKeyMatchRule
        extends ChangeToModify
        implements PrimaryKeyMatchRuleChange {
    /**
     * Set only from the id in setId; a segment missing from the id leaves its field unset.
     */
    String m_tableName;
    String m_system1;
    String m_system2;

    @Override
    public String[] getDescriptionParameters() {
        return new String[] {getTableName(), getSystem1(), getSystem2()};
    }

    @Override
    public String getObjectName() {
        // Joins the two system names, e.g. "SYS_A + SYS_B"; an unset system appears as "null".
        return getSystem1() + " + " + getSystem2();
    }

    @Override
    public String getObjectType() {
        return "KeyMatch";
    }

    /*
     * PrimaryKeyMatchRuleChange Interface
     */

    @Override
    public String getTableName() {
        return m_tableName;
    }

    @Override
    public String getSystem1() {
        return m_system1;
    }

    @Override
    public String getSystem2() {
        return m_system2;
    }

    /*
     * ChangeToModify Interface
     */

    /**
     * Set the ID of the Primary Key Match Rule
     *
     * @param id the ID of the Primary Key Match Rule
     */
    @Override
    public void setId(String id) {
        super.setId(id);
        // Segments are read in order: table, first system, second system. An id with fewer
        // segments leaves the later fields unchanged.
        String[] segs = QuanotroObjectType.getQuanotroObjectNameSegments(id);
        if (segs.length > 0) {
            m_tableName = segs[0];
        }
        if (segs.length > 1) {
            m_system1 = segs[1];
        }
        if (segs.length > 2) {
            m_system2 = segs[2];
        }
    }
}
