/*
 * Builds a SOAP client port for the ActiveVOS task operations service and uses it to check a
 * user's credentials. createAeTaskOperations derives the endpoint URL from an ActiveVOSUri and
 * sets it on the port's request context. authenticateUser then adds basic-auth user and password
 * when the property activevos.workflow.basicSecure is on (default true), calls authorize as a
 * probe, and returns true on success or false on any exception.
 */
package com.quanotro.mrm.workflow;

import com.activevos.api.humantask.AeB4PTaskClientAeTaskOperations;
import com.activevos.api.humantask.AeTaskOperations;
import com.activevos.api.humantask.b4p.tsst.TAuthorizationType;
import com.torsanor.util.AppProperties;
import com.quanotro.mrm.workflow.activevos2.ActiveVOSUri;

import java.net.MalformedURLException;

import javax.xml.ws.BindingProvider;

import org.apache.log4j.Logger;

public class ActiveVOSHelper {
	private static final Logger LOG = Logger.getLogger(ActiveVOSHelper.class);

	AeTaskOperations createAeTaskOperations(ActiveVOSUri uri) throws MalformedURLException {
		String aeTaskOperationsUrl = getServiceUrl(uri);
		AeB4PTaskClientAeTaskOperations aeWshtService = new AeB4PTaskClientAeTaskOperations();
		AeTaskOperations aeWshtServicePort = aeWshtService.getAeB4PTaskClientAeTaskOperationsPort();
		((BindingProvider)aeWshtServicePort).getRequestContext().
		put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, aeTaskOperationsUrl);
		return aeWshtServicePort;
	}

	private String getServiceUrl(ActiveVOSUri uri) {
		String tenantName = uri.getTenant() == null ? "" : "/" + uri.getTenant();
		return uri.getProtocol() + "://" + uri.getHost() + ":" + uri.getPort() + "/active-bpel/services" + tenantName + "/AeB4PTaskClient-aeTaskOperations";
	}

	BindingProvider toBindingProvider(AeTaskOperations aeTaskOperations) {
		return (BindingProvider) aeTaskOperations;
	}

	/**
	 * Tries to authenticate the user against ActiveVOS, and returns whether or not the authentication was successful.
	 */
	public boolean authenticateUser(ActiveVOSUri uri) {
		AppProperties appProperties = AppProperties.getInstance();
		boolean avosWorkflowBasicSecure = appProperties.getBooleanProperty("activevos.workflow.basicSecure", true);
		try {
			AeTaskOperations aeWshtServicePort = createAeTaskOperations(uri);
			BindingProvider provider = toBindingProvider(aeWshtServicePort);
			if(avosWorkflowBasicSecure) {
				provider.getRequestContext().put(BindingProvider.USERNAME_PROPERTY, uri.getUser());
				provider.getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, uri.getPassword());
			}
			// The call uses an empty authorization request and serves only as a probe. Bad
			// credentials, an unreachable URL or a failure in building the port all land in the
			// catch and give false.
			aeWshtServicePort.authorize(new TAuthorizationType());
			LOG.info("The user " + uri.getUser() + " is successfully authenticated/authorized by ActiveVOS (" + getServiceUrl(uri) + "). ");
			return true;
		} catch (Exception e) {
			LOG.error("The user " + uri.getUser() +" could not be authenticated/authorized by ActiveVOS (" + getServiceUrl(uri) + "). ", e);
			return false;
		}
	}
}
