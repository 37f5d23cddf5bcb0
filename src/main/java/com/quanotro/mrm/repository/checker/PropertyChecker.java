package com.quanotro.mrm.repository.checker;

import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.introspection.Property;
import com.quanotro.mrm.repository.introspection.PropertyUtil;
import com.quanotro.mrm.repository.util.GlobalId;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class checks dependencies among objects whenever it is being added or modified.
 */

public class PropertyChecker {

    /**
     * Shared logger for the dispatcher.
     */
    private static final Logger g_log = Logger.getLogger(PropertyChecker.class);

    /**
     * Maps an object type name to its checker; filled once when the class loads and only read
     * afterwards.
     */
    private static Map<String, Object> map = new HashMap<String, Object>();

    // add checker
    static {
        map.put("BaseObject", new BaseObjectChecker());
        map.put("MatchColumnProxy", new MatchColumnChecker());
        map.put("ValidationRuleColumn", new ValidationRuleColumnChecker());
        map.put("SysColTrust", new ColumnTrustChecker());
        map.put("Package", new PackageChecker());
        map.put("packageColumn", new PackageColumnChecker());

        // There are several column types for column checks.
        map.put("boColumn", new BaseObjectColumnChecker());
        map.put("doColumn", new BaseObjectColumnChecker());
        map.put("Query", new QueryChecker());
        map.put("CleanseMappingProxy", new MappingChecker());
        map.put("CleanseFunctionLibrary", new CleanseLibraryChecker());

        map.put("stColumn", new StagingTableColumnChecker());
        map.put("ltColumn", new LandingTableColumnChecker());
        
        map.put("StagingTable", new StagingTableChecker());
        
        map.put("HmNodeObject", new HmChecker());
    }

    /**
     * This method allows the callers to check if the property can be modified
     * by the property. If a dependency is volated, a message will be returned.
     * Otherwise, a null.
     * 
     * @param repos
     * @param obj
     * @param props -
     *            properties being changed, include new parent id.
     * @param type -
     *            type of the object being changed.
     * @return ChangeError that contains message and action ID
     */
    public static ChangeError canModify(MrmRepository repos, Object obj, Property[] props, String type) {
        // The property array is turned into a map so both variants share one path.
        return canModify(repos, obj, PropertyUtil.toMap(props), type);
    }

    /**
     * This method allows the callers to check if the property can be modified
     * by the property. If a dependency is volated, a message will be returned.
     * Otherwise, a null. This is a variant of canModify() method which is takes propertyMap
     * instead of Property array.
     * 
     * @param repos
     * @param obj
     * @param props - properties being changed, include new parent id.
     * @param type - type of the object being changed.
     * @return ChangeError that contains message and action ID
     */
    public static ChangeError canModify(MrmRepository repos, Object obj, Map<String, Object> props, String type) {
        Checker checker = (Checker) map.get(type);
        // Types with no checker are always allowed.
        if (checker == null) {
            return null;
        }
        return checker.canModify(repos, obj, props);
    }

    /**
     * This method allows the callers to check if the property can be added by
     * the property.
     * 
     * @param repos
     * @param props -
     *            properties.
     * @param type -
     *            type of the object being added.
     * @return ChangeError that contains message and action ID
     */
    public static ChangeError canAdd(MrmRepository repos, Property[] props, String[] uid, String type) {
        Checker checker = (Checker) map.get(type);
        if (checker != null) {
            // The uid array is wrapped as a global id so checkers can walk up to parent objects.
            return checker.canAdd(repos, PropertyUtil.toMap(props), new GlobalId(uid), type);
        }
        return null;
    }

    /**
     * This method allows the callers to check if the property can be added by
     * the property. This is a variant of canAdd(..) method which is takes propertyMap
     * instead of Property array.
     * 
     * @param repos
     * @param props -
     *            properties.
     * @param type -
     *            type of the object being added.
     * @return ChangeError that contains message and action ID
     */
    public static ChangeError canAdd(MrmRepository repos, Map<String, Object> props, String[] uid, String type) {
        Checker checker = (Checker) map.get(type);
        if (checker != null) {
            return checker.canAdd(repos, props, new GlobalId(uid), type);
        }
        return null;
    }
}
