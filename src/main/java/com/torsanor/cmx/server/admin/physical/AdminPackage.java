package com.torsanor.cmx.server.admin.physical;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.admin.Result;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.AccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;

import javax.ejb.Remote;

/**
 * Remote EJB interface for packages. Listings come back inside Result, per the notes below.
 */
@Remote
public interface AdminPackage {
	
	/*
	 * Returns a group of packages, each of which
	 * have a collection of related parent tables.
	 * 
	 * Result will contain an object whose
	 * getLevelTwoObjects() method will
	 * return a Collection of packages.
	 */
	public Result getPackages(ConnectionData connData)
			throws AccessException, ReposException;

	/*
	 * Returns the packages with RelatedParentTables. If a package contains
	 * RelatedParentTable that is sub-package, the sub-package will be queried
	 * with one search-query on the same view. Later these sub-packages will be
	 * built to hierarchy tree in 'Package'
	 *
	 * Result will contain an object whose getLevelTwoObjects() method will
	 * return a Collection of packages.
	 */
	public Result getPackagesWithParentTables(ConnectionData connData)
			throws AccessException, ReposException;
	
	/**
	 * Returns the all packages with RelatedParentTables with out fixing package tree any association.
	 * 
	 * @param connData
	 * @return Return object whose getLevelTwoObjects() method giving ReposPackage list with parent tables.
	 * @throws AccessException
	 * @throws ReposException
	 */
	public Result getPackagesWithParentTablesOnly(ConnectionData connData)
	                throws AccessException, ReposException;

	/**
	 * Persists the given package and reports the outcome through Result.
	 */
	public Result commitPackage(ConnectionData connData,
			ReposPackage reposPackage) throws AccessException, ReposException;

	/*
	 * Returns the top level Tables which can have Packages referencing them
	 */
	public Result getTablesThatCanHavePackages(ConnectionData connData)
			throws AccessException, ReposException;

	/*
	 * Deletes the passed package
	 */
	public ConnectionData deletePackage(ConnectionData connData,
			ReposPackage reposPackage) throws AccessException, ReposException;

	/**
	 * <p><b>Used by:</b><br>View Code</p>
	 *
	 * @param connData
	 * @param repPackage
	 * @return a QueryResult container with all the base object records
	 * @throws ReposException 
	 */
	public QueryResult getPackageData(ConnectionData connData, ReposPackage repPackage, int offset, int size, boolean displayInactive) throws AccessException, DataAccessException, ReposException ;
	

}
