/*
 * Converts a change-list XML document from the 10.1 layout to the 10.2 layout and returns the
 * converted document. The constructor fills a map of XML change executions keyed by change id, and
 * upgrade() hands that map, the parsed changes and a 10.1-aware repository to helpers of the
 * 10.0-to-10.1 upgrader. When the repository's transformation config is still at version 0, it is
 * migrated, and the change list is brought in line with the resulting config changes by removing
 * and adding entries. Afterwards the CO/CS changes are re-sorted and appended, and the list is
 * written to XML and parsed again. Search-field changes then get a default language and the root
 * is stamped "10.2". The nested repository subclass resolves transformation object uids by walking
 * mapping, group, transformation and input/output names.
 */
package com.quanotro.mrm.repository.util;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposCoCsConfigDataObject;
import com.torsanor.cmx.server.datalayer.migration.UpgradeTransformationsConfigToV1;
import com.torsanor.util.XmlUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.xml.dom.DOMPrettyPrinter;
import com.quanotro.common.xml.dom.DOMUtil;
import com.quanotro.mrm.repository.beans.changes.Change;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.CO2CO;
import com.quanotro.mrm.repository.beans.schema.CO2View;
import com.quanotro.mrm.repository.beans.schema.COConfig;
import com.quanotro.mrm.repository.beans.schema.CVGroup;
import com.quanotro.mrm.repository.beans.schema.CVInput;
import com.quanotro.mrm.repository.beans.schema.CVMapping;
import com.quanotro.mrm.repository.beans.schema.CVOutput;
import com.quanotro.mrm.repository.beans.schema.CVTransformation;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.TransformationConfig;
import com.quanotro.mrm.repository.beans.schema.View2CO;
import com.quanotro.mrm.repository.beans.schema.ViewConfig;
import com.quanotro.mrm.repository.change.BasicChange;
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
import com.quanotro.mrm.repository.change.coview.AddViewChildManyExecution;
import com.quanotro.mrm.repository.change.coview.AddViewChildOneExecution;
import com.quanotro.mrm.repository.change.coview.AddViewConfigExecution;
import com.quanotro.mrm.repository.change.coview.AddViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.AddViewRootExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewChildManyExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewChildOneExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewConfigExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.DeleteViewRootExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewChildManyExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewChildOneExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewConfigExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewFieldExecution;
import com.quanotro.mrm.repository.change.coview.ModifyViewRootExecution;
import com.quanotro.mrm.repository.change.coview.OrderViewChildExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddBE2XMLExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCO2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCO2ViewExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVGroupExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVInputExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVOutputExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddCVTransformationExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddTransformationConfigExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddView2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.AddXML2BEExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteBE2XMLExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCO2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCO2ViewExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVGroupExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVInputExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVOutputExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteCVTransformationExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteTransformationConfigExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteView2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.DeleteXML2BEExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyBE2XMLExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCO2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCO2ViewExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVGroupExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVInputExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVOutputExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyCVTransformationExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyTransformationConfigExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyView2COExecution;
import com.quanotro.mrm.repository.change.coview.transform.ModifyXML2BEExecution;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ChangeListUpgradeFrom_10_1_to_10_2 {
    /**
     * Shared with the nested repository class, which logs uids whose object type cannot be
     * resolved.
     */
    private static final Logger LOG = Logger.getLogger(ChangeListUpgradeFrom_10_1_to_10_2.class);

    /**
     * Need to put ENGLISH  into 'language' field if it is absent
     */
    private static final String LANGUAGE = "language";
    /**
     * Text of the language element appended by initEmptyLanguageForSearchField when an
     * addSearchableField change has no language or only a blank one.
     */
    private static final String DEFAULT_LANGUAGE = "ENGLISH";


    /**
     * Lookup of executions by the id each one reports from getChangeId; upgrade passes it to the
     * config-change extraction helper. Because it is a HashMap filled with put, a later
     * registration with the same id replaces an earlier one.
     */
    private Map<String, XMLChangeExecution> changeExecutionMap = new HashMap<String, XMLChangeExecution>();

    /**
     * Input document given to the constructor; upgrade replaces it with a freshly parsed document
     * when a root element exists, so after upgrade it no longer refers to the caller's original.
     */
    Document doc;

    /**
     * Every registration must happen here, before upgrade runs, because the extraction helper can
     * only handle change ids present in the map at that moment.
     */
    public ChangeListUpgradeFrom_10_1_to_10_2(Document doc) {
        this.doc = doc;

        // Each group of three registers the add, modify and delete execution for one kind of CO
        // configuration object, from the config itself down to fields.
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

        // Executions for the transformation config and its mappings, groups, transformations,
        // inputs and outputs; these cover the objects that the nested repository resolves by uid.
        addChangeExecution(new AddTransformationConfigExecution());
        addChangeExecution(new ModifyTransformationConfigExecution());
        addChangeExecution(new DeleteTransformationConfigExecution());

        addChangeExecution(new AddView2COExecution());
        addChangeExecution(new ModifyView2COExecution());
        addChangeExecution(new DeleteView2COExecution());

        addChangeExecution(new AddCO2ViewExecution());
        addChangeExecution(new ModifyCO2ViewExecution());
        addChangeExecution(new DeleteCO2ViewExecution());

        addChangeExecution(new AddCO2COExecution());
        addChangeExecution(new ModifyCO2COExecution());
        addChangeExecution(new DeleteCO2COExecution());

        addChangeExecution(new AddBE2XMLExecution());
        addChangeExecution(new ModifyBE2XMLExecution());
        addChangeExecution(new DeleteBE2XMLExecution());

        addChangeExecution(new AddXML2BEExecution());
        addChangeExecution(new ModifyXML2BEExecution());
        addChangeExecution(new DeleteXML2BEExecution());

        addChangeExecution(new AddCVTransformationExecution());
        addChangeExecution(new ModifyCVTransformationExecution());
        addChangeExecution(new DeleteCVTransformationExecution());

        addChangeExecution(new AddCVGroupExecution());
        addChangeExecution(new ModifyCVGroupExecution());
        addChangeExecution(new DeleteCVGroupExecution());

        addChangeExecution(new AddCVInputExecution());
        addChangeExecution(new ModifyCVInputExecution());
        addChangeExecution(new DeleteCVInputExecution());

        addChangeExecution(new AddCVOutputExecution());
        addChangeExecution(new ModifyCVOutputExecution());
        addChangeExecution(new DeleteCVOutputExecution());

        // Executions for view configuration objects, following the same add, modify and delete
        // grouping as the CO objects above.
        addChangeExecution(new AddViewConfigExecution());
        addChangeExecution(new ModifyViewConfigExecution());
        addChangeExecution(new DeleteViewConfigExecution());

        addChangeExecution(new AddViewRootExecution());
        addChangeExecution(new ModifyViewRootExecution());
        addChangeExecution(new DeleteViewRootExecution());

        addChangeExecution(new AddViewChildOneExecution());
        addChangeExecution(new ModifyViewChildOneExecution());
        addChangeExecution(new DeleteViewChildOneExecution());

        addChangeExecution(new AddViewChildManyExecution());
        addChangeExecution(new ModifyViewChildManyExecution());
        addChangeExecution(new DeleteViewChildManyExecution());

        addChangeExecution(new AddViewFieldExecution());
        addChangeExecution(new ModifyViewFieldExecution());
        addChangeExecution(new DeleteViewFieldExecution());

        // Reordering of view children has a single execution with no add or delete counterpart.
        addChangeExecution(new OrderViewChildExecution());
    }

    /**
     * Registers under the execution's own change id, which must match the id used by the change
     * entries in the list.
     */
    private void addChangeExecution(XMLChangeExecution execution) {
        changeExecutionMap.put(execution.getChangeId(), execution);
    }

    /**
     * Returns the document unchanged when it has no root element; otherwise returns a new document
     * built from the re-serialized change list. Throws IllegalArgumentException before any
     * conversion if CV group modify or delete changes occur in a list whose listType is not
     * "creation".
     */
    Document upgrade() throws Exception {
        LOG.info("upgrade change list from v 10.1 to 10.2");

        Element root = doc.getDocumentElement();
        if (root != null) {

            // An absent listType attribute does not equal "creation", so such a list is handled as
            // non-creation.
            String listType = root.getAttribute("listType");
            boolean creation = StringUtils.equals(listType, "creation");

            // getElementsByTagName searches all descendants, so a modifyCVGroup or deleteCVGroup
            // anywhere below the root counts; addCVGroup changes do not trigger the check.
            boolean hasGroupChanges = root.getElementsByTagName("modifyCVGroup").getLength() > 0 ||
                    root.getElementsByTagName("deleteCVGroup").getLength() > 0;

            if (hasGroupChanges && !creation) {
                throw new IllegalArgumentException("Can't migrate CV Group changes in non-creation change list. Recreate changelist.");
            }

            // Later steps edit the list returned by getChanges, and changeList is the object
            // written back to XML at the end.
            ChangeList changeList = MetManagerXmlUtil.unmarshal(doc);

            List<Change> changes = changeList.getChanges();

            LOG.debug("Number of changes before upgrade:" + changes.size());

            // The 10.1 subclass is used so that transformation objects named in change uids are
            // looked up by the 10.1 name paths handled in MrmRepository_10_1.
            MrmRepository sourceRepository = new ChangeListUpgradeFrom_10_1_to_10_2.MrmRepository_10_1();

            // The key sets of this map are compared below with the keys produced after migration;
            // only keys decide whether a change is kept, removed or added.
            Map<String, BasicChange> originalCoChanges = ChangeListUpgradeFrom_10_to_10_1.extractSomeConfigChanges(changes, sourceRepository, changeExecutionMap);

            TransformationConfig transformationConfig = sourceRepository.getTransformationConfig();

            // Migration runs only when a transformation config exists and its version is 0;
            // otherwise no changes are removed or added and only the re-sorting below applies.
            if (transformationConfig != null && transformationConfig.getVersion() == 0) {
                migrateTransformationConfig(transformationConfig, sourceRepository.getCOConfig(), sourceRepository.getViewConfig());

                // Config changes derived from the repository after migration, keyed the same way
                // as originalCoChanges so the two key sets can be compared.
                Map<String, BasicChange> newCoChanges = ChangeListUpgradeFrom_10_to_10_1.newCoConfigChanges(sourceRepository);

                // Changes whose keys exist only in the original set are removed. For example,
                // original keys {A, B} and new keys {B, C} give removals {A}; B stays as the
                // original change.
                Map<String, BasicChange> removeChanges = new HashMap<String, BasicChange>(originalCoChanges);
                removeChanges.keySet().removeAll(newCoChanges.keySet());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Changes to be removed from change list:");
                    for (Map.Entry<String, BasicChange> entry : removeChanges.entrySet()) {
                        LOG.debug(entry.getValue().getChangeId() + " " + entry.getValue().getId());
                    }
                }

                // Mirror of the removal set: new keys missing from the original set are added, so
                // with the example above the additions are {C}.
                Map<String, BasicChange> addChanges = new HashMap<String, BasicChange>(newCoChanges);
                addChanges.keySet().removeAll(originalCoChanges.keySet());

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Changes to be added to change list:");
                    for (Map.Entry<String, BasicChange> entry : addChanges.entrySet()) {
                        LOG.debug(entry.getValue().getChangeId() + " " + entry.getValue().getId());
                    }
                }

                ChangeListUpgradeFrom_10_to_10_1.replaceChanges(changes, removeChanges, addChanges);
            }

            // The extracted CO/CS changes are sorted by the helper and then appended to the end of
            // changes by addAll below.
            List<BasicChange> allBesChanges = ChangeListUpgradeFrom_10_to_10_1.extractChangesForReorder(changes);
            ChangeListUpgradeFrom_10_to_10_1.sortBesChanges(allBesChanges);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Re-sorted CO/CS changes");
                for (BasicChange allBesChange : allBesChanges) {
                    LOG.debug(allBesChange.getChangeId() + "  " + allBesChange.getId());
                }
            }
            changes.addAll(allBesChanges);

            LOG.debug("Number of changes after upgrade:" + changes.size());

            // The bean list is written out as UTF-8 bytes so it can be parsed back into a DOM,
            // which the language fix and the version attribute work on.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            OutputStreamWriter writer = new OutputStreamWriter(baos, "utf-8");
            MetManagerXmlUtil.toXml(writer, changeList);

            // Closing the writer flushes its encoder into baos; without it the byte array read
            // next could be missing the end of the XML.
            writer.close();

            // A default factory is used for the re-parse; its builder is not namespace aware
            // unless configured otherwise.
            DocumentBuilderFactory xmlDocFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder xmlDocBuilder = xmlDocFactory.newDocumentBuilder();

            ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
            // From here on doc is the re-parsed document, and both the language fix and the
            // version stamp apply to it rather than to the caller's original.
            doc = xmlDocBuilder.parse(inputStream);

            // The language fix runs on the DOM after serialization, so it also covers
            // addSearchableField changes that came through the bean round trip. The version
            // attribute is set last, once the content is converted.
            initEmptyLanguageForSearchField(doc);
            doc.getDocumentElement().setAttribute("version", "10.2");

        }

        return doc;
    }

    /**
     * Rewrites the transformation config's stored XML through UpgradeTransformationsConfigToV1 and
     * stores the result back on the same data object. The CO and view configs are passed in
     * because that upgrader receives them along with the document.
     */
    private void migrateTransformationConfig(TransformationConfig transformationConfig,
            COConfig coConfig, ViewConfig viewConfig) throws DataAccessException, XPathExpressionException {

        // generateConfig runs before the data object is read, so the bytes parsed below are the
        // ones available after generation.
        transformationConfig.generateConfig();
        ReposCoCsConfigDataObject dataObject = transformationConfig.getDataObject();


        // The stored bytes are parsed into a DOM because the V1 upgrader takes and returns a
        // Document.
        Document document = DOMUtil.createDocument(dataObject.getData());
        document = (new UpgradeTransformationsConfigToV1(coConfig, viewConfig)).upgrade(document);

        String s = DOMPrettyPrinter.writeToString(document, false, true);

        // The charset is named explicitly, so the stored bytes are UTF-8 regardless of the
        // platform default encoding.
        dataObject.setData(s.getBytes(Charset.forName("UTF-8")));
        // The data object is set back on the config after its bytes are replaced, so the config
        // holds the upgraded XML.
        transformationConfig.setDataObject(dataObject);

    }

    /**
     * Add 'English' language to 'add search field' change.
     * @param doc a document to change
     */
    private static void initEmptyLanguageForSearchField(Document doc) {
        // The XPath starts with //, so it matches addSearchableField elements under any changes
        // element in the document, not only directly under the root.
        NodeList addSearchableFields = MetManagerXmlUtil.findElements(doc.getDocumentElement(), "//changes/addSearchableField");
        for (int i = 0; i < addSearchableFields.getLength(); i++) {
            Element addSField = (Element) addSearchableFields.item(i);
            Element childElement = XmlUtil.getXmlElement(addSField, LANGUAGE);

            // A language element that exists but holds only whitespace counts as missing; it is
            // left in place and a second language element with the default text is appended.
            if (childElement == null || StringUtils.isBlank(childElement.getTextContent())) {
                XmlUtil.appendChildElement(addSField, LANGUAGE, DEFAULT_LANGUAGE);
            }
        }
    }


    /**
     * Repository used as the source while upgrading: transformation uids of types that exist in
     * 10.1 are resolved against the current transformation config, and any other type goes to the
     * base lookup. Unknown uids yield null instead of an exception.
     */
    static class MrmRepository_10_1 extends MrmRepository {
        @Override
        public QuanotroObjectProvider findObjectByQuanotroObjectUid(String uid) {
            QuanotroObjectType quanotroObjectType;
            try {
                // An unknown type raises SipRuntimeException; it is logged and null is returned,
                // so callers must handle a missing object.
                quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(uid);
            } catch (SipRuntimeException e) {
                LOG.error("object type not found for: " + uid);
                LOG.debug(e.getMessage(), e);
                return null;
            }
            QuanotroObjectProvider sop = null;
            // The CO-to-view, view-to-CO and CO-to-CO mappings are found by the whole object name
            // in the uid, with no segment splitting.
            if (QuanotroObjectType.TRANSFORMATION_CO2VIEW.equals(quanotroObjectType)) {
                sop = getTransformationConfig().findCo2View(QuanotroObjectType.getQuanotroObjectName(uid));
            } else if (QuanotroObjectType.TRANSFORMATION_VIEW2CO.equals(quanotroObjectType)) {
                sop = getTransformationConfig().findView2Co(QuanotroObjectType.getQuanotroObjectName(uid));
            }
            else if (QuanotroObjectType.TRANSFORMATION_CO2CO.equals(quanotroObjectType)) {
                sop = getTransformationConfig().findCo2Co(QuanotroObjectType.getQuanotroObjectName(uid));
            }
            else if (QuanotroObjectType.TRANSFORMATION_GROUP.equals(quanotroObjectType)) {
                // A group uid has two name segments: the mapping name and the group's source. For
                // example, segments "M" and "G" select the mapping that getName reports as "M",
                // then the group whose source is "G".
                String mappingName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
                String groupName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
                // Every child of the transformation config is cast to CVMapping, so the loop
                // expects the config's children to be mappings only.
                Collection<Object> mappings = getTransformationConfig().getChildObjects();
                for (Object mapping : mappings) {
                    CVMapping<?> cvMapping= (CVMapping) mapping;
                    if (mappingName.equals(getName(cvMapping))) {
                        CVGroup cvGroup = cvMapping.findGroupBySource(groupName);
                        // The search stops at the first mapping that has the named group; a
                        // mapping with the right name but no such group is passed over.
                        if (cvGroup != null) {
                            sop  = cvGroup;
                            break;
                        }
                    }
                }
            } else if (QuanotroObjectType.TRANSFORMATION_TRANSFORMATION.equals(quanotroObjectType)) {
                // A transformation uid adds a third segment, the transformation name inside the
                // group.
                String mappingName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
                String groupName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
                String transName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 2);
                Collection<Object> mappings = getTransformationConfig().getChildObjects();
                for (Object mapping : mappings) {
                    CVMapping<?> cvMapping= (CVMapping) mapping;
                    if (mappingName.equals(getName(cvMapping))) {
                        CVGroup cvGroup = cvMapping.findGroupBySource(groupName);
                        if (cvGroup != null) {
                            List<CVTransformation> transformations = cvGroup.getTransformations();
                            for (CVTransformation transformation : transformations) {
                                // The break ends only the transformation loop; the mapping loop
                                // keeps running, so if a later mapping also matches name and
                                // group, its transformation replaces sop.
                                if (transName.equals(transformation.getName())) {
                                    sop  = transformation;
                                    break;
                                }
                            }
                        }
                    }
                }
            } else if (QuanotroObjectType.TRANSFORMATION_INPUT.equals(quanotroObjectType)) {
                // An input uid has four segments: mapping, group source, transformation and input
                // name, matched level by level in that order.
                String mappingName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
                String groupName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
                String transName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 2);
                String inputName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 3);
                Collection<Object> mappings = getTransformationConfig().getChildObjects();
                for (Object mapping : mappings) {
                    CVMapping<?> cvMapping= (CVMapping) mapping;
                    if (mappingName.equals(getName(cvMapping))) {
                        CVGroup cvGroup = cvMapping.findGroupBySource(groupName);
                        if (cvGroup != null) {
                            List<CVTransformation> transformations = cvGroup.getTransformations();
                            for (CVTransformation transformation : transformations) {
                                if (transName.equals(transformation.getName())) {
                                    for (CVInput input : transformation.getInputList()) {
                                        // The break leaves only the input loop, so as with
                                        // transformations a later matching transformation or
                                        // mapping can overwrite sop.
                                        if (input.getName().equals(inputName)){
                                            sop = input;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (QuanotroObjectType.TRANSFORMATION_OUTPUT.equals(quanotroObjectType)) {
                // Output uids follow the same four-segment path as inputs but search the
                // transformation's output list.
                String mappingName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 0);
                String groupName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 1);
                String transName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 2);
                String outputName = QuanotroObjectType.getQuanotroObjectNameSegment(uid, 3);
                Collection<Object> mappings = getTransformationConfig().getChildObjects();
                for (Object mapping : mappings) {
                    CVMapping<?> cvMapping= (CVMapping) mapping;
                    if (mappingName.equals(getName(cvMapping))) {
                        CVGroup cvGroup = cvMapping.findGroupBySource(groupName);
                        if (cvGroup != null) {
                            List<CVTransformation> transformations = cvGroup.getTransformations();
                            for (CVTransformation transformation : transformations) {
                                if (transName.equals(transformation.getName())) {
                                    for (CVOutput output : transformation.getOutputList()) {
                                        if (output.getName().equals(outputName)){
                                            sop = output;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // All object types not handled above, such as CO and view objects, use the base
                // repository's lookup.
                sop = super.findObjectByQuanotroObjectUid(uid);
            }

            return sop;
        }

        /**
         * Returns the name a uid uses for a mapping: the CO for CO-to-CO mappings, the view for
         * both CO-to-view and view-to-CO mappings, and the mapping's own name for any other type.
         * A CO2View mapping for view "V" therefore matches the first segment "V", whatever its own
         * name is.
         */
        private String getName(CVMapping<?> cvMapping) {
            if (cvMapping instanceof CO2CO) {
                return ((CO2CO) cvMapping).getCo();
            }
            if (cvMapping instanceof CO2View) {
                return ((CO2View) cvMapping).getView();
            }
            if (cvMapping instanceof View2CO) {
                return ((View2CO) cvMapping).getView();
            }

            return cvMapping.getName();
        }
    }
}
