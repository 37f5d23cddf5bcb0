/*
 * Supplies the SQL selects that build the block table and read each row type of one block.
 */
package com.valmeto.mdm.batch.extractbvtversions;

interface ExtractBVTVersionsExecutionMode {

	String getSelectForBlockTableCTAS();

	String getSelectForBoRowsOfBlock();

	String getSelectForCtlRowsOfBlock();

	String getSelectForXrefRowsOfBlock();

	String getSelectForVxrRowsOfBlock();

}
