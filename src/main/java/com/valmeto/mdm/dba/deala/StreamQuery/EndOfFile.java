/*
 * Shared end-of-input token, so the parser can test for it by identity.
 */
package com.valmeto.mdm.dba.deala.StreamQuery;

class EndOfFile extends Token
{
    static final EndOfFile	EOF	= new EndOfFile();
}
