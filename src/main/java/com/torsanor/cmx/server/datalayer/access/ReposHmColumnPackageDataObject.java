package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface:    ReposHmColumnPackageDataObject
 * Description:  The ReposHmColumnPackageDataObject is the interface that will be used
 *               to hide the implementation of HM_COLUMN_PACKAGE from the user. It contains the getters
 *               and setters for the fields of HM_COLUMN_PACKAGE.
 * References:   DataObject
 */
public interface ReposHmColumnPackageDataObject extends DataObject{



	//-----  Primary Key -----//
	public void setPrimaryKey(String primaryKey);


	//----- RowID of the HM package -----//
	public String getRowidHmPackage();
	/**
	 * Setting this also changes the primary key of the data object.
	 */
	public void setRowidHmPackage( String value );



	//----- RowID of the column -----//
	public String getRowidColumn();
	/**
	 * Part of the full primary key, together with the package rowid.
	 */
	public void setRowidColumn( String value );



	//----- Sequence -----//
	public Integer getSequence();
	/**
	 * Query results are ordered by this value, ascending.
	 */
	public void setSequence( Integer value );



	//----- Date this Record Was Created -----//
	public Timestamp getCreateDate();



	//----- Login name of User that created this record -----//
	public String getCreator();
	/**
	 * Ignored on update, and replaced by the modifying user when a new record is inserted.
	 */
	public void setCreator( String value );



	//----- Date Last Updated -----//
	public Timestamp getLastUpdateDate();



	//----- Login name of last user to update record -----//
	public String getUpdatedBy();


}
