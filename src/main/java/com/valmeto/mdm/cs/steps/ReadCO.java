/*
 * Reads one composite object according to a tree of filter nodes. read stores the params in the
 * shared ReadCOHelper and sets a COContext for the root name. When the root belongs to a hierarchy
 * relationship, read checks READ permission on that hierarchy. It then validates the whole filter
 * tree and builds a record provider. Finally it either converts the filter into a new object or
 * enriches a preloaded one, and wraps the result in an SDO object of the root's type. During
 * validation, XREF, MATCH and HISTORY nodes are turned into content-metadata entries on their
 * parent. The COContext is cleared in a finally block on every exit.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.cs.util.RecordProviderFactory;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.COHierarchy;
import com.quanotro.mrm.repository.beans.schema.COHierarchyRelationship;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;

import commonj.sdo.DataObject;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Get composite object by id/coRootFilter
 *
 */
public class ReadCO
{
    /**
     * Content-metadata names; of these, this class handles only XREF, MATCH and HISTORY, as pseudo
     * child nodes in correctFilterNode.
     */
    public static final String META_XREF = "XREF";
    public static final String META_PENDING_XREF = "PENDING_XREF";
    public static final String META_DELETED_XREF = "DELETED_XREF";
    public static final String META_HISTORY = "HISTORY";
    public static final String META_XREF_HISTORY = "XREF_HISTORY";
    public static final String META_XREF_ORIGIN = "XREF_ORIGIN";
    public static final String DEFAULT_PAGE_SIZE = "defaultPageSize";
    public static final String META_BVT = "BVT";
    public static final String META_TRUST = "TRUST";
    public static final String META_XREF_TRUST = "XREF_TRUST";
    public static final String META_CONTRIBUTING_XREF = "CONTRIBUTING_XREF";
    public static final String META_MATCH = "MATCH";
    public static final String META_PENDING_PROTECTED = "PENDING_PROTECTED";
    public static final String ROWID_OBJECT = "ROWID_OBJECT";

    /**
     * One helper per instance, and it receives the params of each read, so successive reads on one
     * ReadCO share its state; setReadCOHelper can replace it.
     */
    private ReadCOHelper readCOHelper = new ReadCOHelper();

    private StepContext stepContext;
    /**
     * Passed to every record provider that createRecordProvider builds, as its SQL security-filter
     * flag.
     */
    private boolean securityFilterEnabled;

    /**
     * Constructs ReadCO step.
     *
     * @param stepContext - step context.
     */
    public ReadCO(StepContext stepContext) {
        // The security filter is on by default.
        this(stepContext, true);
    }

    /**
     * Constructs ReadCO step.
     *
     * @param stepContext - step context.
     * @param securityFilterEnabled - apply security filter or not
     */
    public ReadCO(StepContext stepContext, boolean securityFilterEnabled) {
        this.stepContext = stepContext;
        this.securityFilterEnabled = securityFilterEnabled;
    }

    /**
     * Check co filter
     *
     * @param coFilter - co filter parameters.
     * @param stepContext - step context.
     * @throws StepException
     */
    private static void validateCoFilter(CoFilter coFilter, StepContext stepContext, int defaultPageSize) throws StepException
    {
        // The root node must name a known Simple element and carry a key, otherwise SIP-50103 or
        // SIP-50102 is thrown; the rest of the tree is then checked recursively.
        CoFilterNode object = coFilter.getObject();
        Simple simple = (Simple) stepContext.getRepository().getCoElement(object.getName());
        if(simple == null)
        {
            throw new StepException("SIP-50103", new Object[]{object.getName()});
        }
        if(object.getKey() == null)
        {
            throw new StepException("SIP-50102", new Object[]{simple.getName()});
        }
        validateFilterNode(stepContext, object, simple, defaultPageSize);
    }

    private static boolean hasKeyOrOne2One(CoFilterNode object) {
        // && binds tighter than ||, so this is true for a node with a key, or for a node whose
        // pager asks for exactly one record; with no key, recordsToReturn 1 gives true and 2 gives
        // false.
        return  object.getKey() != null ||
                object.getPager() != null &&
                        object.getPager().getRecordsToReturn() == 1;
    }

    private static void correctFilterNode(Map<String, List<CoFilterNode>> filterNodeMap, CoFilterNode parentNode)
    {
        // XREF, MATCH and HISTORY pseudo nodes are removed from the map so they are not later
        // reported as unknown children. Each such name is appended to the parent's own
        // content-metadata list when the matching ReadCoMetadataHelper check on that list returns
        // false, so the filter node itself is modified.
        List contentMetadata = parentNode.getContentMetadata();
        List<CoFilterNode> xrefNode = filterNodeMap.remove(META_XREF);
        if (xrefNode!= null && !ReadCoMetadataHelper.shouldAddXref(contentMetadata))
        {
            contentMetadata.add(META_XREF);
        }
        List<CoFilterNode> matchNode = filterNodeMap.remove(META_MATCH);
        if (matchNode != null && !ReadCoMetadataHelper.shouldAddMatch(contentMetadata))
        {
            contentMetadata.add(META_MATCH);
        }
        List<CoFilterNode> historyNode = filterNodeMap.remove(META_HISTORY);
        if (historyNode != null && !ReadCoMetadataHelper.shouldAddBoHistory(contentMetadata))
        {
            contentMetadata.add(META_HISTORY);
        }
    }

    private static void validateFilterNode(StepContext stepContext, CoFilterNode parentNode, Element parent, int defaultPageSize) throws StepException
    {
        // Child nodes are grouped by name, and every name that matches a child of a composite is
        // removed from the map. Whatever remains is unknown and fails with SIP-50104, listing the
        // names comma-joined with the parent's full name.
        Map<String, List<CoFilterNode>> filterNodeMap = ReadCOHelper.toMap(parentNode);

        correctFilterNode(filterNodeMap, parentNode);

        if(parent instanceof Composite)
        {
            Composite composite = (Composite)parent;
            parentNode.getKey();

            Collection<Constrained> children = composite.getChildren();

            for(Constrained constrained : children)
            {
                List<CoFilterNode> filterNodes = filterNodeMap.remove(constrained.getName());

                if(filterNodes != null)
                {
                    for(CoFilterNode childNode : filterNodes)
                    {
                        if(parent instanceof Constrained)
                        {
                            Key childKey = childNode.getKey();
                            // A keyed child under a many-valued parent is rejected with SIP-50102
                            // unless the parent node has a key or a one-record pager, so a keyed
                            // child can only be selected under a parent that names a single
                            // record.
                            if(childKey != null && ((Constrained) parent).isMany() && !ReadCO.hasKeyOrOne2One(parentNode))
                            {
                                throw new StepException("SIP-50102", new Object[]{parent.getFullName()});
                            }
                        }
                        // Reference nodes are checked against the referenced element, so their
                        // children are matched to that element's children, not to the reference
                        // itself.
                        if(constrained instanceof Reference)
                            validateFilterNode(stepContext, childNode, ((Reference)constrained).getReferenced(), defaultPageSize);
                        else
                            validateFilterNode(stepContext, childNode, constrained, defaultPageSize);
                    }

                }
            }

        }
        if(!filterNodeMap.isEmpty())
            throw new StepException("SIP-50104", new Object[]{StringUtils.join(filterNodeMap.keySet(), ","), parent.getFullName()});
        // The pager is checked only after all children have been validated.
        validatePager(stepContext, parentNode, defaultPageSize);
    }

    private static void validatePager(StepContext stepContext, CoFilterNode filterNode, int defaultPageSize) throws StepException
    {
        // All three counts must be at least 1. Without a search token only the first page may be
        // asked for, so firstRecord 3 fails with SIP-50106. With a token, asking for a total fails
        // with SIP-50109.
        PagerWrapper pager = CoFilterHelper.getPager(stepContext, filterNode, defaultPageSize);
        if(pager.getFirstRecord() < 1)
            throw new StepException("SIP-50107", new Object[]{filterNode.getName()});
        if(pager.getRecordsToReturn() < 1)
            throw new StepException("SIP-50108", new Object[]{filterNode.getName()});
        if(pager.getDefaultPageSize() < 1)
            throw new StepException("SIP-50110", new Object[]{"defaultPageSize"});
        if(pager.getSearchToken() == null)
        {
            if(pager.getFirstRecord() > 1)
                throw new StepException("SIP-50106", new Object[]{filterNode.getName()});
        } else
        if(pager.isReturnTotal())
            throw new StepException("SIP-50109", new Object[]{filterNode.getName()});
    }

    /**
     * Get composite object by recordKey/coRootFilter
     *
     *  Example1: Get by recordKey
     *  {
     *      "RecordKey": {
     *          "srcKey": "ASSUMED_EXTERNAL",
     *          "rowId": "2"
     *      },
     *      "CoRootFilter": {
     *          "object": {
     *              "name": "Person",
     *              "key": {},
     *              "nodes": [
     *                  {
     *                      "name": "Name1"
     *                  }
     *              ]
     *          }
     *      }
     * }
     *
     * Example 2: Get by filter
     *
     * {
     *     "CoRootFilter": {
     *         "object": {
     *             "name": "Person",
     *             "nodes": [
     *                 {
     *                     "name": "XRef",
     *                     "key": {
     *                         "srcKey": ["ASSUMED_EXTERNAL"]
     *                     }
     *                 },
     *                 {
     *                     "name": "Name",
     *                     "key": {
     *                         "rowId": "22"
     *                     }
     *                     "nodes": [
     *                         {
     *                             "name": "Name1",
     *                             "key": {
     *                                 "rowId": "2"
     *                             }
     *                         }
     *                     ]
     *                 },
     *                 {
     *                     "name": "Name",
     *                     "key": {
     *                         "fkColumnValues": {
     *                             "item": [
     *                                 {
     *                                     "columnName": "Bloombeg",
     *                                     "columnValue": "55"
     *                                 }
     *                             ]
     *                         }
     *                     },
     *                     "nodes": [
     *                         {
     *                             "name": "Name2",
     *                             "key": {
     *                              "...": "..."
     *                             }
     *                         }
     *                     ]
     *                 }
     *             ]
     *         }
     *     }
     * }
     *
     * @param readCOParams read composite object parameters.
     * @return CompositeObjectBase - composite object
     * @throws StepException - in case of error during step execution
     */
    public CompositeObjectBase read(ReadCOParams readCOParams) throws StepException {
        // The result is always the wrapper built by the private read, cast to CompositeObjectBase.
        return (CompositeObjectBase) read(stepContext, readCOParams);
    }

    private DataObject read(StepContext stepContext, ReadCOParams params) throws StepException
    {
        // The helper receives the params before any other step, so both the convert and the enrich
        // paths see this call's params.
        readCOHelper.setReadCOParams(params);
        CoFilter coFilter = params.getCoFilter();
        CoFilterNode filterNode = coFilter.getObject();
        String coRootName = filterNode.getName();
        try {
            // For hierarchies
            COContext.setContext(new COContext(coRootName));
            // Check if hierarchy is readable and thrown exception if not
            Optional<COHierarchy> hierarchy = stepContext.getMrmRepository()
                    .getCOConfig()
                    .findAnyRelationship(coRootName)
                    .filter(r -> r instanceof COHierarchyRelationship)
                    .map(r -> (COHierarchyRelationship) r)
                    .map(XmlObject::getParent);
            if (hierarchy.isPresent()) // find hierarchy
            {
                COHierarchy coHierarchy = hierarchy.get();
                // Only a COHierarchyRelationship counts, and its parent is the hierarchy checked.
                // The resource uid combines the ORS id with the hierarchy's uid, and a denial
                // throws the unchecked SipRuntimeException SIP-55602 rather than a StepException.
                String resourceUid = SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(),
                        QuanotroObjectType.CO_HIERARCHY.makeUid(coHierarchy.getName()));
                SecureResource resource = new SecureResource(resourceUid);
                AuthorizationDecision decision = stepContext.getAuthorizationDecision(resource, PrivilegeType.READ);
                if (!decision.isAllowed()) {
                    throw new SipRuntimeException("SIP-55602",
                            (Object) coHierarchy.getName(), (Object) null);
                }
            }

            // Validation runs after the permission check, and it can append metadata entries to
            // filter nodes before any records are read.
            validateCoFilter(coFilter, stepContext, params.getDefaultPageSize());

            RecordProvider recordProvider = createRecordProvider(stepContext, params);

            // Without a preloaded object the filter tree is converted into a new object; otherwise
            // the preloaded object is enriched using the same provider.
            DataObject rootObject = params.getPreLoaded() == null ?
                    readCOHelper.convertFilterToCo(stepContext, params.isReadSystemFields(), filterNode, null, recordProvider):
                    readCOHelper.enrich(stepContext, params.isReadSystemFields(), filterNode, params.getPreLoaded(), recordProvider);

            // The root object is set under a property named after the root, inside a new object of
            // the root's type.
            DataObject coObject = stepContext.getRepository().getCoOrsTypes().createObject(coRootName);
            coObject.set(coRootName, rootObject);

            return coObject;
        }
        finally {
            // Clearing here means a failed permission check or validation does not leave the
            // context set.
            COContext.clearContext();
        }


    }

    /**
     * create recordProvider to get records for the composite object
     * @param stepContext step context
     * @param params read object parameters
     * @return the record provider
     * @throws StepException
     */
    public RecordProvider createRecordProvider(StepContext stepContext, ReadCOParams params) throws StepException
    {
        // The loader gets the MRM repository through the helper and the history date from params.
        // The factory picks the provider type from params, and the instance's security-filter flag
        // is applied to the provider.
        DataLoaderHelper dataLoaderHelper = new DataLoaderHelper(stepContext);
        dataLoaderHelper.setMrmRepository(readCOHelper.getMrmRepository(stepContext));

        dataLoaderHelper.setHistoryDate(params.getHistoryDate());

        RecordProvider recordProvider = new RecordProviderFactory().get(stepContext, params);
        recordProvider.setDataLoaderHelper(dataLoaderHelper);
        recordProvider.setSqlSecurityFilterEnabled(this.securityFilterEnabled);
        return recordProvider;
    }

    void setReadCOHelper(ReadCOHelper readCOHelper)
    {
        this.readCOHelper = readCOHelper;
    }
}
