/*
 * Selects how a SifApiInput identifies rows; DataLoaderUtil always sets ROWID_OBJECT.
 */
package com.valmeto.mdm.api.loader;

public enum InputType {
    AUTO,
    ROWID_OBJECT,
    SOURCE_CODE,
    ROWID_XREF,
    BOS_BY_VALUES
}
