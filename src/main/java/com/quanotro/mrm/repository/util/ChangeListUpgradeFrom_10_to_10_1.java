/*
 * Upgrades a serialized change-list DOM to version 10.1 and returns a newly parsed document. Task
 * type and trigger elements are cut out of the input DOM and replaced by changes regenerated from
 * a task configuration built from their bodies. CO changes are replayed into a scratch repository,
 * and if the resulting CO config is at version 0 it is migrated and the changes are regenerated
 * and spliced back in. Finally every change whose object type appears in TYPE_ORDER is pulled out,
 * sorted by kind, type and depth, and appended at the end before the list is re-serialized.
 */
package com.quanotro.mrm.repository.util;

import static com.quanotro.sif.message.QuanotroObjectType.*;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskConfigurationElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TaskTypeElement;
import com.torsanor.cmx.server.datalayer.jaxb.taskconfig.TriggerElement;
import com.torsanor.cmx.server.datalayer.migration.UpgradeCOConfigToV1;
import com.torsanor.util.XmlUtil;
import com.quanotro.common.xml.dom.DOMPrettyPrinter;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.TaskConfig;
import com.quanotro.mrm.repository.beans.schema.XmlConfig;
import com.quanotro.mrm.repository.change.BasicChange;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.ReposComparator;
import com.quanotro.mrm.repository.change.RepositoryChanges;
import com.quanotro.mrm.repository.change.RepositoryObject;
import com.quanotro.mrm.repository.change.XMLChangeExecution;
import com.quanotro.mrm.repository.change.co.AddCOChildManyExecution;
import com.quanotro.mrm.repository.change.co.AddCOChildOneExecution;
import com.quanotro.mrm.repository.change.co.AddCOConfigExecution;
import com.quanotro.mrm.repository.change.co.AddCOFieldExecution;
import com.quanotro.mrm.repository.change.co.AddCOLookupExecution;
import com.quanotro.mrm.repository.change.co.AddCOReferenceOneExecution;
import com.quanotro.mrm.repository.change.co.AddCORootExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOChildManyExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOChildOneExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOConfigExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOFieldExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOLookupExecution;
import com.quanotro.mrm.repository.change.co.DeleteCOReferenceOneExecution;
import com.quanotro.mrm.repository.change.co.DeleteCORootExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOChildManyExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOChildOneExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOConfigExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOFieldExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOLookupExecution;
import com.quanotro.mrm.repository.change.co.ModifyCOReferenceOneExecution;
import com.quanotro.mrm.repository.change.co.ModifyCORootExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddTransformationConfig;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.xpath.XPathExpressionException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChangeListUpgradeFrom_10_to_10_1 {
    private static final Logger LOG = Logger.getLogger(ChangeListUpgradeFrom_10_to_10_1.class);
    /**
     * Keyed by each execution's change id; extractSomeConfigChanges replays only changes whose id
     * has an entry here.
     */
    private Map<String, XMLChangeExecution> changeExecutionMap = new HashMap<String, XMLChangeExecution>();
    /**
     * Types in the same inner list are not ordered against each other by their TYPE_ORDER
     * position; the comparator falls through to name depth instead.
     */
    private static final List<List<QuanotroObjectType>> TYPE_ORDER_EXCEPTIONS = Arrays.asList(
            Arrays.asList(QuanotroObjectType.CO_CHILD_MANY, QuanotroObjectType.CO_CHILD_ONE),
            Arrays.asList(QuanotroObjectType.VIEW_CHILD_MANY, QuanotroObjectType.VIEW_CHILD_ONE));
    /**
     * Serves both as the sort key for changes of the same kind and as the filter deciding which
     * changes extractChangesForReorder moves to the end of the list.
     */
    static final List<QuanotroObjectType> TYPE_ORDER = Arrays.asList(
            CO_CONFIGURATION,
            CO_ROOT_OBJECT, CO_LOOKUP_OBJECT, CO_CHILD_ONE, CO_CHILD_MANY, CO_RELATIONSHIP, CO_FIELD, CO_REFERENCE_ONE,
            VIEW_CONFIGURATION, VIEW_ROOT, VIEW_CHILD_MANY, VIEW_CHILD_ONE, VIEW_FIELD,
            META_DEPENDS_ON,
            SEARCHABLE_CO_CONFIGURATION, SEARCHABLE_ROOT, SEARCHABLE_CHILD, SEARCHABLE_FIELD,
            WRITE_CO_CONFIGURATION, WRITE_CO_ROOT, WRITE_CO_CHILD,
            TRANSFORMATION_CONFIGURATION, TRANSFORMATION_CO2VIEW, TRANSFORMATION_VIEW2CO,
            TRANSFORMATION_CO2CO, TRANSFORMATION_BE2XML, TRANSFORMATION_XML2BE, TRANSFORMATION_GROUP,
            TRANSFORMATION_TRANSFORMATION, TRANSFORMATION_INPUT, TRANSFORMATION_OUTPUT,
            TASK_CONFIGURATION, TASK_TYPE, TASK_TYPE_ROLE, TASK_TYPE_ENTITY, TASK_TEMPLATE, TASK_TRIGGER,
            TASK_TRIGGER_ROLE, TASK_TRIGGER_ENTITY, TASK_TRIGGER_EVENT, TASK_TRIGGER_WORKFLOW,
            EXTENSIONS_CONFIGURATION, EXT_WSDL, EXT_SOAP_SERVICE, EXT_DAAS_PROVIDER, EXT_EXTERNAL_CALL,
            COMPONENT_INSTANCE);

    /**
     * Registers add, modify and delete executions for the seven CO object kinds, 21 in all, so
     * only CO changes are replayed into the scratch repository during migration.
     */
    public ChangeListUpgradeFrom_10_to_10_1(){

        //CO
        addChangeExecution(new AddCOConfigExecution());
        addChangeExecution(new ModifyCOConfigExecution());
        addChangeExecution(new DeleteCOConfigExecution());
        addChangeExecution(new AddCORootExecution());
        addChangeExecution(new ModifyCORootExecution());
        addChangeExecution(new DeleteCORootExecution());
        addChangeExecution(new AddCOLookupExecution());
        addChangeExecution(new ModifyCOLookupExecution());
        addChangeExecution(new DeleteCOLookupExecution());
        addChangeExecution(new AddCOChildOneExecution());
        addChangeExecution(new ModifyCOChildOneExecution());
        addChangeExecution(new DeleteCOChildOneExecution());
        addChangeExecution(new AddCOChildManyExecution());
        addChangeExecution(new ModifyCOChildManyExecution());
        addChangeExecution(new DeleteCOChildManyExecution());
        addChangeExecution(new AddCOReferenceOneExecution());
        addChangeExecution(new ModifyCOReferenceOneExecution());
        addChangeExecution(new DeleteCOReferenceOneExecution());
        addChangeExecution(new AddCOFieldExecution());
        addChangeExecution(new ModifyCOFieldExecution());
        addChangeExecution(new DeleteCOFieldExecution());
    }

    /**
     * A later execution with the same change id replaces the earlier map entry.
     */
    private void addChangeExecution(XMLChangeExecution execution) {
        changeExecutionMap.put(execution.getChangeId(), execution);
    }

    /**
     * Mutates the passed document as well, because the version attribute is set and task elements
     * are removed before a new document is built.
     */
    Document upgrade(Document doc) throws Exception {
        LOG.info("upgrade change list from v 10 to 10.1");
        Element root = doc.getDocumentElement();
        // A document without a root element is returned as it was.
        if (root != null) {
            root.setAttribute("version", "10.1");
            // Must run before unmarshalling, because it removes the task type and trigger elements
            // from the DOM; otherwise the old task changes would be read in alongside their
            // regenerated replacements.
            Collection<BasicChange> taskChanges = upgradeTaskChanges(doc);
            ChangeList changeList = MetManagerXmlUtil.unmarshal(doc);
            List<Change> changes = changeList.getChanges();
            changes.addAll(taskChanges);
            LOG.debug("Number of changes before upgrade:" + changes.size());

            MrmRepository sourceRepository = new MrmRepository();
            // Replays the registered CO changes into the empty scratch repository, which builds up
            // its COConfig, and keeps the original changes keyed by object id.
            Map<String, BasicChange> originalCoChanges = extractSomeConfigChanges(changes, sourceRepository, changeExecutionMap);

            COConfig coConfig = sourceRepository.getCOConfig();
            // When no CO config was built or it is not at version 0, the original CO changes stay
            // as they are.
            if (coConfig != null && coConfig.getVersion() == 0) {
                // The migration rewrites the CO config's stored XML in place, and the repository
                // is then diffed again to regenerate matching changes.
                migrateCoConfig(coConfig);
                Map<String, BasicChange> newCoChanges = newCoConfigChanges(sourceRepository);
                // Removals are the original ids absent from the regenerated set, e.g. original {A,
                // B} and new {B, C} give {A}; B keeps its original change object.
                Map<String, BasicChange> removeChanges = new HashMap<String, BasicChange>(originalCoChanges);
                removeChanges.keySet().removeAll(newCoChanges.keySet());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Changes to be removed from change list:");
                    for (Map.Entry<String, BasicChange> entry : removeChanges.entrySet()) {
                        LOG.debug(entry.getValue().getChangeId() + " " + entry.getValue().getId());
                    }
                }
                // Additions are the regenerated ids that had no original change; with the example
                // above, this gives {C}.
                Map<String, BasicChange> addChanges = new HashMap<String, BasicChange>(newCoChanges);
                addChanges.keySet().removeAll(originalCoChanges.keySet());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Changes to be added to change list:");
                    for (Map.Entry<String, BasicChange> entry : addChanges.entrySet()) {
                        LOG.debug(entry.getValue().getChangeId() + " " + entry.getValue().getId());
                    }
                }
                replaceChanges(changes, removeChanges, addChanges);
            }
            List<BasicChange> allBesChanges = extractChangesForReorder(changes);
            sortBesChanges(allBesChanges);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Re-sorted CO/CS changes");
                for (BasicChange allBesChange : allBesChanges) {
                    LOG.debug(allBesChange.getChangeId() + "  " + allBesChange.getId());
                }
            }
            changes.addAll(allBesChanges);
            LOG.debug("Number of changes after upgrade:" + changes.size());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(baos, "utf-8");
            MetManagerXmlUtil.toXml(writer, changeList);
            // Closing flushes the writer's buffered characters into the byte stream; without it,
            // toByteArray could return truncated XML.
            writer.close();

            // Reparsing the JAXB output gives the caller a DOM that reflects the rebuilt
            // ChangeList instead of the edited input.
            DocumentBuilderFactory xmlDocFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder xmlDocBuilder = xmlDocFactory.newDocumentBuilder();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
            return xmlDocBuilder.parse(inputStream);
        }
        return doc;
    }

    /**
     * A new Schema is built from the classpath XSD on every call, once for each parsed body.
     */
    private static Schema getTaskConfigSchema() throws SAXException {
        SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        return schemaFactory.newSchema(XmlConfig.class.getResource("/xsd/task-configuration.xsd"));
    }

    /**
     * With the schema set, a body that fails validation makes unmarshal throw instead of returning
     * a partial element.
     */
    private static TaskTypeElement createTaskTypeElement(String taskTypeBody) throws JAXBException, SAXException {
        Unmarshaller unmarshaller = TaskConfig.JAXB_CONTEXT.createUnmarshaller();
        unmarshaller.setSchema(getTaskConfigSchema());
        @SuppressWarnings("unchecked")
        JAXBElement<TaskTypeElement> jaxbElement = (JAXBElement<TaskTypeElement>) unmarshaller.unmarshal(new ByteArrayInputStream(taskTypeBody.getBytes()));
        return jaxbElement.getValue();
    }

    private static TriggerElement createTriggerElement(String triggerBody) throws JAXBException, SAXException {
        Unmarshaller unmarshaller = TaskConfig.JAXB_CONTEXT.createUnmarshaller();
        unmarshaller.setSchema(getTaskConfigSchema());
        @SuppressWarnings("unchecked")
        JAXBElement<TriggerElement> jaxbElement = (JAXBElement<TriggerElement>) unmarshaller.unmarshal(new ByteArrayInputStream(triggerBody.getBytes()));
        return jaxbElement.getValue();
    }

    /**
     * Returns regenerated task changes and leaves the DOM without the consumed task elements; an
     * empty list is returned for a root-less document.
     */
    private Collection<BasicChange> upgradeTaskChanges(Document doc) throws Exception {
        Element root = doc.getDocumentElement();
        if (root != null) {
            TaskConfigurationElement taskConfigurationElement = new TaskConfigurationElement();
            // Add elements are processed before modify elements into the same configuration
            // element; the ids returned for add elements are not used.
            taskTypesChanges(root, taskConfigurationElement, "//changes/addTaskType");
            // ids of modified types/triggers: their regenerated "add" change is skipped
            Set<String> addTaskTypeIds = taskTypesChanges(root, taskConfigurationElement, "//changes/modifyTaskType");
            taskTriggerChanges(root, taskConfigurationElement, "//changes/addTaskTrigger");
            Set<String> addTriggerIds = taskTriggerChanges(root, taskConfigurationElement, "//changes/modifyTaskTrigger");
            // The configuration is loaded into a fresh repository so that newCoConfigChanges can
            // generate changes from it.
            TaskConfig taskConfig = new TaskConfig();
            taskConfig.loadConfig(taskConfigurationElement);
            MrmRepository mrmRepository = new MrmRepository();
            mrmRepository.addCoCsConfig(taskConfig);
            Map<String, BasicChange> coChanges = newCoConfigChanges(mrmRepository);
            Collection<BasicChange> changes = new ArrayList<BasicChange>();
            for (BasicChange change : coChanges.values()) {
                // Change ids are compared exactly, and object ids are matched against the id
                // attributes collected from the modify elements.
                boolean dontAddTaskType = change.getChangeId().equals("addTaskType") && addTaskTypeIds.contains(change.getId());
                boolean dontAddTaskTrigger = change.getChangeId().equals("addTaskTrigger") && addTriggerIds.contains(change.getId());
                // The generated task configuration change is always dropped; only changes for its
                // contents are kept.
                boolean dontAddTaskConfig = change.getChangeId().equals("addTaskConfig");
                if (!(dontAddTaskType || dontAddTaskTrigger || dontAddTaskConfig)) {
                    changes.add(change);
                }
            }
            return changes;
        }
        return Collections.emptyList();
    }

    /**
     * Same flow as taskTypesChanges, but for trigger bodies: each matched element is parsed, named
     * from its "name" child, added to the configuration and removed from the DOM.
     */
    private Set<String> taskTriggerChanges(Element root, TaskConfigurationElement taskConfigurationElement, String expr) throws JAXBException, SAXException {
        Set<String> ids = new HashSet<String>();
        NodeList addTaskTriggers = MetManagerXmlUtil.findElements(root, expr);
        for (int i=0; i<addTaskTriggers.getLength(); ++i){
            Element addTaskTrigger = (Element) addTaskTriggers.item(i);
            String bodyText = XmlUtil.getChildElementText(addTaskTrigger, "body");
            TriggerElement triggerElement = createTriggerElement(bodyText);
            // The name comes from the wrapping change element and overrides whatever the parsed
            // body carries.
            triggerElement.setName(XmlUtil.getChildElementText(addTaskTrigger, "name"));
            taskConfigurationElement.getTrigger().add(triggerElement);
            Node parentNode = addTaskTrigger.getParentNode();
            ids.add(addTaskTrigger.getAttribute("id"));
            // The id is recorded before the element is detached from its parent, so later JAXB
            // reads of the document no longer see it.
            parentNode.removeChild(addTaskTrigger);
        }
        return ids;
    }

    /**
     * Each matched element needs a "body" child holding a task type fragment that is valid against
     * the XSD; otherwise the unmarshal throws and the whole upgrade fails.
     */
    private Set<String> taskTypesChanges(Element root, TaskConfigurationElement taskConfigurationElement, String expr) throws JAXBException, SAXException {
        Set<String> ids = new HashSet<String>();
        NodeList addTaskTypes = MetManagerXmlUtil.findElements(root, expr);
        for (int i=0; i<addTaskTypes.getLength(); ++i){
            Element addTaskType = (Element) addTaskTypes.item(i);
            String bodyText = XmlUtil.getChildElementText(addTaskType, "body");
            TaskTypeElement taskTypeElement = createTaskTypeElement(bodyText);
            taskTypeElement.setName(XmlUtil.getChildElementText(addTaskType, "name"));
            taskConfigurationElement.getTaskType().add(taskTypeElement);
            Node parentNode = addTaskType.getParentNode();
            ids.add(addTaskType.getAttribute("id"));
            parentNode.removeChild(addTaskType);
        }
        return ids;
    }

    /**
     * Round-trips the config's stored bytes through a DOM so UpgradeCOConfigToV1 can rewrite them,
     * then stores the pretty-printed result back on the same data object.
     */
    private static void migrateCoConfig(COConfig coConfig) throws DataAccessException, XPathExpressionException {
        // Generates the config's data object from the config before its bytes are read.
        coConfig.generateConfig();
        ReposCoCsConfigDataObject dataObject = coConfig.getDataObject();
        Document document = DOMUtil.createDocument(dataObject.getData());
        document = new UpgradeCOConfigToV1().upgrade(document);
        String xml = DOMPrettyPrinter.writeToString(document, false, true);
        dataObject.setData(xml.getBytes());
        coConfig.setDataObject(dataObject);
    }

    /**
     * Sorts in place; Collections.sort is stable, so changes that compare equal keep their
     * relative order from the change list.
     */
    static void sortBesChanges(List<BasicChange> allBesChanges) {
        Collections.sort(allBesChanges,
            new Comparator<BasicChange>() {
                @Override
                public int compare(BasicChange o1, BasicChange o2) {
                    // Kind decides first: every add sorts before any modify, then delete, then
                    // order, then anything else.
                    int amd1 = amdIndex(o1.getChangeId());
                    int amd2 = amdIndex(o2.getChangeId());
                    if (amd1 != amd2) {
                        return Integer.valueOf(amd1).compareTo(amd2);
                    }
                    // Within the same kind, the object type's TYPE_ORDER position decides, e.g.
                    // addCORoot comes before addCOField.
                    QuanotroObjectType type1 = QuanotroObjectType.getQuanotroObjectType(o1.getId());
                    QuanotroObjectType type2 = QuanotroObjectType.getQuanotroObjectType(o2.getId());
                    // Types in an exception group skip the position comparison, so a CO_CHILD_ONE
                    // and a CO_CHILD_MANY are ordered only by depth.
                    if (!isException(type1, type2)) {
                        int typeIndex1 = TYPE_ORDER.indexOf(type1);
                        int typeIndex2 = TYPE_ORDER.indexOf(type2);
                        if (typeIndex1 != typeIndex2) {
                            return Integer.valueOf(typeIndex1).compareTo(typeIndex2);
                        }
                    }
                    // Depth is the number of name segments in the id, so a shallower object sorts
                    // ahead of a nested one of the same rank.
                    int length1 = QuanotroObjectType.getQuanotroObjectNameSegments(o1.getId()).length;
                    int length2 = QuanotroObjectType.getQuanotroObjectNameSegments(o2.getId()).length;
                    return Integer.valueOf(length1).compareTo(length2);
                }

                private boolean isException(QuanotroObjectType type1, QuanotroObjectType type2) {
                    for (List<QuanotroObjectType> exception : TYPE_ORDER_EXCEPTIONS) {
                        if (exception.contains(type1) && exception.contains(type2)) {
                            return true;
                        }
                    }
                    return false;
                }

                // Classifies by prefix only, e.g. "modifyCOField" gives 1 and a change id with
                // none of the four prefixes gives 4.
                private int amdIndex(String changeId1) {
                    if (changeId1.startsWith("add")) {
                        return 0;
                    } else if (changeId1.startsWith("modify")) {
                        return 1;
                    } else if (changeId1.startsWith("delete")) {
                        return 2;
                    } else if (changeId1.startsWith("order")) {
                        return 3;
                    } else {
                        return 4;
                    }
                }
            });
    }

    /**
     * Removes matching changes from the given list through its iterator and returns them in their
     * original order; changes that are not BasicChange are never moved.
     */
    static List<BasicChange> extractChangesForReorder(List<Change> changes) {
        // Id prefixes that may need rewriting against the parent's type before their type can be
        // resolved.
        Set<String> wrongTypes = Collections.unmodifiableSet(new HashSet<String> () {
            private static final long serialVersionUID = 1L;

        {
            add("CS_INPUT");
            add("CS_OUTPUT");
        }});
        List<BasicChange> allBesChanges = new ArrayList<BasicChange>();
        Iterator<Change> iterator = changes.iterator();
        while (iterator.hasNext()) {
            Change next = iterator.next();
            if (next instanceof BasicChange) {
                BasicChange basicChange = (BasicChange) next;
                // May rewrite the change's id as a side effect before the type test.
                QuanotroObjectType quanotroObjectType = getTypeAndConvertIfNeeded(basicChange, wrongTypes);
                if (TYPE_ORDER.contains(quanotroObjectType)) {
                    allBesChanges.add(basicChange);
                    iterator.remove();
                }
            }
        }
        return allBesChanges;
    }

    /**
     * An id is rewritten only when its type resolves to the dummy type and its first dot-separated
     * segment is CS_INPUT or CS_OUTPUT; otherwise the looked-up type is returned untouched.
     */
    private static QuanotroObjectType getTypeAndConvertIfNeeded(BasicChange basicChange, Set<String> wrongTypes) {
        String id = basicChange.getId();
        QuanotroObjectType quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(id);
        String[] idElements = id.split("\\.");
        if (QuanotroObjectType.DUMMY_QUANOTRO_OBJECT_TYPE.equals(quanotroObjectType) && wrongTypes.contains(idElements[0])) {
            String convertedId = convertId(id, basicChange.getParentId());
            // A null converted id leaves the change and its dummy type unchanged, and the
            // TYPE_ORDER test then decides whether it is moved.
            if (convertedId != null) {
                basicChange.setId(convertedId);
                quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(convertedId);
            }
        }
        return quanotroObjectType;
    }

    /**
     * The new type name is the parent's type name plus a suffix taken from the old prefix, e.g.
     * parent type name P with id "CS_INPUT.x" gives "P_INPUT" and a uid made from "x".
     */
    private static String convertId(String id, String parentId) {
        String parentIdType = QuanotroObjectType.getQuanotroObjectType(parentId).getTypeName();
        String[] idElements = id.split("\\.");
        // Any first segment not containing "_INPUT" gets "_OUTPUT", which covers CS_OUTPUT.
        String convertedTypeName = parentIdType + ((idElements[0].contains("_INPUT"))? "_INPUT" : "_OUTPUT");
        QuanotroObjectType convertedType = QuanotroObjectType.valueOf(convertedTypeName);
        // A type name that resolves to the dummy type yields null, so the caller keeps the
        // original id.
        if (QuanotroObjectType.DUMMY_QUANOTRO_OBJECT_TYPE.equals(convertedType)) {
            return null;
        } else {
            return convertedType.makeUid(idElements[1]);
        }
    }

    /**
     * Each removed change is replaced in place by the added changes nested under it, and leftover
     * additions are appended at the end.
     */
    static void replaceChanges(List<Change> changes, Map<String, BasicChange> removeChanges, Map<String, BasicChange> addChanges) {
        Map<Change, List<BasicChange>> replacements = new HashMap<Change, List<BasicChange>>();
        for (Map.Entry<String, BasicChange> entry : removeChanges.entrySet()) {
            String objectUid = entry.getKey();
            List<BasicChange> list = new ArrayList<BasicChange>();
            String quanotroObjectName = QuanotroObjectType.getQuanotroObjectName(objectUid);
            // Matching added changes are removed from addChanges, so each addition is claimed by
            // at most one removed change, the first one in hash-map order whose object name
            // prefixes it.
            Iterator<BasicChange> iterator = addChanges.values().iterator();
            while (iterator.hasNext()) {
                BasicChange basicChange = iterator.next();
                if (QuanotroObjectType.getQuanotroObjectName(basicChange.getId()).startsWith(quanotroObjectName)) {
                    list.add(basicChange);
                    iterator.remove();
                }
            }
            // A removed change with no matching additions maps to an empty list, so it is simply
            // deleted.
            replacements.put(entry.getValue(), list);            
        }
        for (Map.Entry<Change, List<BasicChange>> entry : replacements.entrySet()) {
            // The removed change must be in the list; in upgrade this holds because removals come
            // from the changes extracted from that list.
            int i = changes.indexOf(entry.getKey());
            changes.remove(i);
            // Inserting at the old index keeps the replacements where the removed change stood
            // relative to the other changes.
            changes.addAll(i, entry.getValue());
        }
        changes.addAll(addChanges.values());
    }

    /**
     * Diffs the given repository against a freshly built one and turns each differing object into
     * a change keyed by object id; a later change with the same id overwrites the earlier one.
     */
    static Map<String, BasicChange> newCoConfigChanges(MrmRepository sourceRepository) {
        MrmRepository targetRepository = new MrmRepository();
        RepositoryChanges repositoryChanges = new ReposComparator().compare(sourceRepository, targetRepository);
        Map<String, BasicChange> newCoChanges = new HashMap<String, BasicChange>();
        List<String> uids = new ArrayList<String>();
        for (RepositoryObject repositoryObject : repositoryChanges.getDifference()) {
            // Each difference's global uid is converted to a string key and looked up again below
            // to get the object passed to the generator.
            uids.add(GlobalUidUtil.toString(repositoryObject.getGlobalUid()));
        }
        ChangeListGenerator changeListGenerator = new ChangeListGenerator();
        for (String uid : uids){
            RepositoryObject obj = repositoryChanges.getRepositoryObjectByGlobalUid(uid);
            // Uids that the lookup cannot resolve are skipped, as are generated changes that are
            // not BasicChange.
            if (obj != null) {
                Change change = changeListGenerator.createChange(obj, sourceRepository, targetRepository);
                if (change instanceof BasicChange) {
                    BasicChange basicChange = (BasicChange) change;
                    newCoChanges.put(basicChange.getId(), basicChange);
                }
            }
        }
        return newCoChanges;
    }

    /**
     * Replays changes in list order into the given repository and returns those replayed, keyed by
     * object id; for a repeated id all changes are applied but only the last one is kept.
     */
    static Map<String, BasicChange> extractSomeConfigChanges(List<Change> changes, MrmRepository sourceRepository, Map<String, XMLChangeExecution> allowedChanges) {
        // The execution context is given placeholder connection data, and the changes are applied
        // only to the in-memory repository.
        FakeConnectionData connectionData = new FakeConnectionData();
        ExecutionContext executionContext = new ExecutionContext(connectionData, sourceRepository);
        Map<String, BasicChange> originalCoChanges = new HashMap<String, BasicChange>();
        for (Change change : changes) {
            String changeId = change.getChangeId();
            XMLChangeExecution changeExecution = allowedChanges.get(changeId);
            if (changeExecution != null) {
                // The cast assumes every change whose id is registered in allowedChanges is a
                // BasicChange.
                BasicChange basicChange = (BasicChange) change;
                // Transformation config additions are forced to version 0 before they are recorded
                // and applied.
                if (change instanceof AddTransformationConfig) {
                    ((AddTransformationConfig) change).setProperty("version", 0);
                }
                originalCoChanges.put(basicChange.getId(), basicChange);
                // Applying each change in turn builds the repository state that upgrade later
                // reads its COConfig from.
                changeExecution.applyToRepository(executionContext, basicChange);
            }
        }
        return originalCoChanges;
    }

}
