package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.UserExitConnectionData;
import com.quanotro.sam.common.SAManager;

import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Category;

/**
 * Stamps every committed object with the connected user before handing it to doCommit.
 */
public abstract class DataAccessObjectDirectorAdapter implements DataAccessObjectDirector
{
	private ConnectionData m_connectionData;
	private boolean m_useDBTx = true;
	
	/**
	 * A user exit connection data is not closed by this director.
	 */
	public boolean canCloseConnection()
	{
		// A user exit connection data is not closed by this director.
		return !( m_connectionData instanceof UserExitConnectionData );
	}

	private static Category log = Category.getInstance( DataAccessObjectDirectorAdapter.class );

	/**
	 * Gets the connected user name from the immediately-given ConnectionData if available; failing to find a
	 * user name, it will attempt to get it from the ConnectionData established for the current thread. If
	 * that also fails, it will substitute the basic "CMX" name.
	 * 
	 * @return The current connected user name
	 */
	private String getConnectedUserName()
	{
		// A user with a null name is returned as null here and does not fall through to the
		// thread-local connection or to "CMX".
		if ( m_connectionData != null && m_connectionData.getConnectedUser() != null )
		{
			return m_connectionData.getConnectedUser().getUserName();
		}
		else if ( SAManager.getThreadLocalConnectionData() != null &&
				SAManager.getThreadLocalConnectionData().getConnectedUser() != null &&
				SAManager.getThreadLocalConnectionData().getConnectedUser().getUserName() != null )
		{
			return SAManager.getThreadLocalConnectionData().getConnectedUser().getUserName();
		}
		
		return "CMX";
	}
	
	ConnectionData getConnectionData()
	{
		return m_connectionData;
	}
	
	protected abstract void doCommit( DataObject dao ) throws DataAccessException;

	protected abstract void doCommit( Collection dataObjectCollection ) throws DataAccessException;
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#setConnectionInfo(com.torsanor.cmx.server.datalayer.ConnectionData)
	 */
	public final void setConnectionInfo( ConnectionData connectionData )
	{
		m_connectionData = connectionData;
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#commit(com.torsanor.cmx.server.datalayer.access.DataObject)
	 */
	public final void commit( DataObject dao ) throws DataAccessException
	{
		( (DataObjectControl) dao ).setModifyingUser( getConnectedUserName() );
		
		doCommit( dao );
	}
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#commit(java.util.Collection)
	 */
	public final void commit( Collection dataObjectCollection ) throws DataAccessException
	{
		// Every element is cast to DataObjectControl, so any other type throws ClassCastException
		// before anything is committed.
		Iterator dataObjectsIterator = dataObjectCollection.iterator();
		
		while ( dataObjectsIterator.hasNext() )
		{
			DataObjectControl dataObjectControl = (DataObjectControl) dataObjectsIterator.next();
			// The user name is looked up again for each element.
			dataObjectControl.setModifyingUser( getConnectedUserName() );
		}
		
		doCommit( dataObjectCollection );
	}

	/**
	 * By default we use database transactions
	 * 
	 * @return Whether we use database transactions or not
	 */
	public boolean isUseDBTx()
	{
		return m_useDBTx;
	}

	/**
	 * Set whether we should use database transactions.
	 * 
	 * @param b True if we should use database transactions
	 */
	public void setUseDBTx( boolean b )
	{
		m_useDBTx = b;
	}
}
