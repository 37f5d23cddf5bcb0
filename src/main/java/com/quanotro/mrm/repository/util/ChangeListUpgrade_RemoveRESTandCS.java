/*
 * Strips every REST and CS change element from a change list by tag name, using ChangeRemover.
 * That covers the add, delete and modify actions for each part, plus the two CS execute ordering
 * actions.
 */
package com.quanotro.mrm.repository.util;

import org.w3c.dom.Document;

class ChangeListUpgrade_RemoveRESTandCS {
    static Document upgrade(Document doc) throws Exception {
        // Each name gets its own removal pass over the whole document, so order does not matter,
        // and a name with no matching element removes nothing. The same document object is
        // returned.
        return ChangeRemover.remove(doc, 
                "addRestConfig",
                "addRestErrorHandler",
                "addRestParser",
                "addRestProcessor",
                "addRestRequest",
                "addRestWriter",

                "deleteRestConfig",
                "deleteRestErrorHandler",
                "deleteRestParser",
                "deleteRestProcessor",
                "deleteRestRequest",
                "deleteRestWriter",
                
                "modifyRestConfig",
                "modifyRestErrorHandler",
                "modifyRestParser",
                "modifyRestProcessor",
                "modifyRestRequest",
                "modifyRestWriter",

                
                "addCSConfig",
                "addCSExceptionHandler",
                "addCSExecute",
                "addCSInput",
                "addCSOutput",
                "addCSParameter",
                "addCSParameterDefinition",
                "addCSService",
                "addCSStep",
                
                "deleteCSConfig",
                "deleteCSExceptionHandler",
                "deleteCSExecute",
                "deleteCSInput",
                "deleteCSOutput",
                "deleteCSParameter",
                "deleteCSParameterDefinition",
                "deleteCSService",
                "deleteCSStep",
                
                "modifyCSConfig",
                "modifyCSExceptionHandler",
                "modifyCSExecute",
                "modifyCSInput",
                "modifyCSOutput",
                "modifyCSParameter",
                "modifyCSParameterDefinition",
                "modifyCSService",
                "modifyCSStep",
                
                "orderCSExecute",
                "orderCSExecuteExecution"
                );
    }
}
