package com.valmeto.mdm.dirtyobject;

import java.util.Objects;

/**
 * Holds the DML sql and related info of a dirty Bo.
 * <p/>
 * dml - the DML statement
 * rootBoRowidTable - rowidTable of parent Bo
 * fkColumnOfSourceBo - FK column of the referenced bo
 */
class DirtyBoInfo {

    String dml;
    String rootBoRowidTable;
    String fkColumnOfSourceBo;

    /**
     * Value equality over all three fields, so equal infos collapse in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        DirtyBoInfo that = (DirtyBoInfo) o;

        return Objects.equals(dml, that.dml)
                && Objects.equals(rootBoRowidTable, that.rootBoRowidTable)
                && Objects.equals(fkColumnOfSourceBo, that.fkColumnOfSourceBo);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dml, rootBoRowidTable, fkColumnOfSourceBo);
    }
}
