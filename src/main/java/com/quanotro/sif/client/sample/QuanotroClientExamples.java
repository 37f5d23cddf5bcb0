package com.quanotro.sif.client.sample;

import com.quanotro.sif.client.QuanotroClient;
import com.quanotro.sif.client.QuanotroServerException;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.hm.AddRelationshipRequest;
import com.quanotro.sif.message.hm.AddRelationshipResponse;
import com.quanotro.sif.message.hm.DeleteRelationshipRequest;
import com.quanotro.sif.message.hm.EntityGraphFilter;
import com.quanotro.sif.message.hm.EntityInfo;
import com.quanotro.sif.message.hm.GetEntityGraphRequest;
import com.quanotro.sif.message.hm.GetEntityGraphResponse;
import com.quanotro.sif.message.hm.GetOneHopRequest;
import com.quanotro.sif.message.hm.GetOneHopResponse;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.message.hm.UpdateRelationshipRequest;
import com.quanotro.sif.message.hm.UpdateRelationshipResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataHmConfiguration;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectRequest;
import com.quanotro.sif.message.mrm.DescribeQuanotroObjectResponse;
import com.quanotro.sif.message.mrm.GetLookupValuesRequest;
import com.quanotro.sif.message.mrm.GetLookupValuesResponse;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsRequest;
import com.quanotro.sif.message.mrm.ListQuanotroObjectsResponse;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.message.mrm.TokenizeRequest;
import com.quanotro.sif.message.mrm.TokenizeResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This is a sample Quanotro client that authenticates to the Quanotro server and runs a set of example requests.
 * <p/>
 * <p>
 * The runtime parameters are specified in a properties file that is passed in to the constructor.
 * </p>
 */
public class QuanotroClientExamples {

    /**
     * The field shares its name with the static log(...) methods. log.info(...) goes to the field,
     * and log("...") goes to the helper methods.
     */
    private static Logger log = null;

    public static final String CUSTOMER_BO = "C_CUSTOMER";
    public static final String CUSTOMER_UPDATE_PACKAGE = "CUSTOMER_UPDATE";
    public static final String ADDRESS_UPDATE_PACKAGE = "ADDRESS_UPDATE";
    public static final String CRM_SYSTEM = "CRM";

    private static final int NUM_HM_PERSONS = 5;

    private final QuanotroClient sipClient;

    static {
        // Logging is configured from a path relative to the working directory before the logger is
        // fetched, so that the first messages already use this configuration.
        DOMConfigurator.configure("source/properties/log4j.xml");
        log = Logger.getLogger(QuanotroClientExamples.class);
    }

    /**
     * Constructor
     *
     * @param propertiesFileName The properties file name
     */
    public QuanotroClientExamples(String propertiesFileName) {
        // Every request in this class goes through this one client, built from the given
        // properties file.
        sipClient = QuanotroClient.newQuanotroClient(new File(propertiesFileName));
    }

    /**
     * Runs all the example tests.
     */
    public void run() {
        // Authentication runs first, ahead of every other request on this client.
        authenticate();
        putAndMerge();
        fetchMetadata();

        // Run the HM tests
        MetaDataHmConfiguration hmConfig = getHmConfig();
        // The HM steps run only when at least one HM configuration exists. getHmConfig returns
        // null otherwise.
        if (hmConfig != null) {
            runHmTests(hmConfig);
        }
    }

    /**
     * Authenticates the user name and password and logs the password expiration.
     */
    public void authenticate() {
        AuthenticateResponse response = null;
        try {
            AuthenticateRequest request = new AuthenticateRequest();
            response = (AuthenticateResponse) sipClient.process(request);
            log("Authentication successful.");
        } catch (QuanotroServerException e) {
            log("Authentication failed: ");
            log(" errorCode: " + e.getErrorCode());
            log(" message:   " + e.getErrorMessage());
            // A failure is logged, not rethrown, so run() still goes on to the later steps.
            return;
        }
        // The response is non-null here because the failure path has already returned. The
        // expiration date is read only when the password expires.
        if (response.isPasswordExpires()) {
            log("Password expires on: " + response.getPasswordExpirationDate().toString());
        } else {
            log("Password does not expire");
        }
    }

    /**
     * Simple test put/tokenize.
     * <p/>
     * We add two customer records and two addresses, and then merge them together.
     */
    private void putAndMerge() {
        // First customer
        PutResponse customerPutResponse = putCustomer(null, CRM_SYSTEM, "John", "Q", "Publik");
        // This key is reused for the address link, the update put and the merge, so it must come
        // from the first put.
        RecordKey customerKey1 = customerPutResponse.getRecordKey();

        // First address
        putAddress(null, CRM_SYSTEM, "Main St.", "San Francisco", "CA", "94109", customerKey1.getRowid());

        log("Put Customer1");

        tokenize(customerPutResponse, CUSTOMER_UPDATE_PACKAGE);
        log("Tokenized Customer1");

        // Update customer
        customerPutResponse = putCustomer(customerKey1, CRM_SYSTEM, null, null, "Public");
        // The updated record is tokenized again, using the action type from this second put.
        tokenize(customerPutResponse, CUSTOMER_UPDATE_PACKAGE);
        log("Updated & retokenized Customer1");

        // Second customer
        customerPutResponse = putCustomer(null, CRM_SYSTEM, "Jonathan", null, "Public");
        RecordKey customerKey2 = customerPutResponse.getRecordKey();

        // Second address
        putAddress(null, CRM_SYSTEM, "123 Lombard St.", "San Francisco", "CA", "94109", customerKey2.getRowid());

        log("Put Customer2");

        tokenize(customerPutResponse, CUSTOMER_UPDATE_PACKAGE);
        log("Tokenized Customer2");

        // customerKey1 is sent as the source and customerKey2 as the target, so swapping the
        // arguments changes the direction of the merge.
        merge(customerKey1, customerKey2, CUSTOMER_UPDATE_PACKAGE);
        log("Merged Customer1 & Customer2");
    }

    /**
     * Calls the tokenize process for the specified record
     *
     * @param putResponse PutResponse object returned from a put request
     * @param packageName Base object package name
     * @return TokenizeResponse The tokenize response
     */
    public TokenizeResponse tokenize(PutResponse putResponse, String packageName) {
        TokenizeRequest request = new TokenizeRequest();
        request.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(packageName));
        request.setRecordKey(putResponse.getRecordKey());
        // The action type is copied from the put response, so the tokenize request follows
        // whatever the put actually did.
        request.setActionType(putResponse.getActionType());
        return (TokenizeResponse) sipClient.process(request);
    }

    /**
     * Merges two records through the given package.
     *
     * @param sourceRecordKey The source record key
     * @param targetRecordKey The target record key
     * @param packageName     The package name
     * @return The merge response
     */
    public MergeResponse merge(RecordKey sourceRecordKey, RecordKey targetRecordKey, String packageName) {
        MergeRequest request = new MergeRequest();
        request.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(packageName));
        request.setSourceRecordKey(sourceRecordKey);
        request.setTargetRecordKey(targetRecordKey);
        return (MergeResponse) sipClient.process(request);
    }

    /**
     * Fetch metadata object list and log the results.
     */
    private void fetchMetadata() {
        // Fetch packages for a BO
        ListQuanotroObjectsRequest listRequest = new ListQuanotroObjectsRequest();
        listRequest.setObjectType(QuanotroObjectType.PACKAGE);
        listRequest.setParentUid(QuanotroObjectType.BASE_OBJECT.makeUid(CUSTOMER_BO));

        ListQuanotroObjectsResponse listResponse = (ListQuanotroObjectsResponse) sipClient.process(listRequest);

        // Nothing found?
        if (listResponse.getMetaDataObjectList().isEmpty()) {
            log("No packages for " + CUSTOMER_BO);
            return;
        }

        // Describe each package
        for (Iterator it = listResponse.getMetaDataObjectList().iterator(); it.hasNext();) {
            MetaDataBase metaBase = (MetaDataBase) it.next();

            DescribeQuanotroObjectRequest descReq = new DescribeQuanotroObjectRequest();
            descReq.addUid(metaBase.getUid());

            DescribeQuanotroObjectResponse descResp = (DescribeQuanotroObjectResponse) sipClient.process(descReq);
            // Exactly one uid was requested, so the first entry of the response is taken as the
            // package.
            MetaDataPackage metaPkg = (MetaDataPackage) descResp.getMetaDataObjectList().get(0);

            // Get BO
            descReq = new DescribeQuanotroObjectRequest();
            // The package's parent uid is described to get the base object. Its columns are
            // matched against the package columns below.
            descReq.addUid(metaPkg.getParentUid());
            descResp = (DescribeQuanotroObjectResponse) sipClient.process(descReq);
            MetaDataBaseObject metaBO = (MetaDataBaseObject) descResp.getMetaDataObjectList().get(0);

            // Print package name
            log("Package: " + metaPkg.getName());
            if (metaPkg.getDescription() != null) {
                log("Desc: " + metaPkg.getDescription());
            }

            // Print all columns
            for (Iterator itPkg = metaPkg.getColumns().iterator(); itPkg.hasNext();) {
                MetaDataTableColumn column = (MetaDataTableColumn) itPkg.next();
                log(" Column: " + column.getName() + " " + column.getDataType());

                // A package column with no matching base object column gets null here, and its
                // lookup values are skipped.
                MetaDataTableColumn parentColumn = getParentColumn(column, metaBO);
                if (parentColumn != null && parentColumn.isLookup()) {
                    GetLookupValuesRequest lookupReq = new GetLookupValuesRequest();
                    lookupReq.addColumnUid(parentColumn.getUid());
                    // At most 10 lookup values are requested. Only the fields of the first
                    // returned record are logged.
                    lookupReq.setValuesToReturn(10);

                    GetLookupValuesResponse lookupResp = (GetLookupValuesResponse) sipClient.process(lookupReq);

                    Record record = lookupResp.getRecords().get(0);
                    for (Iterator itFields = record.getFields().iterator(); itFields.hasNext();) {
                        Field f = (Field) itFields.next();
                        log("  Lookup: " + f.getName() + " " + f.getValue());
                    }
                }
            }
        }
    }

    /**
     * Retrieves the corresponding parent column in the Base Object for the child column in the package
     *
     * @param column Package column
     * @param metaBO Base object metadata object
     * @return MetaDataTableColumn The Base Object column
     */
    public MetaDataTableColumn getParentColumn(MetaDataTableColumn column, MetaDataBaseObject metaBO) {
        String uid = column.getParentColumnUid();

        for (Iterator it = metaBO.getColumns().iterator(); it.hasNext();) {
            MetaDataTableColumn boColumn = (MetaDataTableColumn) it.next();
            // If the package column has no parent uid, equals never matches, and the method falls
            // through to null.
            if (boColumn.getUid().equals(uid)) {
                return boColumn;
            }
        }

        return null;
    }

    /**
     * Set the field data on the record
     *
     * @param record The record to set the data on
     * @param name   The name of the field
     * @param value  The value of the field
     */
    public void setField(Record record, String name, String value) {
        // Null values are left out of the record rather than set as null fields, so a put only
        // carries the fields that were given.
        if (value != null) {
            record.setField(new Field(name, value));
        }
    }


    /**
     * Execute a put request on a record
     *
     * @param key        QuanotroObject Record key to update. Null for insert.
     * @param system     External system.
     * @param dataRecord Data record to update
     * @return PutResponse The put response object.
     */
    private PutResponse put(RecordKey key, String system, Record dataRecord) {
        PutRequest request = new PutRequest();
        request.setRecord(dataRecord);
        // A null key means insert. A new RecordKey is made and the server is asked to generate the
        // source key.
        if (key == null) {
            key = new RecordKey();
            request.setGenerateSourceKey(true);
        }
        // The system name is written into the caller's RecordKey when one is passed in, so the
        // caller's key object is changed by this call.
        key.setSystemName(system);
        request.setRecordKey(key);
        return (PutResponse) sipClient.process(request);
    }

    /**
     * Run the HM specific tests.
     *
     * @param hmConfig The hub configuration to test.
     */
    private void runHmTests(MetaDataHmConfiguration hmConfig) {
        // Test adding and updating relationships

        // For the first one add an organization
        PutResponse response = putOrganization(null, "CRM", "HM Company");

        RecordKey org1 = response.getRecordKey();
        log.info("Added organization with rowid: " + org1.getRowid());

        // Add a few persons and products
        RecordKey[] persons = new RecordKey[NUM_HM_PERSONS];
        // Both arrays share the same index, so person i is later paired with product i.
        RecordKey[] prods = new RecordKey[NUM_HM_PERSONS];

        for (int index = 0; index < NUM_HM_PERSONS; index++) {
            // The index is appended to the last name, giving "Public 0" to "Public 4", so each
            // pass puts a distinct person.
            persons[index] = putCustomer(null, "CRM", "John", "Q", "Public " + index).getRecordKey();
            log.info("Added person with rowid: " + persons[index].getRowid());

            prods[index] = putProduct(null, "CRM", "HM Product " + index).getRecordKey();
            log.info("Added product with rowid: " + prods[index].getRowid());
        }

        // Now add relationships

        // Org-Person relationship
        RecordKey[] orgPersonRels = new RecordKey[NUM_HM_PERSONS];

        // Person-Prod relationship
        RecordKey[] personProdRels = new RecordKey[NUM_HM_PERSONS];

        for (int index = 0; index < NUM_HM_PERSONS; index++) {
            // The one organization is related to every person, giving NUM_HM_PERSONS relationships
            // from org1.
            orgPersonRels[index] = addRelationship(hmConfig, "HM_HIERARCHY.Default", "HM_RELATIONSHIP_TYPE.Org To Person", org1, persons[index]).getRecordKey();
            log.info("Added Org-Person rel with rowid: " + orgPersonRels[index].getRowid());

            personProdRels[index] = addRelationship(hmConfig, "HM_HIERARCHY.Default", "HM_RELATIONSHIP_TYPE.Person To Product",
                    persons[index], prods[index]).getRecordKey();
            log.info("Added Person-Prod rel with rowid: " + personProdRels[index].getRowid());
        }

        // Perform the one hop and entity graph functions
        getOneHop(hmConfig, org1, "HM_ENTITY_TYPE.Organization");

        // This first graph is taken before any deletion. The graph at the end of the method is
        // taken after the odd-index deletions.
        getEntityGraph(hmConfig, org1, "HM_ENTITY_TYPE.Organization");

        for (int index = 0; index < NUM_HM_PERSONS; index++) {
            // Only odd indexes are deleted. With NUM_HM_PERSONS at 5 that is indexes 1 and 3, so
            // the relationships for persons 0, 2 and 4 stay for the final entity graph.
            if ((index % 2) != 0) {
                // Delete the relationships we just created
                log.info("Deleting Org-Person rel with rowid: " + orgPersonRels[index].getRowid());
                deleteRelationship(hmConfig, orgPersonRels[index], "HM_RELATIONSHIP_TYPE.Org To Person");

                log.info("Deleting Person-Prod rel with rowid: " + personProdRels[index].getRowid());
                deleteRelationship(hmConfig, personProdRels[index], "HM_RELATIONSHIP_TYPE.Person To Product");
            }
        }

        // Entity graph after the deletions
        getEntityGraph(hmConfig, org1, "HM_ENTITY_TYPE.Organization");
    }

    /**
     * Get the entity graph for the specified entity.
     *
     * @param hmConfig      The hub configuration.
     * @param startEntity   The starting entity for the graph.
     * @param entityTypeUid The entity type.
     */
    private void getEntityGraph(MetaDataHmConfiguration hmConfig, RecordKey startEntity, String entityTypeUid) {
        GetEntityGraphRequest request = new GetEntityGraphRequest();

        request.setHmConfigurationUid(hmConfig.getUid());

        ArrayList entityKeys = new ArrayList();

        // Create the key to the starting entity
        QuanotroObjectRecordKey key = new QuanotroObjectRecordKey();
        key.setRecordKey(startEntity);
        key.setQuanotroObjectUid(entityTypeUid);

        entityKeys.add(key);

        EntityGraphFilter filter = new EntityGraphFilter();
        // These are graph bounds: at most 5 levels deep, 100 relationships in all, 20 per level,
        // and active relationships only.
        filter.setMaximumDepth(5);
        filter.setMaximumRelationships(100);
        filter.setMaximumBreadth(20);
        filter.setActiveRelsOnly(true);
        request.setEntityGraphFilter(filter);

        // Set the entity keys that we want
        request.setEntityKeys(entityKeys);

        GetEntityGraphResponse response = (GetEntityGraphResponse) sipClient.process(request);

        StringBuffer buff = new StringBuffer("Entity graph objects:\n");

        Iterator recIt = response.getRecords().iterator();
        while (recIt.hasNext()) {
            Record curRec = (Record) recIt.next();
            buff.append("  ").append(curRec.getQuanotroObjectUid()).append(", ").append("Rowid:").append(
                    curRec.getField("ROWID_OBJECT").getStringValue()).append("\n");
        }

        Iterator infoIt = response.getEntityInfos().iterator();
        while (infoIt.hasNext()) {
            EntityInfo curInfo = (EntityInfo) infoIt.next();
            buff.append("  ").append(curInfo.getQuanotroObjectRecordKey().getQuanotroObjectUid()).append(", ").append(
                    "Rowid: ").append(curInfo.getQuanotroObjectRecordKey().getRecordKey().getRowid()).append(
                    ", Traversed: ").append(curInfo.isTraversed()).append(", ").append("List Node: ").append(
                    curInfo.isListNode()).append(", Num Rels: ").append(curInfo.getRelationshipCount()).append("\n");
        }

        log.info(buff.toString());
    }

    /**
     * Perform the one hop request for the specified entity.
     *
     * @param hmConfig      The hub configuration
     * @param startEntity   The starting entity for the graph
     * @param entityTypeUid The entity type
     */
    private void getOneHop(MetaDataHmConfiguration hmConfig, RecordKey startEntity, String entityTypeUid) {
        GetOneHopRequest oneHopRequest = new GetOneHopRequest();

        oneHopRequest.setHmConfigurationUid(hmConfig.getUid());

        // Set the number of entities/relationships that we want
        oneHopRequest.setRecordsToReturn(20);

        ArrayList entityKeys = new ArrayList();

        // Create the key to the starting entity
        QuanotroObjectRecordKey key = new QuanotroObjectRecordKey();
        key.setRecordKey(startEntity);
        key.setQuanotroObjectUid(entityTypeUid);

        entityKeys.add(key);

        // Set the entity keys that we want
        oneHopRequest.setEntityKeys(entityKeys);

        GetOneHopResponse oneHopResponse = (GetOneHopResponse) sipClient.process(oneHopRequest);

        StringBuffer buff = new StringBuffer("One Hop objects:\n");

        Iterator recIt = oneHopResponse.getRecords().iterator();
        while (recIt.hasNext()) {
            Record curRec = (Record) recIt.next();
            buff.append("  ").append(curRec.getQuanotroObjectUid()).append(", ").append("Rowid:").append(
                    curRec.getField("ROWID_OBJECT").getStringValue()).append("\n");
        }

        log.info(buff.toString());
    }

    /**
     * Add a relationship between the specified entity keys
     *
     * @param hmConfig      The hub configuration
     * @param hierarchyUid  The hierarchy uid we are updating
     * @param relTypeUid    The relationship type
     * @param entityKey1    The first entity of the relationship
     * @param entityKey2    The second entity of the relationship
     * @return AddRelationshipResponse The response to the add request
     */
    private AddRelationshipResponse addRelationship(MetaDataHmConfiguration hmConfig, String hierarchyUid,
                                                    String relTypeUid, RecordKey entityKey1, RecordKey entityKey2) {
        AddRelationshipRequest addRelRequest = new AddRelationshipRequest();
        addRelRequest.setHmConfigurationUid(hmConfig.getUid());

        // Hierarchy and relationship type we are adding the relationship to
        addRelRequest.setHierarchyUid(hierarchyUid);
        addRelRequest.setRelTypeUid(relTypeUid);

        RecordKey recordKey = new RecordKey();
        // The relationship source key joins both rowids with a dash. Rowids "101" and "202" give
        // "101-202", so the same pair of entities always yields the same source key.
        recordKey.setSourceKey(entityKey1.getRowid() + "-" + entityKey2.getRowid());
        // "CRM" here matches the system name that deleteRelationship sets on the key it deletes.
        recordKey.setSystemName("CRM");
        addRelRequest.setRecordKey(recordKey);

        addRelRequest.setBo1RecordKey(entityKey1);
        addRelRequest.setBo2RecordKey(entityKey2);

        return (AddRelationshipResponse) sipClient.process(addRelRequest);
    }

    /**
     * Update an existing relationship.
     *
     * @param hmConfig      The hub configuration.
     * @param hierarchyUid  The hierarchy uid we are updating
     * @param relTypeUid    The relationship type
     * @param relKey        The key of the relationship being updated
     * @param entityKey1    The first entity of the relationship
     * @param entityKey2    The second entity of the relationship
     * @return UpdateRelationshipResponse The response to the update request
     */
    private UpdateRelationshipResponse updateRelationship(MetaDataHmConfiguration hmConfig, String hierarchyUid,
                                                          String relTypeUid, RecordKey relKey, RecordKey entityKey1, RecordKey entityKey2) {
        UpdateRelationshipRequest request = new UpdateRelationshipRequest();
        request.setHmConfigurationUid(hmConfig.getUid());

        // Hierarchy and relationship type of the relationship
        request.setHierarchyUid(hierarchyUid);
        request.setRelTypeUid(relTypeUid);

        request.setRecordKey(relKey);

        request.setBo1RecordKey(entityKey1);
        request.setBo2RecordKey(entityKey2);

        return (UpdateRelationshipResponse) sipClient.process(request);
    }

    /**
     * Delete a relationship
     * @param hmConfig The hub configuration.
     * @param relKey The key of the relationship being deleted
     * @param relTypeUid The relationship type
     */
    private void deleteRelationship(MetaDataHmConfiguration hmConfig, RecordKey relKey, String relTypeUid) {
        DeleteRelationshipRequest request = new DeleteRelationshipRequest();
        request.setHmConfigurationUid(hmConfig.getUid());

        // This changes the caller's key object. The name matches the system used when the
        // relationship was added.
        relKey.setSystemName("CRM");

        request.setRecordKey(relKey);
        request.setRelTypeUid(relTypeUid);

        sipClient.process(request);
    }

    /**
     * Get the hub configuration object for the hub.
     *
     * @return MetaDataHmConfiguration The hub configuration, or null if none is found.
     */
    private MetaDataHmConfiguration getHmConfig() {
        ListQuanotroObjectsRequest listReq = new ListQuanotroObjectsRequest();
        listReq.setObjectType(QuanotroObjectType.HM_CONFIGURATION);
        ListQuanotroObjectsResponse listResp = (ListQuanotroObjectsResponse) sipClient.process(listReq);

        // Verify that we got at least one object back
        if (listResp.getMetaDataObjectList().isEmpty()) {
            log.error("No HM configuration found");
            return null;
        }

        StringBuffer buff = new StringBuffer("Possible HM configurations: ");
        // The uids are joined with ", " and no trailing separator. Uids a and b give "a, b".
        for (int index = 0; index < listResp.getMetaDataObjectList().size(); index++) {
            MetaDataBase metaBase = listResp.getMetaDataObjectList().get(index);
            if (index > 0) {
                buff.append(", ");
            }

            buff.append(metaBase.getUid());
        }

        log.info(buff);

        // For the purpose of this test just use the first one returned
        String hmConfigUid = listResp.getMetaDataObjectList().get(0).getUid();

        log.info("Loading " + hmConfigUid);

        // Retrieve this uid
        DescribeQuanotroObjectRequest descReq = new DescribeQuanotroObjectRequest();

        ArrayList uids = new ArrayList();
        uids.add(hmConfigUid);

        // A list holding the single uid is sent, so the first response entry is the configuration.
        descReq.setUids(uids);

        DescribeQuanotroObjectResponse descResp = (DescribeQuanotroObjectResponse) sipClient.process(descReq);

        return (MetaDataHmConfiguration) descResp.getMetaDataObjectList().get(0);
    }

    /**
     * This method puts a customer record through the customer update package.
     *
     * @param key        The record key of the object that we are updating, null if it's an insert
     * @param system     The source system name
     * @param firstName  The first name
     * @param middleName The middle name
     * @param lastName   The last name
     * @return PutResponse The put response object.
     */
    public PutResponse putCustomer(RecordKey key, String system, String firstName, String middleName, String lastName) {
        Record record = new Record();

        // Example: "John", "Q", "Publik" gives "John Q Publik". A null or empty middle name is
        // dropped together with its space, so "Jonathan", null, "Public" gives "Jonathan Public".
        setField(record, "FULL_NAME", firstName == null ? null : firstName + " " + ((middleName == null || middleName.length() == 0) ? "" : middleName + " ")
                + lastName);
        setField(record, "FIRST_NAME", firstName);
        setField(record, "MIDDLE_NAME", middleName);
        setField(record, "LAST_NAME", lastName);
        // Class type for person
        setField(record, "ROWID_BO_CLASS", "2");

        // We are putting to the customer update package
        record.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(CUSTOMER_UPDATE_PACKAGE));

        return put(key, system, record);
    }

    /**
     * This method puts an address record into the address package, tied to the given customer.
     *
     * @param key          The key of the record to update, null if it's an insert.
     * @param systemName   The source system name
     * @param addressLine  Address line
     * @param city         City of address
     * @param state        State of address
     * @param zip          Zip of address
     * @param customerRowid The customer rowid this address ties to
     * @return PutResponse The put response
     */
    public PutResponse putAddress(RecordKey key, String systemName, String addressLine, String city, String state,
                                  String zip, String customerRowid) {
        // This method builds its PutRequest itself instead of calling put(), so both places must
        // keep the same key handling.
        PutRequest request = new PutRequest();

        // Set up the address
        Record record = new Record();
        setField(record, "ADDRESS_LINE_1", addressLine);
        setField(record, "CITY", city);
        setField(record, "STATE", state);
        setField(record, "ZIP_5", zip);

        // Add the customer parent to the address
        setField(record, "CUSTOMER_ROWID", customerRowid);

        // We are putting to the address update package
        record.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid(ADDRESS_UPDATE_PACKAGE));

        request.setRecord(record);

        // This is the same key rule as put(): a null key makes an insert with a generated source
        // key, and a given key gets its system name overwritten.
        if (key == null) {
            key = new RecordKey();
            request.setGenerateSourceKey(true);
        }
        key.setSystemName(systemName);

        request.setRecordKey(key);

        return (PutResponse) sipClient.process(request);
    }

    /**
     * This method puts an organization record through the organization package.
     *
     * @param key      The record key of the object that we are updating, null if it's an insert
     * @param system   The source system name
     * @param fullName The full name
     * @return PutResponse The put response object.
     */
    private PutResponse putOrganization(RecordKey key, String system, String fullName) {
        Record dataRecord = new Record();

        setField(dataRecord, "FULL_NAME", fullName);
        // Class type for organization
        setField(dataRecord, "ROWID_BO_CLASS", "1");

        dataRecord.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid("H_P_ORGANIZATION"));

        return put(key, system, dataRecord);
    }

    /**
     * This method puts a product record through the product package.
     *
     * @param key      The record key of the object that we are updating, null if it's an insert
     * @param system   The source system name
     * @param fullName The full name
     * @return PutResponse The put response object.
     */
    private PutResponse putProduct(RecordKey key, String system, String fullName) {
        Record dataRecord = new Record();

        setField(dataRecord, "FULL_NAME", fullName);
        // Class type for product
        setField(dataRecord, "ROWID_BO_CLASS", "3");

        dataRecord.setQuanotroObjectUid(QuanotroObjectType.PACKAGE.makeUid("H_P_PRODUCT"));

        return put(key, system, dataRecord);
    }

    /**
     * Outputs the message.
     *
     * @param string The message
     */
    private static void log(String string) {
        log(string, null);
    }

    /**
     * Outputs the message and optionally a stack trace
     *
     * @param string The message
     * @param e      Exception (can be null)
     */
    private static void log(String string, Exception e) {
        // With an exception, the stack trace goes to standard output and is also logged at error
        // level. Without one, only an info line is written.
        if (e != null) {
            e.printStackTrace(System.out);
            log.error(string, e);
        } else {
            log.info(string);
        }
    }
}
