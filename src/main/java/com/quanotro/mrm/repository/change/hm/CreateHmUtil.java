/*
 * Shared static helpers for the HM change executions: they look up entity objects and record a
 * ChangeError on a miss, build new HM data objects through a DataAccessManager and wrap each in
 * its schema bean, write blob bytes to C_REPOS_HM_BLOB over JDBC, and decide whether tables,
 * packages, queries and query groups are HM ones. The classification methods chain: isHmQueryGroup
 * tests each query with isHmSystemQuery and isHmQuery, which both expand the query into its
 * packages through QueryUtil and test each package with isHmSystemPackage or isHmPackage.
 * createHmBlob only keeps the bytes on the bean, and saveBlobForHmBlob needs the blob row to exist
 * already, since both of its branches throw when no row matches the rowid.
 */
package com.quanotro.mrm.repository.change.hm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposHmBlobDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmBoClassDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmHierarchyDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmProfileDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipDataObject;
import com.torsanor.cmx.server.datalayer.access.ReposHmRelationshipTypeDataObject;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.StringUtil;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.repository.beans.changes.ChangeError;
import com.quanotro.mrm.repository.beans.schema.HmBlob;
import com.quanotro.mrm.repository.beans.schema.HmColumnPackage;
import com.quanotro.mrm.repository.beans.schema.HmEntityObject;
import com.quanotro.mrm.repository.beans.schema.HmEntityType;
import com.quanotro.mrm.repository.beans.schema.HmHierarchy;
import com.quanotro.mrm.repository.beans.schema.HmPackage;
import com.quanotro.mrm.repository.beans.schema.HmProfile;
import com.quanotro.mrm.repository.beans.schema.HmRelationshipType;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmPackage;
import com.quanotro.mrm.repository.beans.schema.MrmQuery;
import com.quanotro.mrm.repository.beans.schema.MrmQueryGroup;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.change.query.QueryUtil;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;

public class CreateHmUtil
{

    /**
     * Returns the entity object whose table name equals tablePrefix, or null after adding an
     * entityObjectNotFound error (parameters: table prefix, then change id) to the context, so
     * callers must test for null and stop rather than go on with the change.
     */
    public static HmEntityObject checkHmEntityObject( ExecutionContext executionContext,
                                                      String changeId,
                                                      String tablePrefix )
    {
        HmEntityObject entityObject = executionContext.getRepository().findHmEntityObjectByTableName( tablePrefix );
        if( entityObject != null )
        {
            return entityObject;
        }
        ChangeError error = new ChangeError();
        error.setActionId( "generalHm" );
        error.setErrorId( "entityObjectNotFound" );
        error.getParameters().add( tablePrefix );
        error.getParameters().add( changeId );
        executionContext.getErrors().add( error );
        return null;
    }

    /**
     * Builds a new HM_BO_CLASS data object from the given text fields and wraps it in an
     * HmEntityType bean; the result is always marked active, and no commit is issued here, so the
     * caller decides when the data object is committed.
     */
    public static HmEntityType createHmEntityType( DataAccessManager dam,
                                                   String code,
                                                   String displayName,
                                                   String description,
                                                   String settings )
                                                                     throws DataAccessException
    {
        ReposHmBoClassDataObject hmBoClass = (ReposHmBoClassDataObject) dam
                .createDataObject( DataObjectType.HM_BO_CLASS );
        hmBoClass.setCode( code );
        hmBoClass.setDescription( description );
        hmBoClass.setDisplayName( displayName );
        hmBoClass.setSettings( settings );
        hmBoClass.setActiveIndicator( true );

        HmEntityType hmEntityType = new HmEntityType();
        hmEntityType.setEntityType( hmBoClass );

        return hmEntityType;
    }

    /**
     * Builds an active HM_RELATIONSHIP_TYPE data object linking the bo class rowids boClassId1 and
     * boClassId2, passes the direction and foreign-key indicators and the start and end dates
     * through unchanged, and wraps it in an HmRelationshipType bean; no commit is issued here.
     */
    public static HmRelationshipType createHmRelationshipType( DataAccessManager dam,
                                                               String code,
                                                               String displayName,
                                                               String description,
                                                               String boClassId1,
                                                               String boClassId2,
                                                               Integer directionIndicator,
                                                               Integer fkRelationshipIndicator,
                                                               String settings,
                                                               Timestamp relStartDate,
                                                               Timestamp relEndDate )
                                                                                     throws DataAccessException
    {
        ReposHmRelationshipTypeDataObject relationshipType = (ReposHmRelationshipTypeDataObject) dam
                .createDataObject( DataObjectType.HM_RELATIONSHIP_TYPE );
        relationshipType.setCode( code );
        relationshipType.setDescription( description );
        relationshipType.setDisplayName( displayName );
        relationshipType.setActiveIndicator( true );
        relationshipType.setForeignKeyRelIndicator( fkRelationshipIndicator );
        relationshipType.setRowidBoClass1( boClassId1 );
        relationshipType.setRowidBoClass2( boClassId2 );
        relationshipType.setDirectionIndicator( directionIndicator );
        relationshipType.setRelStartDate( relStartDate );
        relationshipType.setRelEndDate( relEndDate );
        relationshipType.setSettings( settings );

        HmRelationshipType hmRelationshipType = new HmRelationshipType();
        hmRelationshipType.setRelationshipType( relationshipType );

        return hmRelationshipType;
    }

    /**
     * Unlike the other create helpers this one returns the raw HM_RELATIONSHIP data object with no
     * bean wrapper; it only links a hierarchy rowid, a relationship type rowid and a relationship
     * object rowid, and sets no active indicator.
     */
    public static ReposHmRelationshipDataObject createHmRelationshipDataObject( DataAccessManager dam,
                                                                                String hierarchyId,
                                                                                String relTypeId,
                                                                                String relObjId )
                                                                                                  throws DataAccessException
    {
        ReposHmRelationshipDataObject hmRelationshipDataObject = (ReposHmRelationshipDataObject) dam
                .createDataObject( DataObjectType.HM_RELATIONSHIP );
        hmRelationshipDataObject.setRowidHierarchy( hierarchyId );
        hmRelationshipDataObject.setRowidRelType( relTypeId );
        hmRelationshipDataObject.setRowidRelationshipObject( relObjId );

        return hmRelationshipDataObject;
    }

    /**
     * Builds an HM_HIERARCHY data object from code, display name and description and wraps it in
     * an HmHierarchy bean; unlike the entity and relationship type helpers it sets no active
     * indicator.
     */
    public static HmHierarchy createHmHierarchy( DataAccessManager dam,
                                                 String code,
                                                 String displayName,
                                                 String description )
                                                                     throws DataAccessException
    {
        ReposHmHierarchyDataObject hierarchy = (ReposHmHierarchyDataObject) dam
                .createDataObject( DataObjectType.HM_HIERARCHY );
        hierarchy.setCode( code );
        hierarchy.setDescription( description );
        hierarchy.setDisplayName( displayName );

        HmHierarchy hmHierarchy = new HmHierarchy();
        hmHierarchy.setHierarchy( hierarchy );

        return hmHierarchy;
    }

    /**
     * Builds an HM_PROFILE data object carrying only a name and description, wrapped in an
     * HmProfile bean.
     */
    public static HmProfile createHmProfile( DataAccessManager dam,
                                             String name,
                                             String description )
                                                                 throws DataAccessException
    {
        ReposHmProfileDataObject reposHmProfile = dam.createDataObject( DataObjectType.HM_PROFILE );
        reposHmProfile.setName( name );
        reposHmProfile.setDescription( description );

        HmProfile hmProfile = new HmProfile();
        hmProfile.setProfile( reposHmProfile );

        return hmProfile;
    }

    /**
     * Builds an HM_BLOB data object whose active flag comes from isActive and wraps it in an
     * HmBlob bean.
     */
    public static HmBlob createHmBlob( DataAccessManager dam,
                                       String name,
                                       String description,
                                       String blobType,
                                       byte[] blobData,
                                       boolean isActive )
                                                         throws DataAccessException
    {
        ReposHmBlobDataObject reposHmBlob = dam.createDataObject( DataObjectType.HM_BLOB );
        reposHmBlob.setName( name );
        reposHmBlob.setDescription( description );
        reposHmBlob.setType( blobType );
        reposHmBlob.setActiveIndicator( isActive );

        HmBlob hmBlob = new HmBlob();
        hmBlob.setBlob( reposHmBlob );
        // The bytes stay on the bean, not on the data object; saveBlobForHmBlob is the step that
        // writes them to BLOB_DATA once the row exists.
        hmBlob.setBlobData( blobData );

        return hmBlob;
    }

    // updates the blob in the database only
    public static void saveBlobForHmBlob( ConnectionData connData,
                                          byte[] blob,
                                          String rowidHmBlob )
                                                              throws DataAccessException
    {

        // Try-with-resources closes the connection on every path, including the
        // DataAccessException throws below.
        try( Connection con = connData.getDatabaseConnection(); )
        {
            // Oracle takes a separate path that writes through a Blob locator: the row is first
            // reset to an empty blob, then read back FOR UPDATE to get a writable Blob; other
            // databases receive the bytes directly in one UPDATE.
            if( connData.getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
            {
                PreparedStatement pstmt = con
                        .prepareStatement( "UPDATE C_REPOS_HM_BLOB SET BLOB_DATA = EMPTY_BLOB() WHERE ROWID_HM_BLOB = ?" );
                // The same StringUtil.pad( rowid, 14 ) form is used in every statement, so each
                // one targets the same row key.
                pstmt.setString( 1, StringUtil.pad( rowidHmBlob, 14 ) );
                pstmt.executeUpdate();
                pstmt.close();

                // FOR UPDATE locks the selected row while the Blob returned below is modified.
                pstmt = con.prepareStatement( "SELECT BLOB_DATA FROM C_REPOS_HM_BLOB WHERE ROWID_HM_BLOB = ? FOR UPDATE" );
                pstmt.setString( 1, StringUtil.pad( rowidHmBlob, 14 ) );
                ResultSet rs = pstmt.executeQuery();

                boolean foundBlob = false;
                if( rs.next() )
                {
                    foundBlob = true;
                    Blob dbBlob = rs.getBlob( 1 );
                    // truncate(0) followed by setBytes(1, blob) replaces the whole content; JDBC
                    // Blob positions start at 1, so a 10-byte array ends up as exactly 10 stored
                    // bytes with nothing left over from the old value.
                    dbBlob.truncate( 0 );
                    dbBlob.setBytes( 1, blob );
                }

                rs.close();
                pstmt.close();

                // A rowid with no matching row is reported as a DataAccessException rather than
                // being ignored.
                if( !foundBlob )
                {
                    throw new DataAccessException( null, "Couldn't find BLOB to update" );
                }
            }
            else
            {
                PreparedStatement pstmt = con
                        .prepareStatement( "UPDATE C_REPOS_HM_BLOB SET BLOB_DATA = ? WHERE ROWID_HM_BLOB = ?" );
                pstmt.setBytes( 1, blob );
                pstmt.setString( 2, StringUtil.pad( rowidHmBlob, 14 ) );
                int rows = pstmt.executeUpdate();
                pstmt.close();

                // Any count other than 1 is treated as failure: 0 means no row has this rowid, and
                // a count above 1 also throws.
                if( rows != 1 )
                {
                    throw new DataAccessException( null, "Couldn't find BLOB to update" );
                }
            }
        }
        catch( SQLException e )
        {
            // SQL failures from either branch are wrapped in DataAccessException, the only checked
            // exception this method declares.
            throw new DataAccessException( e, "Error while updating BLOB" );
        }
    }

    /**
     * Looks only at the HM package's first column: that column is resolved by rowid, and its table
     * id is used as the id for findPackageById. An HM package with no columns gives null.
     */
    public static MrmPackage findPackageByHmPackage( MrmRepository repo,
                                                     HmPackage hmPackage )
    {
        List packageColumns = hmPackage.getPackageColumns();
        if( packageColumns.size() > 0 )
        {
            HmColumnPackage hmColumnPackage = (HmColumnPackage) packageColumns.get( 0 );
            String columnRowid = hmColumnPackage.getColumnRowid();
            MrmColumn column = repo.findColumnById( columnRowid );
            String packageRowid = column.getTableId();

            return repo.findPackageById( packageRowid );
        }
        return null;
    }

    /**
     * True only when the table's type code is 1 and BooleanUtil.isTrue accepts its system
     * indicator; both conditions must hold.
     */
    public static boolean isHmSystemTable( MrmTable table )
    {
        if( table.getTableType() == 1
            && BooleanUtil.isTrue( table.getTable().getSystemIndicator() ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Decided from the table's HM indicator alone, with no check of table type.
     */
    public static boolean isHmObjectTable( MrmTable table )
    {
        if( BooleanUtil.isTrue( table.getTable().getHmIndicator() ) )
        {
            return true;
        }
        return false;
    }

    /**
     * Matches the package name exactly and case-sensitively against three fixed names; any other
     * name, even a similar one, gives false.
     */
    public static boolean isHmSystemPackage( MrmPackage mrmPackage )
    {
        if( mrmPackage.getName().equals( "PKG_RBO_ENTITY_TYPE" ) ||
            mrmPackage.getName().equals( "PKG_RBO_HIERARCHY" ) ||
            mrmPackage.getName().equals( "PKG_RBO_REL_TYPE" ) )
        {
            return true;
        }
        return false;

    }

    /**
     * True as soon as any package the query uses, as listed by QueryUtil.getQueryPackages, is an
     * HM system package by name; a query with no packages gives false.
     */
    public static boolean isHmSystemQuery( MrmRepository repository,
                                           MrmQuery query )
    {
        List queryPackages = QueryUtil.getQueryPackages( repository, query );
        Iterator iter = queryPackages.iterator();

        while( iter.hasNext() )
        {
            MrmPackage mrmPackage = (MrmPackage) iter.next();
            if( CreateHmUtil.isHmSystemPackage( mrmPackage ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Same walk as isHmSystemQuery, but each package is tested with isHmPackage, which matches by
     * column membership in the repository's HM packages rather than by name.
     */
    public static boolean isHmQuery( MrmRepository repository,
                                     MrmQuery query )
    {
        // this is used to determined if
        // a query references any hm table
        // either entity, relationship,
        // or history
        List queryPackages = QueryUtil.getQueryPackages( repository, query );

        Iterator iter = queryPackages.iterator();
        while( iter.hasNext() )
        {
            MrmPackage table = (MrmPackage) iter.next();
            if( CreateHmUtil.isHmPackage( repository, table ) )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A group counts as HM if any one of its queries passes either test; the name check runs
     * first, so isHmQuery runs only for queries that fail it, and an empty group gives false.
     */
    public static boolean isHmQueryGroup( MrmRepository repository,
                                          MrmQueryGroup queryGroup )
    {
        List queries = queryGroup.getQueries();
        Iterator iter = queries.iterator();
        while( iter.hasNext() )
        {
            MrmQuery query = (MrmQuery) iter.next();
            if( isHmSystemQuery( repository, query ) ||
                isHmQuery( repository, query ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every column of every HM package in the repository, resolving each by rowid and
     * comparing its table id with the given table's rowid; the first match returns true. The work
     * grows with the total number of HM package columns, and an empty HM package list gives false.
     */
    public static boolean isHmPackage( MrmRepository repository,
                                       MrmTable mrmPackage )
    {
        List hmPackages = repository.getHmPackages();
        Iterator iter = hmPackages.iterator();
        while( iter.hasNext() )
        {
            HmPackage hmPackage = (HmPackage) iter.next();
            List hmPackageColumns = hmPackage.getPackageColumns();
            Iterator hmPackageColumnIter = hmPackageColumns.iterator();
            // to determined if the table is a package,
            // look for columns that exist in that table
            while( hmPackageColumnIter.hasNext() )
            {
                HmColumnPackage columnPackage = (HmColumnPackage) hmPackageColumnIter.next();
                MrmColumn mrmColumn = repository.findColumnById( columnPackage.getColumnRowid() );
                if( mrmColumn.getTableId().equals( mrmPackage.getRowid() ) )
                {
                    return true;
                }
            }
        }
        return false;
    }
}
