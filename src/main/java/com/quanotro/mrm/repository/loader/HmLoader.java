/*
 * Builds the in-memory HM model of an MrmRepository from data objects fetched through a
 * RepositoryDataRetriever. Sandboxes are loaded unconditionally; every other HM kind is loaded
 * only when the repository reports HM as configured. Those kinds are loaded in a fixed order
 * because later steps look up objects added by earlier ones: relationships need their types and
 * relationship objects, FK rows need relationship objects, nodes need entity types, and column
 * packages need packages. Blob contents are filled in right after the blob records are added. Two
 * comparators sort FK rows and column-package rows by parent rowid and then sequence before those
 * rows are attached to their parents.
 */
package com.quanotro.mrm.repository.loader;

import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmColumnPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmNodeObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmPackageUsageTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelObjectFksDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmSandboxDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipObject;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.HmSandbox;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.RepositoryBlob;
import com.quanotro.mrm.repository.util.RepositoryDataRetriever;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

/**
 * Holds no instance state; the static loader methods write everything into the MrmRepository
 * passed in.
 */
public class HmLoader {
    private static Category log = Category.getInstance(HmLoader.class);

    /**
     * Appends wrapped data objects to the repository's lists. When outputAll is false,
     * relationship objects are limited to a single sandbox, and that limit also drops every
     * relationship and FK row that refers to an excluded object.
     */
    public static void loadHmObjects(RepositoryDataRetriever dataRetriever, MrmRepository mrmRepository,
            boolean outputAll) throws DataAccessException, ReposException {
        // Sandboxes sit outside the configured check, so they are present even when no other HM
        // data is loaded.
        List hmSandboxes = dataRetriever.loadDataObjects(DataObjectType.HM_SANDBOX);
        for (int i = 0; i < hmSandboxes.size(); i++) {
            ReposHmSandboxDataObject sandboxData = (ReposHmSandboxDataObject) hmSandboxes.get(i);
            HmSandbox sandbox = new HmSandbox();
            sandbox.setSandbox(sandboxData);
            mrmRepository.getHmSandboxes().add(sandbox);
        }

        // the remaining HM objects are only loaded when HM is configured
        if (mrmRepository.isHmConfigured()) {
            List hmBlobs = dataRetriever.loadDataObjects(DataObjectType.HM_BLOB);
            for (int i = 0; i < hmBlobs.size(); i++) {
                ReposHmBlobDataObject blobData = (ReposHmBlobDataObject) hmBlobs.get(i);
                HmBlob blob = new HmBlob();
                blob.setBlob(blobData);
                mrmRepository.getHmBlobs().add(blob);
            }

            // Has to follow the loop above, because blob contents are matched by rowid to the
            // HmBlob instances already in the repository's list.
            loadBlobForHmBlob(dataRetriever, mrmRepository.getHmBlobs());

            List hmEntityTypes = dataRetriever.loadDataObjects(DataObjectType.HM_BO_CLASS);
            for (int i = 0; i < hmEntityTypes.size(); i++) {
                ReposHmBoClassDataObject entityTypeData = (ReposHmBoClassDataObject) hmEntityTypes.get(i);
                // Only rows whose active indicator equals Boolean.TRUE become entity types, so a
                // FALSE indicator keeps the type and its nodes out of the model.
                if (entityTypeData.getActiveIndicator().equals(Boolean.TRUE)) {
                    HmEntityType entityType = new HmEntityType();
                    entityType.setEntityType(entityTypeData);
                    mrmRepository.getHmEntityTypes().add(entityType);

                }
            }

            // Relationship types are loaded before relationships, which are looked up by type id
            // further down.
            List hmRelationshipTypes = dataRetriever.loadDataObjects(DataObjectType.HM_RELATIONSHIP_TYPE);
            for (int i = 0; i < hmRelationshipTypes.size(); i++) {
                ReposHmRelationshipTypeDataObject relationshipTypeData = (ReposHmRelationshipTypeDataObject) hmRelationshipTypes
                        .get(i);
                if (relationshipTypeData.getActiveIndicator().equals(Boolean.TRUE)) {
                    HmRelationshipType relationshipType = new HmRelationshipType();
                    relationshipType.setRelationshipType(relationshipTypeData);
                    mrmRepository.getHmRelationshipTypes().add(relationshipType);
                }
            }

            List hmHierarchies = dataRetriever.loadDataObjects(DataObjectType.HM_HIERARCHY);
            for (int i = 0; i < hmHierarchies.size(); i++) {
                ReposHmHierarchyDataObject hierarchyData = (ReposHmHierarchyDataObject) hmHierarchies.get(i);
                if (hierarchyData.getActiveIndicator().equals(Boolean.TRUE)) {
                    HmHierarchy hm = new HmHierarchy();
                    hm.setHierarchy(hierarchyData);
                    mrmRepository.getHmHierarchies().add(hm);
                }
            }

            List hmRelationshipObjects = dataRetriever.loadDataObjects(DataObjectType.HM_RELATIONSHIP_OBJECT);
            for (int i = 0; i < hmRelationshipObjects.size(); i++) {
                ReposHmRelationshipObjectDataObject relationshipObjectData = (ReposHmRelationshipObjectDataObject) hmRelationshipObjects
                        .get(i);
                // With outputAll false, the sandbox rowid is trimmed before comparison, so " 1 "
                // passes while "12" does not.
                if (outputAll || relationshipObjectData.getRowidSandbox().trim().equals("1")) {
                    HmRelationshipObject ro = new HmRelationshipObject();
                    ro.setRelationshipObject(relationshipObjectData);
                    mrmRepository.getHmRelationshipObjects().add(ro);
                }
            }

            // Relationships are not stored in a repository-wide list; each is reachable only
            // through the relationship type whose rowid it names.
            List relationships = dataRetriever.loadDataObjects(DataObjectType.HM_RELATIONSHIP);
            for (int i = 0; i < relationships.size(); i++) {
                ReposHmRelationshipDataObject relationshipData = (ReposHmRelationshipDataObject) relationships.get(i);
                // verify there's a Relationship Type defined for each relationship.  If we
                // don't have the relationship Type, the relationship is skipped.
                HmRelationshipType hmRelType = mrmRepository.findHmRelationshipTypeById(relationshipData.getRowidRelType());
                if (hmRelType != null) {
                    String rowidRelationshipObject = relationshipData.getRowidRelationshipObject();
                    HmRelationshipObject hmRelationshipObj = mrmRepository.findHmRelationshipObjectById(rowidRelationshipObject);
                    // A relationship is attached only if its relationship object survived the
                    // sandbox filter above, so with outputAll false, relationships of other
                    // sandboxes are dropped even when their type is active.
                    if (hmRelationshipObj != null) {
                        // Scans every loaded type instead of reusing hmRelType, comparing the
                        // trimmed type rowid against each type's rowid; any type with a matching
                        // rowid receives the relationship.
                        for (int j = 0; j < mrmRepository.getHmRelationshipTypes().size(); j++) {
                            HmRelationshipType relationshipType = mrmRepository.getHmRelationshipTypes().get(j);
                            if (relationshipData.getRowidRelType().trim().equals(relationshipType.getRowid())) {
                                relationshipType.getRelationships().add(relationshipData);
                            }
                        }
                    }
                }
            }

            // Entity objects are taken as they come, with no active or sandbox filter.
            List hmEntityObjects = dataRetriever.loadDataObjects(DataObjectType.HM_NODE_OBJECT);
            for (int i = 0; i < hmEntityObjects.size(); i++) {
                ReposHmNodeObjectDataObject nodeObjectData = (ReposHmNodeObjectDataObject) hmEntityObjects.get(i);
                HmEntityObject no = new HmEntityObject();
                no.setEntityObject(nodeObjectData);
                mrmRepository.getHmEntityObjects().add(no);
            }

            List hmRelObjectFKs = dataRetriever.loadDataObjects(DataObjectType.HM_REL_OBJECT_FKS);
            
            // Sorting groups FK rows by trimmed relationship-object rowid and orders each group by
            // seq. Each object's FK list is therefore built in seq order, and its first entry is
            // its lowest-seq row.
            Collections.sort(hmRelObjectFKs, new RelObjectFkComparator());

            for (int i = 0; i < hmRelObjectFKs.size(); i++) {
                ReposHmRelObjectFksDataObject relObjectFkData = (ReposHmRelObjectFksDataObject) hmRelObjectFKs.get(i);
                HmRelationshipObject ro = mrmRepository.findHmRelationshipObjectById(relObjectFkData
                        .getRowidRelationshipObject());
                // FK rows whose relationship object was not loaded, for example because it was
                // filtered out by sandbox, are discarded.
                if (ro != null) {
                    ro.getRelObjectFks().add(relObjectFkData);
                    if (ro.isFKRelationship()) {
                        // grab the SIP_UID when the first relObjectFk is added so 
                        // that we don't recalculate it each time
                        if (ro.getRelObjectFks().size() == 1) {
                            ro.getQuanotroObjectUid(mrmRepository);
                        }
                    }
                }
            }

            for (int i = 0; i < mrmRepository.getHmRelationshipObjects().size(); i++) {
                HmRelationshipObject object = mrmRepository.getHmRelationshipObjects().get(i);
            }

            List hmNodes = dataRetriever.loadDataObjects(DataObjectType.HM_NODE);
            for (int i = 0; i < hmNodes.size(); i++) {
                ReposHmNodeDataObject nodeData = (ReposHmNodeDataObject) hmNodes.get(i);
                // verify there's a Node Type defined for each node.  If we
                // don't have the node type, the node is skipped.
                HmEntityType hmEntityType = mrmRepository.findHmEntityTypeById(nodeData.getRowidNodeType());
                // A node whose type is inactive or absent goes into neither the repository's node
                // list nor any entity type's list.
                if (hmEntityType != null) {
                    mrmRepository.getHmNodes().add(nodeData);
                    // now go ahead and add this Node to the Entity Type's Node's List
                     for (int j = 0; j < mrmRepository.getHmEntityTypes().size(); j++) {
                        HmEntityType entityType = mrmRepository.getHmEntityTypes().get(j);
                        if (nodeData.getRowidNodeType().trim().equals(entityType.getRowid())) { 
                            entityType.getHmNodes().add(nodeData);
                        }
                    }
                }
            }

            // Profiles are loaded before packages, which carry a profile rowid.
            List hmProfiles = dataRetriever.loadDataObjects(DataObjectType.HM_PROFILE);
            for (int i = 0; i < hmProfiles.size(); i++) {
                ReposHmProfileDataObject profileData = (ReposHmProfileDataObject) hmProfiles.get(i);
                HmProfile profile = new HmProfile();
                profile.setProfile(profileData);
                mrmRepository.getHmProfiles().add(profile);
            }

            List hmPackageUsageTypes = dataRetriever.loadDataObjects(DataObjectType.HM_PACKAGE_USAGE_TYPE);
            for (int i = 0; i < hmPackageUsageTypes.size(); i++) {
                ReposHmPackageUsageTypeDataObject hmPackageUsageTypesData = (ReposHmPackageUsageTypeDataObject) hmPackageUsageTypes
                        .get(i);
                mrmRepository.getHmPackageUsageTypes().add(hmPackageUsageTypesData);
            }

            // Every package row becomes an HmPackage, and packages must exist before the
            // column-package step looks them up by rowid.
            List hmPackages = dataRetriever.loadDataObjects(DataObjectType.HM_PACKAGE);
            for (int i = 0; i < hmPackages.size(); i++) {
                ReposHmPackageDataObject packageData = (ReposHmPackageDataObject) hmPackages.get(i);
                HmPackage profile = new HmPackage();
                profile.setHmPackage(packageData);
                String profileRowid = packageData.getRowidHmProfile().trim();
                HmProfile hmProfile = mrmRepository.findHmProfileById(profileRowid);
                mrmRepository.getHmPackages().add(profile);
            }

            List hmColumnPackages = dataRetriever.loadDataObjects(DataObjectType.HM_COLUMN_PACKAGE);
 
            // Example: rows (P2,1), (P1,2), (P1,1) sort to (P1,1), (P1,2), (P2,1). Each package's
            // column list therefore ends up in sequence order.
            Collections.sort(hmColumnPackages, new HmColumnPackageComparator());

            for (int i = 0; i < hmColumnPackages.size(); i++) {
                ReposHmColumnPackageDataObject columnPackageData = (ReposHmColumnPackageDataObject) hmColumnPackages.get(i);
                HmColumnPackage hmColumnPackage = new HmColumnPackage();
                String hmPackageRowid = columnPackageData.getRowidHmPackage().trim();
                hmColumnPackage.setColumnPackage(columnPackageData);
                // The lookup uses the trimmed package rowid, and the column package is appended to
                // that package's column list.
                HmPackage hmPackage = mrmRepository.findHmPackageById(hmPackageRowid);
                    hmPackage.getPackageColumns().add(hmColumnPackage);
            }}
    }

    /**
     * Fills in the blob data of the given HM blobs.
     * @param dataRetriever
     * @param hmBlobs
     * @throws DataAccessException
     */
    private static void loadBlobForHmBlob(RepositoryDataRetriever dataRetriever, List hmBlobs) throws DataAccessException {
        // Indexes the blobs by rowid. Both branches below trim the fetched id before the lookup,
        // so a match depends on getRowid returning an unpadded value.
        Map map = new HashMap();
        for (int i = 0; i < hmBlobs.size(); i++) {
            HmBlob hmBlob = (HmBlob) hmBlobs.get(i);
            map.put(hmBlob.getRowid(), hmBlob);
        }
        
        // Without connection data, the retriever supplies the blob rows for the table; otherwise
        // the rows are read with a direct JDBC query on a connection taken from that data.
        if (dataRetriever.getConnectionData() == null) {
            List blobs = dataRetriever.loadBlobs("C_REPOS_HM_BLOB");
            Iterator iterator = blobs.iterator();
            while (iterator.hasNext()) {
                RepositoryBlob blob = (RepositoryBlob) iterator.next();
                String rowid = (String) blob.getId();
                HmBlob hmBlob = (HmBlob) map.get(rowid.trim());
                // A row with no bytes leaves the matching HmBlob's data unchanged.
                if (blob.getBytes() != null)
                    hmBlob.setBlobData(blob.getBytes());
            }
        } else {
            ConnectionDataDetails dataDetails = (ConnectionDataDetails) dataRetriever.getConnectionData();
            Connection connection = null;
            try {
                connection = dataDetails.getDatabaseConnection();
                PreparedStatement statement = connection
                        .prepareStatement("SELECT ROWID_HM_BLOB, BLOB_DATA FROM C_REPOS_HM_BLOB");
                ResultSet set = statement.executeQuery();
                while (set.next()) {
                    String rowid = set.getString(1);
                    Blob blob = set.getBlob(2);
                    HmBlob hmBlob = (HmBlob) map.get(rowid.trim());
                    if (blob != null)
                        hmBlob.setBlobData(blob.getBytes(1L, (int) blob.length()));
                }
                set.close();
                statement.close();
            } catch (SQLException sx) {
                // SQL failures are wrapped, so callers see only DataAccessException, as the method
                // declares.
                throw new DataAccessException(sx, "Error while retrieving JAR BLOB");
            } finally {
                // Runs whether the query succeeded or threw, handing the connection back through
                // the retriever's connection data.
                dataRetriever.getConnectionData().endDatabaseConnectionQuietly(connection);
            }
        }
    }

    /**
     * Orders FK rows by trimmed relationship-object rowid and, within the same rowid, by ascending
     * seq.
     */
    public static class RelObjectFkComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            ReposHmRelObjectFksDataObject relObjectFk1 = (ReposHmRelObjectFksDataObject) object1;
            ReposHmRelObjectFksDataObject relObjectFk2 = (ReposHmRelObjectFksDataObject) object2;

            String rowidRelationshipObject1 = relObjectFk1.getRowidRelationshipObject().trim();
            String rowidRelationshipObject2 = relObjectFk2.getRowidRelationshipObject().trim();
            // String.compareTo is lexicographic, so rowid "10" sorts before "9". That is enough
            // for grouping rows by rowid, but it is not a numeric order.
            int res = rowidRelationshipObject1.compareTo(rowidRelationshipObject2);
            if (res == 0) {
                Integer seq1 = relObjectFk1.getSeq();
                Integer seq2 = relObjectFk2.getSeq();
                // Seq decides only between rows of the same relationship object, so ("A",2) falls
                // after ("A",1) but before ("B",1).
                res = seq1.compareTo(seq2);
            }

            return res;
        }
    }


    /**
     * Orders column-package rows by trimmed package rowid and then by ascending sequence, using
     * the same scheme as RelObjectFkComparator.
     */
    public static class HmColumnPackageComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            ReposHmColumnPackageDataObject columnPackage1 = (ReposHmColumnPackageDataObject) object1;
            ReposHmColumnPackageDataObject columnPackage2 = (ReposHmColumnPackageDataObject) object2;
        
            String rowidHmPackage1 = columnPackage1.getRowidHmPackage().trim();
            String rowidHmPackage2 = columnPackage2.getRowidHmPackage().trim();
            int res = rowidHmPackage1.compareTo(rowidHmPackage2); 
            if (res == 0) {
                Integer seq1 = columnPackage1.getSequence();
                Integer seq2 = columnPackage2.getSequence();
                // Example: ("P1",3) against ("P1",1) gives a positive result, so sequence 1 is
                // attached to package P1 first.
                res = seq1.compareTo(seq2);
            }
            return res;
        }        
    }
}
