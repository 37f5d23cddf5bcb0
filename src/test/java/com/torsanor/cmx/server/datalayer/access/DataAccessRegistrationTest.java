/*
 * Runs stand-alone initialization once. Each test then walks every static field of DataObjectType
 * or ExecutionObjectType whose type is the class itself, and builds one check per constant through
 * a new DataAccessManager. Constants named in UNREGISTERED must make the create call throw
 * DataAccessException. Every other constant must yield an object reporting its own type, or the
 * type given in REPORTED_TYPE. Checks are gathered and run through assertAll, so every failing
 * constant is reported, not just the first.
 */
package com.torsanor.cmx.server.datalayer.access;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.torsanor.cmx.server.Initialization;

/**
 * Resolves every data object type and execution object type through the registrations of
 * resources/cmxserver_internal.properties, the way DataAccessManager finds them at run time.
 */
class DataAccessRegistrationTest {

    /**
     * Types that no code loads, commits or executes, and for which the sources hold no director
     * or execution object class: they stay unregistered.
     */
    private static final Set<String> UNREGISTERED = new HashSet<String>(Arrays.asList(
        "TEST", "SESSION", "DATABASE_ROLE", "DATABASE_SECURITY", "PACKAGE_REL", "USER_ROLE_REL",
        "MAPPING_REL", "ROLE", "DATA_GROUP", "DATA_GROUP_REL", "OBJECT_ROLE", "USER_LOG", "PIPELINE",
        "PIPELINE_STEP", "PIPELINE_STEP_OUTPUT", "PIPELINE_GROUP", "MATCH_LIST", "MATCH_LIST_DETAIL",
        "MAPPING_HEADER", "MAPPING_SOURCE", "MAPPING_DESTINATION", "RELATIONSHIP_COMPONENT",
        "STRIP_TOOL_KIT", "STRIP_STRING", "MATCH_RULE_MTIP", "MATCH_LIST_TYPE", "MATCH_SET_LIST_DETAIL",
        "PIPELINE_FUNCTION_TYPE", "HM_PROFILE_ROLE_REL", "AUDIT_VERB",
        "execution:TEST", "execution:OLD_SET_CONSOLIDATION_IND", "execution:CREATE_CELL_OVERRIDE",
        "execution:CREATE_TABLE", "execution:CLEANSE_SIMULATION_ON_SQL_SERVER",
        "execution:CLEANSE_SIMULATION_ON_ORACLE", "execution:DELETE_STATE_TABLE_RECORDS",
        "execution:GET_CUSTOM_STATE", "execution:SET_CUSTOM_STATE"));

    /**
     * Execution objects whose class reports another type than the one it is registered for.
     */
    private static final Map<String, ExecutionObjectType> REPORTED_TYPE = new HashMap<String, ExecutionObjectType>();
    static {
        // Keys here are bare constant names without the "execution:" prefix used in UNREGISTERED;
        // for example DATA_TO_FILE must yield an object reporting EXECUTE_PROCEDURE.
        REPORTED_TYPE.put("DATA_TO_FILE", ExecutionObjectType.EXECUTE_PROCEDURE);
        REPORTED_TYPE.put("COPY_DATA", ExecutionObjectType.DELETE_BASEOBJECT_RECORD);
    }

    /**
     * Static and run once, before both tests, since both rely on the loaded registrations.
     */
    @BeforeAll
    static void loadInternalProperties() throws Exception {
        // Loads the "internal" section from the class path, as a stand-alone start does.
        Initialization.performInitializationForStandAlone();
    }

    @Test
    void everyDataObjectTypeResolvesToItsDirector() throws Exception {
        List<Executable> checks = new ArrayList<Executable>();
        // Each field is read with get(null), which works because constants() only returns static
        // fields.
        for (Field constant : constants(DataObjectType.class)) {
            DataObjectType type = (DataObjectType) constant.get(null);
            // Data object types are looked up by bare name and execution types with the
            // "execution:" prefix, so one set holds both kinds without a name clash such as TEST.
            if (UNREGISTERED.contains(constant.getName())) {
                // Each check builds its own DataAccessManager when assertAll runs it; type and
                // constant are fresh per iteration, so each lambda keeps its own constant.
                checks.add(() -> assertThrows(DataAccessException.class,
                    () -> new DataAccessManager().createDataObject(type), constant.getName()));
            } else {
                checks.add(() -> assertEquals(type, new DataAccessManager().createDataObject(type).getDataObjectType(),
                    constant.getName()));
            }
        }
        // assertAll runs every check and throws once with all failures together.
        assertAll(checks);
    }

    @Test
    void everyExecutionObjectTypeResolvesToItsExecutionObject() throws Exception {
        List<Executable> checks = new ArrayList<Executable>();
        for (Field constant : constants(ExecutionObjectType.class)) {
            ExecutionObjectType type = (ExecutionObjectType) constant.get(null);
            if (UNREGISTERED.contains("execution:" + constant.getName())) {
                checks.add(() -> assertThrows(DataAccessException.class,
                    () -> new DataAccessManager().createExecutionObject(type), constant.getName()));
            } else {
                // For COPY_DATA the expected type is DELETE_BASEOBJECT_RECORD; for a constant not
                // in the map it is the constant itself.
                ExecutionObjectType reported = REPORTED_TYPE.containsKey(constant.getName())
                    ? REPORTED_TYPE.get(constant.getName()) : type;
                checks.add(() -> assertSame(reported,
                    new DataAccessManager().createExecutionObject(type).getType(),
                    constant.getName()));
            }
        }
        assertAll(checks);
    }

    /**
     * Keeps the static fields whose declared type equals the class, so the constants of an enum
     * pass, while the enum's array field of values does not, its type being an array.
     */
    private static List<Field> constants(Class<?> typeClass) {
        List<Field> constants = new ArrayList<Field>();
        for (Field field : typeClass.getDeclaredFields()) {
            if (field.getType() == typeClass && Modifier.isStatic(field.getModifiers())) {
                constants.add(field);
            }
        }
        return constants;
    }
}
