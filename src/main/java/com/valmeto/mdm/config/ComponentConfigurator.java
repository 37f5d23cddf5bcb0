package com.valmeto.mdm.config;

import com.torsanor.cmx.server.datalayer.ConnectionData;

import javax.ejb.Remote;

/**
 * a component which implements this interface can consult with the ComponentConfigurator for grabbing the model that describes a specific component instance
 *
 */
@Remote
public interface ComponentConfigurator {

	/**
	 * this method returns desired component instance model in binary format.
	 * BO name is base object name (which is entity)
	 * @param cd connection data
	 * @param instanceName component instance name
	 * @param BOName base object name
	 * @return component instance model in binary
	 * @throws ComponentInstanceNotFoundExeption if the component instance model is absent
	 * @throws SystemException on a system failure
	 */
	public byte[] getComponent(ConnectionData cd, String instanceName, String BOName) throws ComponentInstanceNotFoundExeption, SystemException;

	/**
	 * tells whether a default view exists for the given base object
	 */
	public boolean isDefaultViewExists(ConnectionData cd, String BOName) throws SystemException;
}
