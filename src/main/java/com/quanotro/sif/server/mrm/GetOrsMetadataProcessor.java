/*
 * Answers a metadata request by exporting the repository of the connection's database as XML.
 * process checks the request type and confirms through the AdminRepositoryBean that the database
 * is valid. It then loads the repository, converts it into a change list and writes that list as
 * XML into the response. getRequestedResourceList applies the same type check and names the
 * metadata manager as the requested resource.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetOrsMetadataRequest;
import com.quanotro.sif.message.mrm.GetOrsMetadataResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.io.StringWriter;
import java.util.List;

/**
 * Request Processor for getting ORS metadata. Exports the repository of
 * a database as XML into a GetOrsMetadataResponse message.
 *
 */
public class GetOrsMetadataProcessor extends RequestProcessorAdaptor {

    public static final String GET_METADATA_REQUEST = "GET REPOSITORY METADATA";
    
    @Override
    protected PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    public QuanotroResponse process(QuanotroRequest request) {
        // Rejected with SIP-14123 before any database work, using the constant as the message
        // argument.
        if (!(request instanceof GetOrsMetadataRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_METADATA_REQUEST, null, null);
        }

        GetOrsMetadataResponse response = new GetOrsMetadataResponse();

        try {
            ConnectionData connectionData = getConnectionData();
            
            // check the database for validity
            LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
            AdminRepository adminRepos = ejbLookup.lookup( "AdminRepositoryBean", AdminRepository.class);
            // An invalid database stops the export with SIP-19307, reported with the database id.
            if( !adminRepos.isDatabaseValid(connectionData))
                throw new SipRuntimeException( "SIP-19307", (Object) connectionData.getDatabaseId(), (Object) null);            

            StringWriter writer = new StringWriter();
            RepositoryLoader repositoryLoader = new RepositoryLoader();
            MrmRepository r = repositoryLoader.loadRepository(connectionData);
            // The change list is labelled "Export of " followed by the database id.
            ChangeList list = MetManagerXmlUtil.repositoryToChangeList(getConnectionData(), r, connectionData.getDatabaseId(), "Export of " + connectionData.getDatabaseId()); 
            // The XML is written to an in-memory StringWriter, so the whole document ends up as
            // one string in the response.
            MetManagerXmlUtil.toXml(writer, list);
            
            response.setRepositoryXml(writer.toString());
        }
        catch (SipException x) {
            // A SipException keeps its own error code rather than the generic SIP-14020 used for
            // other exceptions.
            throw SipRuntimeException.createAlreadyExternalized(x.getErrorCode(), x.getMessage(), null, x);
        }
        catch (Exception x) {
            throw SipRuntimeException.createAlreadyExternalized("SIP-14020", x.getMessage(), null, x);            
        }

        return response;
    }

    /* (non-Javadoc)
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(com.quanotro.sif.message.QuanotroRequest)
     */
    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        if (!(request instanceof GetOrsMetadataRequest)) {
            throw new SipRuntimeException("SIP-14123", GET_METADATA_REQUEST, null, null);
        }

        // The uid comes from the METADATA_MANAGER type alone, so the checked resource is the same
        // whatever the request contains.
        String uid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER");
        return super.getRequestedResourceList(uid);
    }
}
