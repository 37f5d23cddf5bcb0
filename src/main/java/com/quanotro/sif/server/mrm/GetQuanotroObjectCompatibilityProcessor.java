/*
 * Answers a compatibility query for one metadata object by loading it, reducing the fields that
 * define its shape to a CRC32 value, and returning that value as a decimal string. process reads
 * the object type from the request uid, loads the object through MetaDataFactory on the current
 * connection, and passes it to the generic checksum, which dispatches to the typed overload. Each
 * overload feeds the uid and then its type's shape fields into a fresh CRC32 through the private
 * update helpers, so two loads give equal strings only when those fields and their order agree.
 * The static checksum methods keep no state and need no request.
 */
package com.quanotro.sif.server.mrm;

import com.quanotro.common.SipRuntimeException;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.metadata.MetaDataBase;
import com.quanotro.sif.message.metadata.MetaDataBaseObject;
import com.quanotro.sif.message.metadata.MetaDataCleanseFunction;
import com.quanotro.sif.message.metadata.MetaDataMapping;
import com.quanotro.sif.message.metadata.MetaDataMatchColumn;
import com.quanotro.sif.message.metadata.MetaDataMatchRuleSet;
import com.quanotro.sif.message.metadata.MetaDataPackage;
import com.quanotro.sif.message.metadata.MetaDataParameter;
import com.quanotro.sif.message.metadata.MetaDataRemotePackage;
import com.quanotro.sif.message.metadata.MetaDataTableColumn;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityRequest;
import com.quanotro.sif.message.mrm.GetQuanotroObjectCompatibilityResponse;
import com.quanotro.sif.server.MetaDataFactory;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;

public class GetQuanotroObjectCompatibilityProcessor extends RequestProcessorAdaptor {
    
    /**
     * Per-instance timer; process restarts it after validation so the "Data" lap covers only
     * loading and hashing.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetQuanotroObjectCompatibility");
    
    public static final String API_NAME = "GetQuanotroObjectCompatibility";
    public static final String OP_NAME = "getQuanotroObjectCompatibility";
    public static final Class<GetQuanotroObjectCompatibilityRequest> REQUEST_CLASS = GetQuanotroObjectCompatibilityRequest.class;
    public static final Class<GetQuanotroObjectCompatibilityResponse> RESPONSE_CLASS = GetQuanotroObjectCompatibilityResponse.class;

    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    /**
     * The resource list is built from one fixed metadata uid, not from the object uid in the
     * request.
     */
    @Override
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        String resourceUid = QuanotroObjectType.SAM_RESOURCE_METADATA.makeUid("METADATA"); //$NON-NLS-1$
        return super.getRequestedResourceList(resourceUid); 
    }

    /**
     * Object types reported to the adaptor through getSupportedQuanotroObjectTypeForRequest; they
     * are the same types that process has a branch for.
     */
    private static final List<QuanotroObjectType> supportedObjectTypes = new ArrayList<QuanotroObjectType>();      
    static {
    	supportedObjectTypes.add(QuanotroObjectType.BASE_OBJECT);
    	supportedObjectTypes.add(QuanotroObjectType.PACKAGE);
    	supportedObjectTypes.add(QuanotroObjectType.BASE_OBJECT);
    	supportedObjectTypes.add(QuanotroObjectType.MAPPING);
    	supportedObjectTypes.add(QuanotroObjectType.REMOTE_PACKAGE);
    	supportedObjectTypes.add(QuanotroObjectType.CLEANSE_FUNCTION);
    }
  @Override
protected List<QuanotroObjectType> getSupportedQuanotroObjectTypeForRequest() {
      return supportedObjectTypes;
  }

    
    @Override
	public QuanotroResponse process(QuanotroRequest quanotroRequest) {
        perfLog.start();
        GetQuanotroObjectCompatibilityRequest request = (GetQuanotroObjectCompatibilityRequest)quanotroRequest;
        GetQuanotroObjectCompatibilityResponse response = new GetQuanotroObjectCompatibilityResponse();
    
        // validation
        QuanotroObjectType objectType = QuanotroObjectType.getQuanotroObjectType(request.getQuanotroObjectUid());

        perfLog.debugLapTime("Validation");
        
        perfLog.start();
        // Each branch loads the object with its type-specific factory method and hashes it through
        // the generic checksum; a uid of any other type ends in SIP-14133 without loading
        // anything.
        if(objectType.equals(QuanotroObjectType.BASE_OBJECT)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataBaseObject(getConnectionData(), request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.PACKAGE)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataPackage(getConnectionData(), request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.REMOTE_PACKAGE)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataRemotePackage(getConnectionData(), request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.MAPPING)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataMapping(getConnectionData(), request.getQuanotroObjectUid())));
        } else if (objectType.equals(QuanotroObjectType.CLEANSE_FUNCTION)) {
            response.setChecksum(checksum(MetaDataFactory.createMetaDataCleanseFunction(getConnectionData(), request.getQuanotroObjectUid())));
        }  else {
        	throw new SipRuntimeException("SIP-14133", null, null, null);
        }

        perfLog.debugLapTime("Data");
        
        response.setMessage("Success");
        perfLog.debugTotalTime();
        return response;
    }
    
    /**
     * Tests the runtime class in the order shown and uses the first match; a null argument fails
     * every instanceof test and, like an object of any other class, gets the fixed "0".
     */
    public static String checksum(MetaDataBase object) {
        if ( object instanceof MetaDataBaseObject ) {
            return checksum((MetaDataBaseObject)object);
        } else if ( object instanceof MetaDataPackage ) {
            return checksum((MetaDataPackage)object);
        } else if ( (Object)object instanceof MetaDataRemotePackage ) {
            return checksum((MetaDataRemotePackage)(Object)object);
        } else if ( (Object)object instanceof MetaDataMapping ) {
            return checksum((MetaDataMapping)(Object)object);
        } else if ( (Object)object instanceof MetaDataCleanseFunction ) {
            return checksum((MetaDataCleanseFunction)(Object)object);
        } else if ( (Object)object instanceof MetaDataMatchColumn ) {
            return checksum((MetaDataMatchColumn)(Object)object);
        } else if ( (Object)object instanceof MetaDataMatchRuleSet ) {
            return checksum((MetaDataMatchRuleSet)(Object)object);
        }
        // Unsupported metadata type
        return "0";
    }
    
    /**
     * Hashes the uid, then for each column in list order its name, data type and read-only flag,
     * so reordering, renaming or retyping a column or flipping read-only changes the value while
     * other column properties do not. A null uid, name or data type throws NullPointerException in
     * update.
     */
    public static String checksum(MetaDataBaseObject object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        for (MetaDataTableColumn each : (List<MetaDataTableColumn>) object.getColumns() ) {
            update(c, each.getName());
            update(c, each.getDataType());
            update(c, each.isReadOnly());
        }
        // getValue is the unsigned 32-bit CRC held in a long, so the string is a decimal from 0 to
        // 4294967295.
        return String.valueOf(c.getValue());
    }

    /**
     * Same inputs as the base object checksum plus the put-enabled flag right after the uid, so
     * toggling put changes the value of an otherwise identical package.
     */
    public static String checksum(MetaDataPackage object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        update(c, object.isPutEnabled());
        for (MetaDataTableColumn each : (List<MetaDataTableColumn>) object.getColumns() ) {
            update(c, each.getName());
            update(c, each.getDataType());
            update(c, each.isReadOnly());
        }
        return String.valueOf(c.getValue());
    }
    
    /**
     * Only the uid and the input parameters' names and data types, in list order, go into the
     * value.
     */
    public static String checksum(MetaDataCleanseFunction object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        updateInputParams(c, object.getInputParameters());
        return String.valueOf(c.getValue());
    }
    
    /**
     * Hashed exactly like a cleanse function: uid, then each input parameter's name and data type
     * in list order.
     */
    public static String checksum(MetaDataMapping object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        updateInputParams(c, object.getInputParameters());
        return String.valueOf(c.getValue());
    }
   
    
    /**
     * Remote package columns contribute only name and data type; unlike the local package, neither
     * read-only nor put-enabled is hashed.
     */
    public static String checksum(MetaDataRemotePackage object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        for (MetaDataTableColumn each : (List<MetaDataTableColumn>) object.getColumns() ) {
            update(c, each.getName());
            update(c, each.getDataType());
        }
        return String.valueOf(c.getValue());
    }
    
    /**
     * Match columns, and match rule sets below, hash only their uid, so the value changes only
     * when the uid does.
     */
    public static String checksum(MetaDataMatchColumn object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        return String.valueOf(c.getValue());
    }
   
    public static String checksum(MetaDataMatchRuleSet object) {
        CRC32 c = new CRC32();
        update(c, object.getUid());
        return String.valueOf(c.getValue());
    }
    
    /**
     * Shared by the mapping and cleanse function checksums; an empty list adds nothing, leaving
     * the value determined by the uid alone.
     */
    private static void updateInputParams(CRC32 c, List<MetaDataParameter> inputParameters) {
        for( MetaDataParameter each : inputParameters ) {
            update(c, each.getName());
            update(c, each.getDataType());            
        }
    }
    /**
     * Uses String.getBytes(), so the bytes follow the platform default charset; each string's
     * bytes are appended directly after the previous input.
     */
    private static void update(CRC32 c, String s) {
        c.update(s.getBytes());
    }

    /**
     * Adds one byte, 0 for true and 1 for false; CRC32.update(int) uses only the low eight bits of
     * its argument.
     */
    private static void update(CRC32 c, boolean b) {
        c.update(b?0:1);
    }
    
}
