package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.ChangedObject;
import com.valmeto.mdm.sdo.co.base.HistoryEvent;
import com.valmeto.mdm.sdo.co.base.HistoryItemPager;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.util.ViewTransformUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.TypeHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Rewrites each history event's changed objects from composite-object level to view level; the
 * pager passed in is changed in place and returned.
 */
public class TransformBEHistoryEvents2View extends TransformationStep {

    private static final String ROWID_OBJECT        = "rowidObject";
    private static final Pattern ROWID_OBJECT_SUFFIX = Pattern.compile("_rowidObject$");

    private StepContext stepContext; 

    
    public TransformBEHistoryEvents2View(StepContext stepContext) {
        this.stepContext = stepContext;
    }
    
    /**
     * Class to track the correlation between a ChangedObject and the corresponding key in the VIEW
     */
    private static class ViewChange {
        private final ChangedObject changedObject;
        private final String vRowidFieldName;
        ViewChange (ChangedObject changedObject, String vRowidFieldName) {
           this.changedObject = changedObject;
           this.vRowidFieldName = vRowidFieldName;
        }
        ChangedObject getChangedObject() {
            return changedObject;
        }

        String rowidValue() {
            return changedObject.getKey().getRowid();
           
        }
        /**
         * The group root uses plain "rowid"; a nested field keeps its prefix, e.g.
         * "Party_rowidObject" becomes "Party_rowid". Only a trailing "_rowidObject" is replaced.
         */
        String rowidName() {
            return (isGroupRoot()) ? "rowid" : ROWID_OBJECT_SUFFIX.matcher(vRowidFieldName).replaceAll("_rowid");
        } 
        
        private boolean isGroupRoot() {
            return vRowidFieldName.equals(ROWID_OBJECT);
        }
    }
    
    /**
     * Transforms changedObjects from the base object level default (which is the root of the 
     * composite object) to the root of a view. We don't know what the root is in the current physical
     * structure, so we have to get it from the view config and navigate from there to the actual root.
     */
    public HistoryItemPager transform(String viewName, HistoryItemPager coHistoryPager) throws StepException {

        MrmRepository mrmRepository = stepContext.getMrmRepository();
        // Only the first view root found for the name is used; if none is found, next() throws
        // NoSuchElementException.
        ViewRoot viewRoot = mrmRepository.getViewConfig().findViewRootsByName(viewName).iterator().next();
        List<HistoryEvent> events = coHistoryPager.getEvent();
        
        for (HistoryEvent event : events) {
              
            // Built fresh for each event, so changes are never merged across events.
            Map<String,List<ViewChange>> viewNodeChanges = new HashMap<String, List<ViewChange>>();
            // separate each update into an update to a view node
            List<ChangedObject> changedCoObjects = event.getChangedObject();
            for (ChangedObject changedObject : changedCoObjects) {
                 
                 // check if the are actual changes at the base object level, that need to be translated to views changes
                 String cRowidObjectPath = changedObject.getName() + "." + ROWID_OBJECT;
                 String vRowidObjectPath = ViewTransformUtil.findViewPathForCOPath(mrmRepository, viewRoot, cRowidObjectPath);
                 if (vRowidObjectPath != null) {

                     // now we have a base object root - go to the corresponding view object root
                     vRowidObjectPath = ViewTransformUtil.findViewChildOneRowidObjectPath(mrmRepository,  vRowidObjectPath);
                     
                     // separate the SDO path into to short typename and attribute name
                     int lastIndexOf = vRowidObjectPath.lastIndexOf('.');
                     String changedViewName = vRowidObjectPath.substring(0, lastIndexOf);
                     String vRowidFieldName = vRowidObjectPath.substring(lastIndexOf + 1);
                     
                     // Several changed objects can fall under one view node; each one adds its own
                     // rowid field to that node's key.
                     getViewChanges(viewNodeChanges, changedViewName).add(new ViewChange(changedObject, vRowidFieldName));
                     
                 } else {
                     // the identified changedObject is not the root
                     // get the changed object in the view
                     String changedViewName = ViewTransformUtil.findViewPathForCOPath(mrmRepository, viewRoot, changedObject.getName());
                     // Non-root changes are keyed by the plain rowidObject field, so rowidName()
                     // gives "rowid" and the label is copied.
                     if (changedViewName != null) {
                         getViewChanges(viewNodeChanges, changedViewName).add(new ViewChange(changedObject, ROWID_OBJECT));
                     }
                 }
            }
            
                // now create for each change a corresponding changedObject on the view
                List<ChangedObject> changedViewObjects = getChangedObjectsForView(stepContext, viewNodeChanges);
                // Replaces the event's composite-level changes; events whose changes do not map
                // still get the list built from the map.
                event.setChangedObject(changedViewObjects);
        }
        
        return coHistoryPager;
    }

    /**
     * Builds one view-level ChangedObject per view node, keyed by the collected rowids.
     */
    private static List<ChangedObject> getChangedObjectsForView(StepContext stepContext,
            Map<String, List<ViewChange>> viewNodeChanges) {
        List<ChangedObject> changedViewObjects = new ArrayList<ChangedObject>();

        // The order follows HashMap iteration, so the output order of view changed objects is not
        // fixed.
        for (Map.Entry<String, List<ViewChange>> entry : viewNodeChanges.entrySet()) {
            ChangedObject viewChangedObject = (ChangedObject) stepContext.getRepository().getCoBaseTypes()
                    .create("ChangedObject");
            viewChangedObject.setName(entry.getKey());
            List<ViewChange> viewChanges = entry.getValue();
            
            // determine if we need a composite key or simple key 
            
            TypeHelper typeHelper = stepContext.getRepository().getHelperContext().getTypeHelper();
            DataObject viewKey;
            String typeName = entry.getKey()+ ".Key";
            // A view node that has its own generated Key type gets a composite key with one field
            // per rowid; otherwise the generic base Key is used.
            if (typeHelper.getType("urn:co-ors.informatica.mdm", typeName) != null) {
                 viewKey = stepContext.getRepository().getCoOrsTypes().createObject(typeName);
            } else {
                viewKey = stepContext.getRepository().getCsBaseTypes().createObject("Key");
            }

                // If two changes map to the same rowid field name, the later one overwrites the
                // earlier value. The label comes only from group-root changes, and the last one
                // wins.
                for (ViewChange viewChange : viewChanges) {
                    viewKey.setString(viewChange.rowidName(), viewChange.rowidValue());
                    if (viewChange.isGroupRoot()) {
                        viewChangedObject.setLabel(viewChange.getChangedObject().getLabel());
                    }
                    
                }
                viewChangedObject.setKey((Key) viewKey);
                changedViewObjects.add(viewChangedObject);
            
        }
        return changedViewObjects;
    }

    /**
     * Returns the list of changes for the given view node, creating it if absent.
     */
    private static Collection<ViewChange> getViewChanges(Map<String, List<ViewChange>> viewNodeChanges,
            String changedViewName) {
        // Lookup and insert are not atomic; the map is local to one event, so this is used
        // single-threaded.
        List<ViewChange> changedObjects = viewNodeChanges.get(changedViewName);
        if (null == changedObjects) {
            changedObjects = new ArrayList<ViewChange>();
            viewNodeChanges.put(changedViewName, changedObjects);
        }
        return changedObjects;
    }

}
