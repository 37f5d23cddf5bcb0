/*
 * Builds a comparison change list between a source repository and the target repository behind
 * this processor's connection data, and returns it as XML. The target is checked through the
 * AdminRepository bean and loaded first. The source comes from either a repository id, checked and
 * connected through the private getConnectionData(String), or an XML string. Both repositories
 * must agree on being HM-enabled before ChangeListGenerator compares them, and the result is
 * labelled and serialized into the response. getRequestedResourceList maps every request to one
 * metadata manager resource, which is checked with READ privilege.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LocalEjbLookup;
import com.torsanor.cmx.server.LocalEjbLookupFactory;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.ReposExceptionError;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.StringUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.changes.ChangeList;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.change.ChangeListGenerator;
import com.quanotro.mrm.repository.change.hm.HmUtil;
import com.quanotro.mrm.repository.ejbs.AdminRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.mrm.repository.util.MetManagerXmlUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.CreateChangeListRequest;
import com.quanotro.sif.message.mrm.CreateChangeListResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * API Request Processor that will create and return the change list between two repositories.
 */

public class CreateChangeListProcessor extends RequestProcessorAdaptor {
	/**
	 * Handed to ReposException when a source database cannot be connected to.
	 */
	private static final Logger log = Logger.getLogger(CreateChangeListProcessor.class);
	/**
	 * Context argument for the SIP-14123 error raised when the request is of the wrong type.
	 */
	public static final String CREATE_CHANGE_LIST = "CREATE CHANGE LIST";
	
	/* (non-Javadoc)
	 * @see com.quanotro.sif.server.RequestProcessorAdaptor#getPrivilegeType()
	 */
	@Override
	protected PrivilegeType getPrivilegeType() {
		return PrivilegeType.READ;
	}

	/* (non-Javadoc)
	 * @see com.quanotro.sif.server.RequestProcessor#process(com.quanotro.sif.message.QuanotroRequest)
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request) {

		// Check if the request is an instance of CreateChangeListRequest
		if(!(request instanceof CreateChangeListRequest)) {
			throw new SipRuntimeException("SIP-14123", CREATE_CHANGE_LIST, null, null);
		}

		CreateChangeListRequest metRequest = (CreateChangeListRequest)request;
		CreateChangeListResponse response = new CreateChangeListResponse();
		
		try {
			
			// the target database comes from the connection data object
			ConnectionData targetConnectionData = this.getConnectionData();
			
			LocalEjbLookup ejbLookup = LocalEjbLookupFactory.getEjbLookup();
			// The bean is found by the name "AdminRepositoryBean" through the local EJB lookup.
			AdminRepository adminRepos = ejbLookup.lookup("AdminRepositoryBean", AdminRepository.class);

			// The target is checked before anything is loaded; the SIP-19307 error carries the
			// target's database id.
			if (!adminRepos.isDatabaseValid(targetConnectionData)) {
				throw new SipRuntimeException("SIP-19307", (Object) targetConnectionData.getDatabaseId(), (Object) null);
			}
			
			RepositoryLoader loader = new RepositoryLoader();
			MrmRepository targetRepository = loader.loadRepository(targetConnectionData);
						
			// Get the source and target repository objects
			MrmRepository sourceRepository = null;
			
			
			String sourceDescription = null;
			
			// The id takes precedence: if both the id and the XML are filled in, the XML is
			// ignored. If both are empty, SIP-14279 is raised.
			String sourceRepositoryId = metRequest.getSourceRepositoryId();
			String sourceRepositoryXml = metRequest.getSourceRepositoryXml();

			if (!StringUtil.isEmpty(sourceRepositoryId)) {
				// A source id that names an invalid database fails with SIP-19307 before any load
				// is tried.
				if (adminRepos.isDatabaseValid(getConnectionData(sourceRepositoryId)) == false) {
					throw new SipRuntimeException("SIP-19307", (Object) sourceRepositoryId, (Object) null);
				} 
				sourceRepository = loader.loadRepository(getConnectionData(sourceRepositoryId));
				sourceDescription = sourceRepositoryId;
				
			} else if (!StringUtil.isEmpty(sourceRepositoryXml)) {
				// The XML is parsed into a repository using the inherited connectionData field.
				sourceRepository = MetManagerXmlUtil.toRepository(connectionData, sourceRepositoryXml);
				sourceDescription = "XML String";
			} else {
				// Neither sourceRepositoryId nor sourceRepositoryXml was properly populated
				throw new SipRuntimeException(
					"SIP-14279", null, sourceRepositoryId, null
				);
			}

			// If loading gave no repository, the response goes back without change list XML.
			if (sourceRepository != null) {

				// Ensure that the two repositories can be compared
				if (HmUtil.isRepositoryHmEnabled(sourceRepository) != HmUtil.isRepositoryHmEnabled(targetRepository)) {
					throw new SipRuntimeException("SIP-19312");
				}

				// calculate the change list
				ChangeListGenerator generator = new ChangeListGenerator();
				ChangeList changeList = generator.generateChangeList(sourceRepository, targetRepository);
				changeList.setListType("comparison");
				// For source id "dev" against target database "prod" the name becomes "dev vs
				// prod"; an XML source gives "XML String vs prod".
				changeList.setName(sourceDescription + " vs " + targetConnectionData.getDatabaseId());
		
				// serialize the change list to an XML string
				StringWriter writer = new StringWriter();
				// Written into an in-memory StringWriter so that the whole document travels as one
				// string in the response.
				MetManagerXmlUtil.toXml(writer, changeList);
				response.setChangeListXml(writer.toString());
				
			}
			
			return response;
		} catch(SipException e) {
			// SipExceptions are rethrown as runtime exceptions with context appended.
			throw SipRuntimeException.appendContext(null, e);
		} catch(Exception e) {
			// Any other failure becomes SIP-14020, carrying the exception's message and the
			// exception itself as the cause.
			throw SipRuntimeException.createAlreadyExternalized(
				"SIP-14020", e.getMessage(), null, e
			);
		}
	}
			
	/**
	 * Resolves a database id to its connection data, raising DATABASE_CONNECT_FAILURE when the
	 * database cannot be reached.
	 */
	private ConnectionData getConnectionData(String databaseId) throws ReposException {
		ReposDatabase database = this.getReposDatabase(databaseId);
		if(!database.canConnectToDatabase()) {
			throw new ReposException(ReposExceptionError.DATABASE_CONNECT_FAILURE, log);
		}
		return database.getConnection();
	}

	/* (non-Javadoc)
	 * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestedResourceList(com.quanotro.sif.message.QuanotroRequest)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	protected List getRequestedResourceList(QuanotroRequest request) {

		if(!(request instanceof CreateChangeListRequest)) {
			throw new SipRuntimeException("SIP-14123", CREATE_CHANGE_LIST, null, null);
		}

		// The resource is the same for every request, whichever repositories are named.
		String resourceUid = QuanotroObjectType.METADATA_MANAGER.makeUid("METADATA_MANAGER");
		return super.getRequestedResourceList(resourceUid);
	}
}
