/*
 * Common base type for the tokens the reader returns, with no state.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

class Token {
}
