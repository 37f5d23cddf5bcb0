/*
 * Gives a row's validation verdict, its downgrade percentage and whether it keeps minimum trust.
 */
package com.valmeto.mdm.trust;

import com.valmeto.mdm.dba.deala.Row;

public interface RowValidator<T extends Row> {
	
	boolean isValid(T row);
	
	int getDowngradePersentage(T row);
	
	boolean keepMinimumTrust(T row);

}
