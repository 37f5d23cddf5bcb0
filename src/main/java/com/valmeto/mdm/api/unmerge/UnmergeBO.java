/*
 * Pairs a foreign key with a base object row. Identity comes from the child table rowid taken from
 * the key and the row's object rowid; the key object itself plays no part in equals or hashCode.
 * Two entries for the same child table and the same object therefore collapse into one in a hash
 * set, even if their key objects differ.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectRow;

class UnmergeBO {

    private String tableRowid;
    private BaseObjectRow row;
    private ForeignKey foreignKey;

    UnmergeBO(ForeignKey aForeignKey, BaseObjectRow aRow){
        foreignKey = aForeignKey;
        // The table rowid is copied once, at construction, from the key's child table.
        tableRowid = foreignKey.getChildBoTableRowid();
        row = aRow;
    }

    public ForeignKey getForeignKey() {
        return foreignKey;
    }

    public String getTableRowid() {
        return tableRowid;
    }

    public BaseObjectRow getRow() {
        return row;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tableRowid == null) ? 0 : tableRowid.hashCode());
        // The hash uses the row's object rowid rather than the row itself, matching the comparison
        // in equals.
        result = prime * result + ((row == null) ? 0 : row.getRowidObject().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        UnmergeBO other = (UnmergeBO) obj;
        if (tableRowid == null) {
            if (other.tableRowid != null) {
                return false;
            }
        } else if (!tableRowid.equals(other.tableRowid)) {
            return false;
        }
        if (row == null) {
            if (other.row != null) {
                return false;
            }
        } else if (!row.getRowidObject().equals(other.row.getRowidObject())) {
            return false;
        }
        return true;
    }
}
