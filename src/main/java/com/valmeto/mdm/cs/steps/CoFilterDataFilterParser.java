/*
 * Declares a parser that turns a filter expression and its parameters into SQL with bind values.
 * Each setter returns a parser, so table type, case handling, bind use, alias and hub states can
 * be set in a chain before parse.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.TableType;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.Set;

public interface CoFilterDataFilterParser {
	CoFilterDataFilterParser setTableType(TableType tableType);
    
    CoFilterDataFilterParser setCaseInsensitive(boolean caseInsensitive);

    CoFilterDataFilterParser setUseBinds(boolean useBinds);
    
    CoFilterDataFilterParser setAlias(String alias);
    
    CoFilterDataFilterParser setHubStateIndicators(Set<HubStateIndicator> hubStateIndicators);

    SqlWithBinds parse(final String filter, Simple params) throws StepException;
}
