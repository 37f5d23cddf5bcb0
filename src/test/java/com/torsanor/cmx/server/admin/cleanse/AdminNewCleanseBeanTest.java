/*
 * Registers a cleanse function library in the ORS through the bean fetched by name from the
 * in-memory JNDI, while holding the ORS write lock. A first save of a one-function library
 * succeeds. A second save under the same library name fails unless the overwrite flag is set, and
 * with the flag the saved library holds only the new function. Libraries are read back and
 * filtered by name to check the result.
 */
package com.torsanor.cmx.server.admin.cleanse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.Stateless;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.FunctionLibrary;
import com.quanotro.testsupport.InMemoryJndi;
import com.quanotro.testsupport.TestDatabases;
import com.torsanor.cmx.server.Initialization;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.admin.ServerLockHandler;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;

/**
 * Registers a cleanse function library in the ORS through the bean the environment report looks
 * up.
 */
class AdminNewCleanseBeanTest {

    /**
     * Both saved libraries share this name, so the second save collides with the first.
     */
    private static final String LIBRARY = "Text Trimming";

    private static ConnectionData ors;

    @BeforeAll
    static void hub() throws Exception {
        TestDatabases.start();
        Initialization.performInitializationWithMonitoring();
        ors = ReposDatabase.getDatabaseById(TestDatabases.ORS).getConnection();
        ors.setConnectedUser(ReposUser.getUser("admin"));
        InMemoryJndi.bind("java:app/quanotro-ejb/" + AdminNewCleanseBean.class.getAnnotation(Stateless.class).name()
                + "!" + AdminNewCleanse.class.getName(), new AdminNewCleanseBean());
    }

    @Test
    void registersALibraryAndOverwritesItOnlyWhenAsked() throws Exception {
        AdminNewCleanse cleanse = LocalEjbLookupFactory.getEjbLookup().lookup("AdminNewCleanseBean", AdminNewCleanse.class);
        ServerLockHandler lock = new ServerLockHandler();
        // A null result means the lock was granted to this console.
        assertNull(lock.acquireLock(ors, "127.0.0.1", "AdminNewCleanseBeanTest", 600000L));
        // The connection's write-lock flag is set in addition to the lock taken above.
        ors.setHasWriteLock(true);
        try {
            // The last argument is false, so this save does not ask to overwrite an existing
            // library.
            cleanse.saveCleanseLibrary(ors, library("Trim Spaces"), null, false);
            // Exactly one library has this name, and it holds only the one function.
            assertEquals(List.of(List.of("Trim Spaces")), functionsOfLibraries(cleanse));

            // A second library with the same name and overwrite left false is refused with a
            // ReposException.
            assertThrows(ReposException.class, () -> cleanse.saveCleanseLibrary(ors, library("Trim Tabs"), null, false));
            // With overwrite true the save goes through and replaces the library, so only "Trim
            // Tabs" remains, not both functions.
            cleanse.saveCleanseLibrary(ors, library("Trim Tabs"), null, true);
            assertEquals(List.of(List.of("Trim Tabs")), functionsOfLibraries(cleanse));
        } finally {
            // The flag and the lock are cleared even when an assertion fails.
            ors.setHasWriteLock(false);
            lock.releaseLock(ors, "127.0.0.1", "AdminNewCleanseBeanTest");
        }
    }

    /** A new user library of one regular expression function. */
    private static FunctionLibrary library(String functionName) {
        FunctionLibrary library = new FunctionLibrary();
        library.setName(LIBRARY);
        library.setTypeCode(FunctionLibrary.USER_LIBRARY);
        library.setDisplayIndicator(true);
        // Both the library and its function are marked new, so each call builds a library that has
        // not been saved before.
        library.setNew(true);
        Function function = new Function();
        function.setLibrary(library);
        function.setName(functionName);
        function.setTypeCode(Function.REGULAR_EXPRESSION_FUNCTION);
        // The pattern matches leading or trailing whitespace, and the empty target replaces what
        // it matches.
        function.setSourceRegexp("^\\s+|\\s+$");
        function.setTargetRegexp("");
        function.setNew(true);
        library.getFunctions().add(function);
        return library;
    }

    /** The function names of each library named LIBRARY. */
    private static List<List<String>> functionsOfLibraries(AdminNewCleanse cleanse) throws Exception {
        // Filtering by name ignores any other libraries in the ORS; one list per matching library
        // means a duplicate library would show as a second entry.
        List<FunctionLibrary> libraries = (List<FunctionLibrary>) cleanse.getCleanseLibraries(ors).getResultData();
        return libraries.stream().filter(l -> LIBRARY.equals(l.getName()))
                .map(l -> l.getFunctions().stream().map(Function::getName).collect(Collectors.toList()))
                .collect(Collectors.toList());
    }
}
