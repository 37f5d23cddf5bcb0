/*
 * Supplies the name, path, keys and row data for one business-entity path node.
 */
package com.valmeto.mdm.cs.xref;

import com.valmeto.mdm.dba.deala.Row;

public interface BePathDataProvider {
    String getBeName();

    String getBePath();

    String getSystemName();

    Row getData();

    boolean isMultiple();

    String getRowidObject();

    String getSourceKey();

    String getRowidXref();
}
