/*
 * Gives composite service subclasses access to the request router, repository loading and
 * exception conversion. authenticate builds an authenticate request from the call context's ORS
 * id, credentials and security payload and sends it through the router from getRouter, which
 * subclasses may override. getRepository resolves the repository database by ORS id, opens its
 * connection and loads the repository metadata. Request and repository failures are logged and
 * rethrown as SipRuntimeException with error codes, and the create methods turn coded errors into
 * CompositeServiceException.
 */
package com.valmeto.mdm.cs.server;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.CallContext;
import com.valmeto.mdm.cs.api.CompositeServiceException;
import com.valmeto.mdm.cs.api.DataObjectWrapper;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipErrorCoded;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;
import com.quanotro.sif.message.QuanotroRequestException;
import com.quanotro.sif.message.mrm.AuthenticateRequest;
import com.quanotro.sif.message.mrm.AuthenticateResponse;
import com.quanotro.sif.server.RequestRouter;

import commonj.sdo.helper.HelperContext;

import org.apache.log4j.Logger;

public class CompositeServiceAdapter extends HelperContextAware {
	private static final Logger LOGGER = Logger.getLogger(CompositeServiceAdapter.class);

	protected AuthenticateResponse authenticate(CallContext ctx) {
		try {
			AuthenticateRequest authenticateRequest = new AuthenticateRequest();
			authenticateRequest.setOrsId(ctx.getOrsId());
			authenticateRequest.setUsername(ctx.getUsername());
			authenticateRequest.setPassword(ctx.getPassword());
			authenticateRequest.setSecurityPayload(ctx.getPayload());
			// The router's result is cast to AuthenticateResponse, so any other response type
			// raises ClassCastException.
			return (AuthenticateResponse) getRouter().process(authenticateRequest, true, false, false, false);

		}
		catch (QuanotroRequestException e) {
			LOGGER.error(e);
			// The error code and message of the request failure become the arguments of the
			// SIP-18001 error.
			throw new SipRuntimeException("SIP-18001", new Object[] {e.getErrorCode(), e.getErrorMessage()});
		}
	}

	protected RequestRouter getRouter() {
		return RequestRouter.getInstance();
	}

	protected MrmRepository getRepository(String orsId) {
		try {
			ReposDatabase database = getReposDatabase(orsId);
			ConnectionData connectionData = database.getConnection();
			return (new RepositoryLoader()).loadRepository(connectionData, true, true, false, false);
		}
		catch (ReposException e) {
			LOGGER.error(e);
			// The ORS id and the repository error text are passed as the two arguments of
			// SIP-50017.
			throw new SipRuntimeException("SIP-50017", (Object)orsId, (Object)e.toString());
		}
	}

	protected ReposDatabase getReposDatabase(final String database) throws ReposException {
		ReposDatabase reposDatabase = null;
		// A null id skips the lookup and returns null; an id with no known database throws
		// SIP-10068 carrying that id.
		if (database != null) {
			reposDatabase = ReposDatabase.getDatabaseById(database, false);
			if (reposDatabase == null) {
				throw new SipRuntimeException("SIP-10068", (Object) database, (Object) null);
			}
		}
		return reposDatabase;
	}

	protected CompositeServiceException createCompositeServiceException(String requestName, SipErrorCoded e) {
		// A null request name is reported as unknown, and the error code and localized message are
		// carried over.
		return new CompositeServiceException(requestName != null ? requestName : "unknown", e.getErrorCode(), e.getLocalizedMessage());
	}

	protected CompositeServiceException createCompositeServiceException(String requestName, StepException e, HelperContext helperContext) {
		CompositeServiceException exception = new CompositeServiceException(requestName != null ? requestName : "unknown", e.getErrorCode(), e.getLocalizedMessage());
		// Step details are wrapped only when both the details and a helper context are present;
		// otherwise the exception carries no details.
		if (e.getDetails() != null && helperContext != null) {
			DataObjectWrapper wrapper = new DataObjectWrapper(helperContext, e.getDetails());
			exception.setDetails(wrapper);
		}
		return exception;
	}
}
