package com.quanotro.mrm.repository.beans.schema;

import com.google.common.base.Optional;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.e360.componentcontainer.ComponentContainer;
import com.quanotro.mrm.repository.beans.schema.e360.rootco.RootCo;
import com.quanotro.mrm.repository.introspection.CascadeUnmergeProxy;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.QuanotroObjectType;

import java.io.Externalizable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Unchecked warnings are suppressed because results are cast to the caller's type parameter T and
 * raw collections are cast in CollectionsIterator. A wrong T shows up as a ClassCastException at
 * the caller, not here.
 */
@SuppressWarnings("unchecked")
public class MrmRepository implements Externalizable {

    private static final Logger LOG = Logger.getLogger(MrmRepository.class);

    /**
     * The list is built with a back reference to this repository. Landing tables are looked up
     * directly in it by name further down.
     */
    private RepositoryList<MrmTable> m_landingTables = new RepositoryList<MrmTable>(this);
    
    
    /**
     * Walks a list of repository collections and presents each one as a Collection. Map entries
     * are turned into their values, and any other element is cast to Collection, so an element
     * that is neither fails with ClassCastException in next().
     */
    static class CollectionsIterator implements Iterator<Object> {
    	
    	Iterator<?> it;
    	
    	CollectionsIterator(List<List<?>> allColl) {
    		this.it = allColl.iterator();
    	}

		@Override
		public boolean hasNext() {
			return it.hasNext();
		}

		@Override
		public Collection<Object> next() {
			Object o = it.next();
			// Maps contribute only their values. The keys are not searched.
			if (o instanceof Map<?, ?>) {
				return ((Map<?, Object>) o).values();
			}
			return (Collection<Object>) o;
		}

		@Override
		public void remove() {
		}
    	
    }

    /**
     * Resolves a uid to the repository object it names, dispatching on the type parsed from the
     * uid. The result is null when the type cannot be parsed or when any step of the lookup finds
     * nothing.
     */
    public <T extends QuanotroObjectProvider> T findObjectByQuanotroObjectUid(String quanotroObjectUid)
    {
        QuanotroObjectType quanotroObjectType;
        // An unparseable uid is logged and yields null rather than propagating
        // SipRuntimeException. The stack trace is logged only at debug level.
        try {
        	quanotroObjectType = QuanotroObjectType.getQuanotroObjectType(quanotroObjectUid);
        } catch (SipRuntimeException e) {
            LOG.error("object type not found for: " + quanotroObjectUid);
            LOG.debug(e.getMessage(), e);
            return null;
        }

        QuanotroObjectProvider sop = null;

        // This literal uid is tested before any type dispatch, so it always yields a moniker with
        // no owning table. It never reaches the BATCH_GROUP job-group lookup.
        if (quanotroObjectUid.equals("BATCH_GROUP.BATCH_GROUP"))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (Objects.equals(QuanotroObjectType.SYSTEM, quanotroObjectType))
        {
            String systemName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findSystemByName(systemName);
        }
        else if (Objects.equals(QuanotroObjectType.METSYSTEM, quanotroObjectType))
        {
            String systemName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findSystemById(systemName);
        }
        else if (Objects.equals(QuanotroObjectType.BASE_OBJECT, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findBaseObjectByName(baseObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_RULE_SET, quanotroObjectType))
        {
            // Multi-part uids are read by segment index. Segment 0 names the base object and
            // segment 1 the match rule set.
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchRuleSetName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            if (baseObject != null){
                sop = baseObject.findMatchRuleSetByName(matchRuleSetName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_PATH_COMPONENT, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchPathComponentName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            if (baseObject != null){
                sop = baseObject.findMatchPathComponentByName(matchPathComponentName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_PATH_COMPONENT_FILTER, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchPathComponentName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String columnTableName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            String columnColumnName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 3);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            // The column is resolved by its full "table.column" name, built from segments 2 and 3.
            // The filter is then looked up by that column's rowid, not by its name.
            MrmColumn column = findColumnByFullName(columnTableName + "." + columnColumnName);
            // The filter is looked up only when both the base object and the column exist.
            if (baseObject != null && column != null){
                MrmMatchPathComponent matchPathComponent = baseObject.findMatchPathComponentByName(matchPathComponentName);
                if (matchPathComponent != null){
                    sop = matchPathComponent.findFilterByName(column.getRowid());
                }
            }
        }
        else if (Objects.equals(QuanotroObjectType.MATCH_COLUMN, quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String matchColumnName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(baseObjectName);
            if (baseObject != null){
                sop = baseObject.findMatchColumnByName(matchColumnName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.VALIDATION_RULE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String validationRuleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject baseObject = findBaseObjectByName(tableName);
            if (baseObject != null){
                sop = baseObject.findValidationRuleByName(validationRuleName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.SYSTEM_COLUMN_TRUST, quanotroObjectType))
        {
            String systemName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String baseObjectName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            sop = findSystemColumnTrustByName(systemName, baseObjectName, columnName);
        }
        else if (Objects.equals(QuanotroObjectType.PACKAGE, quanotroObjectType))
        {
            String packageName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findPackageByName(packageName);
        }
        else if (Objects.equals(QuanotroObjectType.STAGING_TABLE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findTableByName(tableName);
        }
        else if (Objects.equals(QuanotroObjectType.LANDING_TABLE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // Landing tables are looked up in m_landingTables, not through findTableByName.
            sop = m_landingTables.findByName(tableName);
        }
        else if (Objects.equals(QuanotroObjectType.BATCH_GROUP, quanotroObjectType))
        {
            String jobGroupName =QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findJobGroupByName(jobGroupName);
        }
        else if (Objects.equals(QuanotroObjectType.QUERY_GROUP, quanotroObjectType))
        {
            String queryGroupName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findQueryGroupByName(queryGroupName);
        }
        else if (Objects.equals(QuanotroObjectType.QUERY, quanotroObjectType))
        {
            String queryGroupName =QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String queryName =QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmQueryGroup queryGroup = findQueryGroupByName(queryGroupName);
            if (queryGroup != null){
                // A found query is returned directly. A missing query group falls through and
                // returns the still-null sop.
                return (T) queryGroup.findQueryByName(queryName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.SAM_RESOURCE, quanotroObjectType))
        {
            String resourceUid = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findSamResourceByUid(resourceUid);
        }
        else if (Objects.equals(QuanotroObjectType.SAM_RESOURCE_GROUP, quanotroObjectType))
        {
            // Resource groups are looked up by the whole uid, unlike SAM_RESOURCE, which uses only
            // the object-name part.
            sop = findSamResourceByUid(quanotroObjectUid);
        }
        else if (Objects.equals(QuanotroObjectType.ROLE, quanotroObjectType))
        {
            String roleName =QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findSamRoleByName(roleName);
        }
        else if (Objects.equals(QuanotroObjectType.MAPPING, quanotroObjectType))
        {
            String mappingName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findMappingByName(mappingName);
        }
        else if (Objects.equals(QuanotroObjectType.MESSAGE_QUEUE_RULE, quanotroObjectType))
        {
            String tableName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String ruleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            MrmBaseObject table = findBaseObjectByName(tableName);
            if (table != null){
                sop = table.findMessageQueueRuleByName(ruleName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.HM_BLOB, quanotroObjectType))
        {
            String hmBlobName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmBlobByName(hmBlobName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PROFILE, quanotroObjectType))
        {
            String hmProfileName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmProfilesByName(hmProfileName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_HIERARCHY, quanotroObjectType))
        {
            String hmHierarchyName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmHierarchyByName(hmHierarchyName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE, quanotroObjectType))
        {
            String hmPackageName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmPackageByQuanotroObjectName(hmPackageName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE_COLUMN, quanotroObjectType))
        {
            String packageColumnName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // The package and column names are split at the last "|". For example, "PKG|COL" gives
            // package "PKG" and column "COL". With no "|", the whole string becomes the package
            // name and the column name is empty.
            String hmPackageName = StringUtils.substringBeforeLast(packageColumnName, "|");
            String hmColumnName = StringUtils.substringAfterLast(packageColumnName, "|");
            HmPackage hmPackage = findHmPackageByQuanotroObjectName(hmPackageName);
            if (hmPackage != null) {
                sop = hmPackage.findHmColumnPackageByColumnName(hmColumnName);
            }
        }
        else if (Objects.equals(QuanotroObjectType.HM_ENTITY_OBJECT, quanotroObjectType))
        {
            String hmEntityObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmEntityObjectByQuanotroObjectName(hmEntityObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_ENTITY_TYPE, quanotroObjectType))
        {
            String hmEntityTypeName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmEntityTypeByName(hmEntityTypeName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_RELATIONSHIP_OBJECT, quanotroObjectType))
        {
            String hmRelationshipObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmRelationshipObjectByQuanotroObjectName(hmRelationshipObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_RELATIONSHIP_TYPE, quanotroObjectType))
        {
            String hmRelationshipObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmRelationshipTypeByName(hmRelationshipObjectName);
        }
        else if (Objects.equals(QuanotroObjectType.RELATIONSHIP, quanotroObjectType))
        {
            String relationshipName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findForeignKeyByQuanotroObjectName(relationshipName);
        }
        else if (Objects.equals(QuanotroObjectType.CLEANSE_LIBRARY, quanotroObjectType))
        {
            String libraryName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            MrmCleanseLibrary mcl = findCleanseLibraryByName(libraryName);
            // A library is returned only when its function library's display indicator is set.
            // Otherwise the result stays null.
            if (mcl != null && mcl.getFunctionLibrary().getDisplayIndicator())
            {
                sop = mcl;
            }
        }
        else if (Objects.equals(QuanotroObjectType.CLEANSE_FUNCTION, quanotroObjectType))
        {
            String libraryName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            MrmCleanseLibrary mcl = findCleanseLibraryByName(libraryName);
            // Functions of a missing or non-displayed library are never resolved. Both cases
            // return null early.
            if (mcl == null){
                return null;
            }
            if (!mcl.getFunctionLibrary().getDisplayIndicator()){
                return null;
            }
            String functionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            return (T) mcl.findFunctionByName(functionName);
        }
        else if (QuanotroObjectType.COLUMN.equals(quanotroObjectType))
        {
            MrmTable table = findTableByName(QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0));
            if (table != null){
                sop = table.findColumnByName(QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1));
            }

        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE, quanotroObjectType))
        {
            String hmPackageName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findHmPackageByQuanotroObjectName(hmPackageName);
        }
        else if (Objects.equals(QuanotroObjectType.HM_PACKAGE_COLUMN, quanotroObjectType))
        {
            String packageColumnName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            String hmPackageName = StringUtils.substringBeforeLast(packageColumnName, "|");
            String hmColumnName = StringUtils.substringAfterLast(packageColumnName, "|");
            HmPackage hmPackage = findHmPackageByQuanotroObjectName(hmPackageName);
            if (hmPackage != null) {
                sop = hmPackage.findHmColumnPackageByName(this, hmColumnName);
            }
        }
        else if (QuanotroObjectType.HISTORY.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            // Only base objects get a moniker. A missing table or a table of another kind fails
            // instanceof and leaves the result null.
            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.RAW.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.XREF.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.XREF_HISTORY.equals(quanotroObjectType))
        {
            MrmTable bo = findTableByName(
                    QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));

            if (bo instanceof MrmBaseObject)
            {
                sop = new MrmSamMoniker(quanotroObjectUid, bo);
            }
        }
        else if (QuanotroObjectType.AUDIT_TABLE.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (quanotroObjectUid.equals("BATCH_GROUP.BATCH_GROUP"))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.METADATA_MANAGER.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.USER.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.SAM_RESOURCE_METADATA.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.BES_API.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if (QuanotroObjectType.MATCH_POPULATION.equals(quanotroObjectType))
        {
            String matchPopulationName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findMatchPopulationByName(matchPopulationName);
        }
        else if (QuanotroObjectType.CASCADE_UNMERGE.equals(quanotroObjectType))
        {
            String mrmForeignKeyQuanotroObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            MrmForeignKey mrmFk = findForeignKeyByQuanotroObjectName(mrmForeignKeyQuanotroObjectName);
            // The proxy is created and returned even when no foreign key matches, so the result is
            // never null for this type. It then carries a null key.
            CascadeUnmergeProxy proxyCU = new CascadeUnmergeProxy();
            proxyCU.setMrmFk(mrmFk);
            sop = proxyCU;
        }
        else if(QuanotroObjectType.SAM_CUSTOM_RESOURCE.equals(quanotroObjectType))
        {
            sop = new MrmSamMoniker(quanotroObjectUid, null);
        }
        else if(QuanotroObjectType.SUBJECT_AREA.equals(quanotroObjectType))
        {
            String dataSecurityFilterName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String subjectAreaName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            sop = findSubjectAreaByName(dataSecurityFilterName, subjectAreaName);
        }
        else if(QuanotroObjectType.TASK_ASSIGNMENT_CONF.equals(quanotroObjectType))
        {
            String baseObjectName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = findTaskAssignmentConfByQuanotroObjectName(baseObjectName);
        }
        else if(QuanotroObjectType.INDEX.equals(quanotroObjectType))
        {
            String indexName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // The index name is split on '-' and must give exactly three tokens. Token 1 is the
            // base object and token 2 the index. For example, "X-BO-IDX" gives base object "BO"
            // and index "IDX". StringUtils.split drops empty tokens, so "X--BO-IDX" also gives
            // three tokens. Any other token count leaves the result null.
            String[] indexTokens = StringUtils.split(indexName, '-');
            if (indexTokens.length == 3) {
                String boname = indexTokens[1];
                String iname = indexTokens[2];
                MrmBaseObject bo = findBaseObjectByName(boname);
                if (bo != null){
                    sop = bo.findIndexByName(iname);
                }
            }
        }
        else if (QuanotroObjectType.DATA_SECURITY_FILTER.equals(quanotroObjectType))
        {
            String dataSecurityFilterName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            // Data security filters are looked up directly in the dataSecurityFilters collection
            // by name.
            sop = dataSecurityFilters.findByName(dataSecurityFilterName);
        }
        else if (QuanotroObjectType.CO_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getCOConfig();
        }
         else if (Arrays.asList(QuanotroObjectType.CO_ROOT_OBJECT, QuanotroObjectType.CO_ICON, QuanotroObjectType.CO_CHILD_ONE, QuanotroObjectType.CO_CHILD_MANY,
                        QuanotroObjectType.CO_LOOKUP_OBJECT, QuanotroObjectType.CO_REFERENCE_ONE, QuanotroObjectType.CO_FIELD,
                        QuanotroObjectType.CO_RELATIONSHIP, QuanotroObjectType.CO_HIERARCHY_RELATIONSHIP, QuanotroObjectType.CO_LOOKUP_FILTER)
                    .contains(quanotroObjectType))
        {
            // These CO node types are resolved by walking every name segment of the uid from the
            // CO configuration.
            sop = COUtil.getNode(getCOConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.WRITE_CO_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getWriteCOConfig();
        }
        else if (QuanotroObjectType.CO_HIERARCHY.equals(quanotroObjectType))
        {
            COConfig coConfig = getCOConfig();
            // If several hierarchies share the name, findAny returns one of them with no defined
            // preference. A missing configuration gives null.
            sop =
                    coConfig != null ? (QuanotroObjectProvider) coConfig.findCoHierarchyByName(QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid))
                            .stream().findAny().orElse(null)
                            : null;

        }
        else if (Arrays.asList(QuanotroObjectType.WRITE_CO_ROOT, QuanotroObjectType.WRITE_CO_CHILD).contains(quanotroObjectType))
        {
            sop = COUtil.getNode(getWriteCOConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.COMPONENT_INSTANCE.equals(quanotroObjectType))
        {
            String instanceName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = findComponentInstanceByInstanceName(instanceName);
        }
        else if (QuanotroObjectType.SEARCHABLE_CO_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getSearchableCOConfig();
        }
        else if (Arrays.asList(QuanotroObjectType.SEARCHABLE_CHILD, QuanotroObjectType.SEARCHABLE_FIELD, QuanotroObjectType.SEARCHABLE_ROOT).contains(quanotroObjectType))
        {
            sop = COUtil.getNode(getSearchableCOConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.VIEW_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getViewConfig();
        }
        else if (Arrays.asList(QuanotroObjectType.VIEW_CHILD_MANY, QuanotroObjectType.VIEW_CHILD_ONE, QuanotroObjectType.VIEW_FIELD, QuanotroObjectType.VIEW_ROOT).contains(quanotroObjectType))
        {
            sop = COUtil.getNode(getViewConfig(), QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid));
        }
        else if (QuanotroObjectType.TRANSFORMATION_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getTransformationConfig();
        }
         else if (Arrays.asList(QuanotroObjectType.TRANSFORMATION_BE2XML, QuanotroObjectType.TRANSFORMATION_XML2BE,
                QuanotroObjectType.TRANSFORMATION_CO2VIEW, QuanotroObjectType.TRANSFORMATION_VIEW2CO,
                QuanotroObjectType.TRANSFORMATION_CO2CO).contains(quanotroObjectType))
        {
            sop = getTransformationConfig().findMapping(QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid));
        }
        else if (QuanotroObjectType.TRANSFORMATION_GROUP.equals(quanotroObjectType))
        {
            // Segment 0 names the mapping, and each later segment names a nested group one level
            // deeper. For example, [M, G1, G2] returns group G2 inside G1 inside mapping M.
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            for (int i = 1; i < segments.length; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            sop = group;
        }
        else if (QuanotroObjectType.TRANSFORMATION_TRANSFORMATION.equals(quanotroObjectType))
        {
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            // The last segment is the transformation name, so the group path stops one short of
            // the end. For example, [M, G1, T] walks to G1, then looks for T.
            for (int i = 1; i < segments.length - 1; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            // The transformation list is scanned only when the group walk ended on a group.
            if (group != null)
            {
                List<CVTransformation> cvTrList = group.getTransformations();
                for (CVTransformation cvTr : cvTrList)
                {
                    // The first transformation with a matching name is taken.
                    if (cvTr.getName().equals(segments[segments.length - 1]))
                    {
                        sop = cvTr;
                        break;
                    }
                }
            }
        }
        else if (QuanotroObjectType.TRANSFORMATION_INPUT.equals(quanotroObjectType))
        {
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            // The last two segments are the transformation and input names, so the group path
            // stops two short of the end. For example, [M, G1, T, I] walks to G1, then finds T and
            // its input I.
            for (int i = 1; i < segments.length - 2; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            if (group != null)
            {
                List<CVTransformation> cvTrList = group.getTransformations();
                for (CVTransformation cvTr : cvTrList)
                {
                    if (cvTr.getName().equals(segments[segments.length - 2]))
                    {
                        List<CVInput> cvInList = cvTr.getInputList();
                        for (CVInput cvIn : cvInList)
                        {
                            if (cvIn.getName().equals(segments[segments.length - 1]))
                            {
                                sop = cvIn;
                                // This break leaves only the input loop. The scan of
                                // transformations goes on, so a later transformation with the same
                                // name can replace the match.
                                break;
                            }
                        }
                    }
                }
            }
        }
        else if (QuanotroObjectType.TRANSFORMATION_OUTPUT.equals(quanotroObjectType))
        {
            String[] segments = QuanotroObjectType.getQuanotroObjectNameSegments(quanotroObjectUid);
            String mappingName = segments[0];
            CVMapping<?> cvMapping = getTransformationConfig().findMapping(mappingName);
            AbstractCVGroup<?, ?> group = cvMapping;
            // The segment layout is the same as for inputs: the group path is followed by the
            // transformation name and the output name.
            for (int i = 1; i < segments.length - 2; i++)
            {
                String groupName = segments[i];
                group = group.findGroupByName(groupName);
            }
            if (group != null)
            {
                List<CVTransformation> cvTrList = group.getTransformations();
                for (CVTransformation cvTr : cvTrList)
                {
                    if (cvTr.getName().equals(segments[segments.length - 2]))
                    {
                        List<CVOutput> cvOutList = cvTr.getOutputList();
                        for (CVOutput cvOut : cvOutList)
                        {
                            if (cvOut.getName().equals(segments[segments.length - 1]))
                            {
                                sop = cvOut;
                                // This break leaves only the output loop, so a later
                                // transformation with the same name can replace the match.
                                break;
                            }
                        }
                    }
                }
            }
        }
        else if (QuanotroObjectType.TASK_CONFIGURATION.equals(quanotroObjectType))
        {
            sop = getTaskConfig();
        }
        else if (QuanotroObjectType.TASK_TYPE.equals(quanotroObjectType))
        {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = getTaskConfig().findTaskType(taskTypeName);
        }
        else if (QuanotroObjectType.TASK_TEMPLATE.equals(quanotroObjectType))
        {
            String taskTemplateLabel = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = getTaskConfig().findTaskTemplate(taskTemplateLabel);
        }
        else if (QuanotroObjectType.TASK_TRIGGER.equals(quanotroObjectType))
        {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectName(quanotroObjectUid);
            sop = getTaskConfig().findTaskTrigger(taskTriggerName);
        }
        else if (QuanotroObjectType.TASK_TYPE_ROLE.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                // The role is looked up only when the task type exists. Otherwise the result stays
                // null.
                sop = taskType.findRole(taskRoleName);
            }
        } else if (QuanotroObjectType.TASK_TYPE_ENTITY.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskBeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskRole taskRole = taskType.findRole(taskRoleName);
                if (taskRole != null) {
                    // Business entities are reached through a type, then a role. A miss at either
                    // level gives null.
                    sop = taskRole.findBusinessEntity(taskBeName);
                }
            }
        } else if (QuanotroObjectType.TASK_TYPE_HIERARCHY.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskHierarchyName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskRole taskRole = taskType.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findHierarchy(taskHierarchyName);
                }
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_ROLE.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                sop = taskTrigger.findRole(taskRoleName);
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_ENTITY.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskBeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                TaskRole taskRole = taskTrigger.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findBusinessEntity(taskBeName);
                }
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_HIERARCHY.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskHierarchyName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                TaskRole taskRole = taskTrigger.findRole(taskRoleName);
                if (taskRole != null) {
                    sop = taskRole.findHierarchy(taskHierarchyName);
                }
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_EVENT.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskEventName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                sop = taskTrigger.findEvent(taskEventName);
            }
        } else if (QuanotroObjectType.TASK_TRIGGER_WORKFLOW.equals(quanotroObjectType)) {
            String taskTriggerName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            TaskTrigger taskTrigger = getTaskConfig().findTaskTrigger(taskTriggerName);
            if (taskTrigger != null) {
                // The trigger's start workflow is returned as the object, so no segment beyond the
                // trigger name is read.
                sop = taskTrigger.getStartWorkflow();
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                sop = taskType.findActionConfig(taskActionConfigName);
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG_ACTION.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskActionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskActionConfig taskActionConfig = taskType.findActionConfig(taskActionConfigName);
                if (taskActionConfig != null) {
                    // Actions are reached through a task type, then an action config. A miss at
                    // either level gives null.
                    sop = taskActionConfig.findAction(taskActionName);
                }
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG_ENTITY.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskEntityName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskActionConfig taskActionConfig = taskType.findActionConfig(taskActionConfigName);
                if (taskActionConfig != null) {
                    sop = taskActionConfig.findEntity(taskEntityName);
                }
            }
        } else if (QuanotroObjectType.TASK_ACTION_CONFIG_ROLE.equals(quanotroObjectType)) {
            String taskTypeName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String taskActionConfigName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String taskRoleName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            TaskType taskType = getTaskConfig().findTaskType(taskTypeName);
            if (taskType != null) {
                TaskActionConfig taskActionConfig = taskType.findActionConfig(taskActionConfigName);
                if (taskActionConfig != null) {
                    sop = taskActionConfig.findRole(taskRoleName);
                }
            }
        } else if (QuanotroObjectType.EXT_SOAP_SERVICE.equals(quanotroObjectType)) {
            String ssName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            // These lookups return Guava Optionals. An absent value leaves the result null, and a
            // present one is cast to QuanotroObjectProvider.
            Optional<SOAPService> soapService = getExtensionsConfig().findSOAPService(ssName);
            if (soapService.isPresent()) {
                sop = (QuanotroObjectProvider) soapService.get();
            }
        } else if (QuanotroObjectType.EXT_WSDL.equals(quanotroObjectType)) {
            String wsdlName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            Optional<WSDL> wsdl = getExtensionsConfig().findWSDL(wsdlName);
            if (wsdl.isPresent()) {
                sop = (QuanotroObjectProvider) wsdl.get();
            }
        } else if (QuanotroObjectType.EXT_DAAS_PROVIDER.equals(quanotroObjectType)) {
            String ddpName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            Optional<DaaSProvider> daaSProvider = getExtensionsConfig().findDaaSProvider(ddpName);
            if (daaSProvider.isPresent()) {
                sop = (QuanotroObjectProvider) daaSProvider.get();
            }
        } else if (QuanotroObjectType.EXT_EXTERNAL_CALL.equals(quanotroObjectType)) {
            String ecName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            List<ExternalCall> externalCalls = getExtensionsConfig().getExternalCalls();
            if (externalCalls != null) {
                // The loop does not break, so when several external calls share a name, the last
                // one wins.
                for (ExternalCall externalCall : externalCalls) {
                    if (Objects.equals(ecName, externalCall.getName() ) ){
                        sop = externalCall;
                    }
                }
            }
        } else if (QuanotroObjectType.DB_BUNDLE.equals(quanotroObjectType)) {
            String dbbName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            List<DbBundle> dbBundles = getDbBundleConfig().getDbBundles();
            if (dbBundles != null) {
                // The loop does not break, so the last bundle with a matching name wins.
                for (DbBundle dbBundle : dbBundles) {
                    if (Objects.equals(dbbName, dbBundle.getName())){
                        sop = dbBundle;
                    }
                }
            }
        } else if (QuanotroObjectType.DB_BUNDLE_MAPPING.equals(quanotroObjectType)) {
            String dbbName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String dbbMappingName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            List<DbBundle> dbBundles = getDbBundleConfig().getDbBundles();
            if (dbBundles != null) {
                // Every bundle with the matching name is searched, and the last mapping found with
                // the matching mapping name wins.
                for (DbBundle dbBundle : dbBundles) {
                    if (Objects.equals(dbbName, dbBundle.getName())){
                        List<DbBundleMapping> dbBundleMappings = dbBundle.getDbBundleMappings();
                        for (DbBundleMapping dbBundleMapping : dbBundleMappings) {
                            if (Objects.equals(dbbMappingName, dbBundleMapping.getName())) {
                                sop = dbBundleMapping;
                            }
                        }
                    }
                }
            }
        } else if (QuanotroObjectType.INFRASTRUCTURE_CONFIGURATION.equals(quanotroObjectType)) {
            sop = getInfrastructureConfig();
        } else if (QuanotroObjectType.ES_CLUSTER.equals(quanotroObjectType)) {
            InfrastructureConfig i9gConfig = getInfrastructureConfig();
            // A missing infrastructure configuration gives null instead of failing.
            sop = i9gConfig != null ? i9gConfig.getEsCluster() : null;
        } else if (QuanotroObjectType.ES_NODE.equals(quanotroObjectType)) {
            InfrastructureConfig i9gConfig = getInfrastructureConfig();
            if (i9gConfig != null) {
                ESCluster esCluster = i9gConfig.getEsCluster();
                if (esCluster != null) {
                    // Node names are compared with segment 1, not segment 0. StringUtils.equals
                    // treats two nulls as equal. With no break in the loop, the last matching node
                    // wins.
                    for (ESNode esNode : esCluster.getEsNodes()) {
                        if (StringUtils.equals(esNode.getName(), QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1))) {
                            sop = esNode;
                        }
                    }

                }
            }
        } else if (QuanotroObjectType.E360_ROOTCO.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            // Root components are fetched by an id made from the fixed kind "RootCo" and segment
            // 0.
            sop = getComponentInstance(ComponentInstanceId.create("RootCo", name));
        } else if (QuanotroObjectType.E360_ROOTCO_ROW.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String rowName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            RootCo component = (RootCo) getComponentInstance(ComponentInstanceId.create("RootCo", name));
            // Each step of this chain returns an Optional, so a missing component or row gives
            // null.
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findRowByName(rowName))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_ROOTCO_SECTION.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String rowName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String sectionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            RootCo component = (RootCo) getComponentInstance(ComponentInstanceId.create("RootCo", name));
            // The chain goes component, then row, then section. A miss at any step gives null.
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findRowByName(rowName))
                    .flatMap(row -> row.findSectionByName(sectionName))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_ROOTCO_FIELD.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String rowName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String sectionName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            String fieldName = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 3);
            RootCo component = (RootCo) getComponentInstance(ComponentInstanceId.create("RootCo", name));
            // Fields are reached through component, row and section in that order. A miss at any
            // step gives null.
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findRowByName(rowName))
                    .flatMap(row -> row.findSectionByName(sectionName))
                    .flatMap(s -> s.findFieldByName(fieldName))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_CONTAINER_CO_VIEW.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            // The fixed kind string chooses which component family the name is resolved in, and it
            // differs for each page type.
            sop = getComponentInstance(ComponentInstanceId.create("ContainerCoView", name));
        } else if (QuanotroObjectType.E360_START_PAGE.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = getComponentInstance(ComponentInstanceId.create("StartPage", name));
        } else if (QuanotroObjectType.E360_EXTRA_PAGE.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            sop = getComponentInstance(ComponentInstanceId.create("ExtraPages", name));
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_LAYOUT.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            // Component containers are looked up by instance name alone, not by a typed component
            // id as root components are.
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            // The layout is matched by id or by name.
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_CAPABILITY.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String capability = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findCapabilityByName(capability))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_ROLE.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String role = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findRoleByName(role))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_CONTAINER.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String container = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            ComponentContainer component = (ComponentContainer) findComponentInstanceByInstanceName(name);
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(component)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findContainerByName(container))
                    .orElse(null);
        } else if (QuanotroObjectType.E360_COMPONENTCONTAINER_COMPONENT.equals(quanotroObjectType)) {
            String name = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 0);
            String layout = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 1);
            String container = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 2);
            String component = QuanotroObjectType.getQuanotroObjectNameSegment(quanotroObjectUid, 3);
            ComponentContainer componentContainer = (ComponentContainer) findComponentInstanceByInstanceName(name);
            // The path runs container instance, layout, inner container, then component, taken
            // from segments 0 to 3. A miss at any level gives null.
            sop = (QuanotroObjectProvider) java.util.Optional.ofNullable(componentContainer)
                    .flatMap(rootCo -> rootCo.findLayoutByIdOrName(layout))
                    .flatMap(l -> l.findContainerByName(container))
                    .flatMap(c -> c.findComponentByName(component))
                    .orElse(null);
        } else
        {
            // Fallback: scan every repository collection until one holds the uid
            LOG.warn("findObjectByQuanotroObjectUid is not optimized for: " + quanotroObjectType);
            // Each repository collection is searched in the iterator's order through the overload
            // that takes a collection. The first non-null hit stops the scan. When nothing
            // matches, the result is null.
            CollectionsIterator it = getCollectionsIterator();
            while (it.hasNext()) {
            	sop = findObjectByQuanotroObjectUid(quanotroObjectType, quanotroObjectUid, it.next());
            	if (sop != null) break;
            }
        }

        // The unchecked cast to T is not checked here. A caller expecting the wrong type fails at
        // its own assignment.
        return (T) sop;
    }

}
