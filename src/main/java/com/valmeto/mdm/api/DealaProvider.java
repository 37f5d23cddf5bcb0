package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;

/**
 * Provides lazily created Deala access over a database connection obtained from the given ConnectionData.
 * The connection is released by onClose.
 */
public class DealaProvider
{
	private MrmRepository repos;
	private Connection connection;
	private final ConnectionData connectionData;
	private Deala deala;


	public DealaProvider( ConnectionData aConnectionData, MrmRepository aRepos)
	{
		connectionData = aConnectionData;
		repos = aRepos;
	}
	
	/**
	 * The connection is fetched only on the first call; later calls reuse the same Deala and
	 * connection until onClose.
	 */
	public Deala getDeala() throws DataAccessException 
	{
		if( deala == null )
		{
			connection = connectionData.getDatabaseConnection();
			deala = new Deala( connection, repos);
		}
		return deala;
	}

	/**
	 * Releases the connection only if getDeala opened one; the Deala reference is kept, so a later
	 * getDeala call returns it over a released connection.
	 */
	public void onClose()
	{
		if( connection != null )
		{
			connectionData.endDatabaseConnectionQuietly( connection);
		}
	}
	
	/**
	 * @return ConnectionData instance.
	 */
	public ConnectionData getConnectionData()
	{
		return connectionData;
	}
}
