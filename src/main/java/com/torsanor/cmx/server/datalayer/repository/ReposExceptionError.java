/*
 * Defines a closed set of repository error kinds, each holding a readable message; ReposException
 * keeps one of them and uses its message as the exception text, and callers test which kind
 * occurred with equals against these constants.
 */
package com.torsanor.cmx.server.datalayer.repository;

import java.io.Serializable;

public class ReposExceptionError implements Serializable {

    /**
     * The constructor is private, so these four constants are the only instances made here, apart
     * from copies made by deserialization.
     */
    public static final ReposExceptionError CANNOT_DELETE_DUE_TO_DEPENDENCIES = new ReposExceptionError ("Cannot delete due to dependencies.");
    public static final ReposExceptionError DATABASE_CONNECT_FAILURE = new ReposExceptionError ("Unable to connect to database due to connect failure.");
    public static final ReposExceptionError EXISTING_MATCH_COLUMN_CONFLICTS_WITH_FOREIGN_KEY = new ReposExceptionError ("There is an existing match column that conflicts with the auto-generated foreign key match column.");
    public static final ReposExceptionError UNIQUE_CONSTRAINT_VIOLATION = new ReposExceptionError ("The column contains non-unique data.");
    
    private String exceptionErrorMessage;
    
    private ReposExceptionError (String exceptionErrorMessage) {
        this.exceptionErrorMessage = exceptionErrorMessage;
    }
    
    @Override
    public boolean equals (Object obj) {
        // Matches on message text rather than identity, so a deserialized copy still equals its
        // constant.
        if (obj instanceof ReposExceptionError) {
            return ((ReposExceptionError)obj).exceptionErrorMessage.equals (this.exceptionErrorMessage) ? true : false;
        } else {
            return false;            
        }

    }

    public String getExceptionErrorMessage() {
        return exceptionErrorMessage;
    }
    
    

}
