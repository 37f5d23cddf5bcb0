package com.quanotro.mrm.match.cmxma.support;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
cursorwrapper is a helper class to help
read records from database table, one at a time.
*/
public class CursorWrapper {
	
	/*
	the members to make this work..
	*/
	protected	ResultSet	cur_rs;
	protected	Statement	cur_stmt;
	protected	String		cur_str;
	protected	Connection	cur_conn;
	
	/*
	open.
	opens a cursor to point up to many records.
	reads one at a time using the next() function.
	when the next() returns false, terminate the cursor..
	*/
	public ResultSet open() throws SQLException
	{
		// Each call makes a new statement and result set; the previous ones are replaced without
		// being closed, so close() should run before open() is called again.
		cur_stmt = cur_conn.createStatement();
		
		cur_rs	=	cur_stmt.executeQuery(cur_str);
		
		return cur_rs;
	}
	
	/*
	close the cursor
	*/
	public void close() throws SQLException
	{
		// The result set and then its statement are closed here. Calling this or next()
		// before open() fails because cur_rs is still null.
		cur_rs.close();
		cur_stmt.close();
	}
	
	/*
	reads next record. returns a boolean
	true implies more records
	false implies all done.
	*/
	public boolean next() throws SQLException
	{
		return cur_rs.next();
	}
}
