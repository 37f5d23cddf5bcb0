/*
 * Contract that maps a base object row and a column name to an optional xref row.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.google.common.base.Optional;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;

public interface XrefValueEraser {
    Optional<XrefRow> erase(BaseObjectRow row, String columnName);
}
