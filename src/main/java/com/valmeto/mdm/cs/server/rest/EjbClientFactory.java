/*
 * Builds a new EJB-backed Quanotro client or composite service client on every call, each
 * configured with an empty Properties object, so no instance is cached or shared.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.client.CompositeServiceClient;
import com.valmeto.mdm.cs.client.LocalEjbCompositeServiceClient;
import com.quanotro.sif.client.EjbQuanotroClient;
import com.quanotro.sif.client.QuanotroClient;

import java.util.Properties;

public class EjbClientFactory {

	public QuanotroClient getQuanotroClient() {
		Properties config = new Properties();
		return new EjbQuanotroClient(config);
	}

	public CompositeServiceClient getCompositeServiceClient() {
		Properties config = new Properties();
		return new LocalEjbCompositeServiceClient(config);
	}
}
