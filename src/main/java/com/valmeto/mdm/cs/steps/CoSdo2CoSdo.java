package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class CoSdo2CoSdo extends Sdo2Sdo {

    public CoSdo2CoSdo(StepContext stepContext) {
        super(stepContext);
    }

    public CoSdo2CoSdo(StepContext stepContext, boolean skipNotSetInSource) {
        super(stepContext, skipNotSetInSource);
    }

    @Override
    public void reapply(DataObject from, DataObject to) throws StepException {
        // With a null side or an empty type path this goes straight to the plain SDO reapply.
        if (from != null && to != null) {
            List<String> path = CoSdoTypeHelper.getFullTypePath(from);
            if (!path.isEmpty()) {
                Element coElement = stepContext.getRepository().getCoElement(StringUtils.join(path, "."));
                //if the element is a reference then we have to check the foreign key value
                if (coElement instanceof Reference) {
                    Reference reference = (Reference) coElement;
                    //the child field is looked up by the parent column of the reference
                    Field field = StepHelper.getFieldByColumnUid(reference.getChild(), reference.getParentColumn());
                    // When the foreign key differs, the target is not updated in place: a new
                    // sibling is created in the same containment, the key field is copied and
                    // the rest of the source is reapplied to that new sibling.
                    if (!isFkValueTheSame(field, from, to)) {
                        //then new record (different from to) has to be created in containment dataObject
                        DataObject toContainer = to.getContainer();
                        Property toContainmentProperty = to.getContainmentProperty();
                        // Reassigning the local "to" only affects this method; the caller still
                        // holds the original object.
                        to = toContainer.createDataObject(toContainmentProperty);
                        //add the parentId value of the from to the to so we can change the to parentId later
                        to.set(field.getName(), from.get(field.getName()));
                        super.reapply(from, to);
                        return;
                    }
                }
            }
        }
        super.reapply(from, to);
    }

    private static boolean isFkValueTheSame(Field field, DataObject fromOne, DataObject toOne) {
        Object fromFkValue = fromOne.get(field.getName());
        Object toFkValue = toOne.get(field.getName());
        // Two null keys count as equal.
        return ObjectUtils.equals(fromFkValue, toFkValue);
    }

    /*
     * Finds key of a new data object
     */
    @Override
    protected ObjectKey getObjectKey(DataObject dataObject) {
        Type type = dataObject.getType();

        // Key sources are tried in a fixed order; a cross-reference type always keys by rowidXref,
        // even when it is unset.
        if (CoSdoTypeHelper.isXrefType(type)) {
            return rowidXrefKey(dataObject.getString("rowidXref"));
        } else if (dataObject.isSet("rowidObject")) {
            return rowidObjectKey(dataObject.getString("rowidObject"));
        } else if (dataObject.isSet("key/rowid")) {
            return rowidObjectKey(dataObject.getString("key/rowid"));
        } else if (dataObject.isSet("key/sourceKey")) {
            // A missing system name becomes "<default>", so "CRM" with source key "42" gives
            // "CRM/42" and no system with "42" gives "<default>/42".
            return pkSourceKey(dataObject.getString("key/systemName"), dataObject.getString("key/sourceKey"));
        } else if (CoSdoTypeHelper.isLinkType(type) && dataObject.isSet("rel")) {
            return rowidObjectKey(dataObject.getString("rel"));
        }
        // Null means no key could be derived from the object.
        return null;
    }

    /*
     * Builds a key from the rowidObject value (trimmed)
     */
    static ObjectKey rowidObjectKey(String rowidObject) {
        // Only rowidObject values are trimmed; e.g. "123   " and "123" give the same key.
        return new ObjectKey("rowidObject", rowidObject == null? null: rowidObject.trim());
    }

    /*
     * Builds a key from the rowidXref value
     */
    static ObjectKey rowidXrefKey(String rowidXref) {
        return new ObjectKey("rowidXref", rowidXref);
    }

    /*
     * Builds a key from the system name and the source key
     */
    static ObjectKey pkSourceKey(String systemName, String sourceKey) {
        return new ObjectKey("pkSource", Objects.toString(systemName, "<default>") + "/" + sourceKey);
    }
}
