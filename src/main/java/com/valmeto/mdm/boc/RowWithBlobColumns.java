/*
 * Stores blob columns as a byte array when the row's DBType is DB2, and as an InputStream for any
 * other type. setDBType should be called before getBlob or setBlob, because a null dbType takes
 * the InputStream path.
 */
package com.valmeto.mdm.boc;

import com.valmeto.mdm.dba.deala.DBType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class RowWithBlobColumns extends RowWithSystemColumns {

	private static final long serialVersionUID = 1L;
	
	private DBType dbType;
	
	public void setDBType( final DBType dbType ) {
		this.dbType = dbType;
	}
	
	protected InputStream getBlob( final String columnName ) {
		
		if ( DBType.DB2.equals( dbType ) ) {
			byte[] dataAsByteArray = (byte[]) get( columnName );
			
			// A null DB2 value becomes an empty stream, so DB2 callers never get null back.
			if ( dataAsByteArray == null ) {
				dataAsByteArray = ( "" ).getBytes();
			}
			
			return new ByteArrayInputStream( dataAsByteArray );
		} else {
			return (InputStream)get( columnName );
		}
		
	}
	
	protected void setBlob( final String columnName, final InputStream content ) {

		if ( DBType.DB2.equals( dbType ) ) {
			
			try {
				if ( content == null ) {
					set( columnName, null );
				} else {
					set( columnName, IOUtils.toByteArray( content ) );
				}
			} catch ( final IOException e ) {
				throw new IllegalStateException( e );
			}
			
		} else {
			set( columnName, content );
		}
		
	}
	
}
