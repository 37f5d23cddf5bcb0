package com.torsanor.util.database.sql;

import com.torsanor.util.database.DatabaseType;

/**
 * This factory class is used to create all of the different SQL Builder
 * components.
 */
public class SqlBuilderFactory
{
	private DatabaseType databaseForWhichToCreate;
	/**
	 * A factory for {@link SqlStatementBuilder} objects appropriate for a
	 * database that either has no distinction, or is roughly equivalent, when
	 * it comes to SQL syntax with other databases.
	 */
	private static final SqlBuilderFactory genericSqlBuilderFactory =
		new SqlBuilderFactory(DatabaseType.GENERIC);
	/**
	 * A factory for {@link SqlStatementBuilder} objects appropriate for
	 * Microsoft's SQL Server database.
	 */
	private static final SqlBuilderFactory sqlServerSqlBuilderFactory =
		new SqlBuilderFactory(DatabaseType.SQLSERVER);
	/** A factory for {@link SqlStatementBuilder} objects appropriate for Oracle
	 * based databases. */
	private static final SqlBuilderFactory oracleSqlBuilderFactory =
		new SqlBuilderFactory(DatabaseType.ORACLE);
	/**
	 * A factory for {@link SqlStatementBuilder} objects appropriate for DB2
	 * based databases.
	 */
	private static final SqlBuilderFactory db2SqlBuilderFactory =
		new SqlBuilderFactory(DatabaseType.DB2);
	/**
	 * A factory for {@link SqlStatementBuilder} objects appropriate for DQP
	 * based databases.
	 */
	private static final SqlBuilderFactory dqpSqlBuilderFactory =
		new SqlBuilderFactory(DatabaseType.MM_DQP);
	
	/**
	 * The helpers are shared, stateless-looking singletons; every builder for the same database
	 * gets the same instance.
	 */
	private static final SqlStatementBuilderHelper genericSqlBuilderHelper =
		new SqlStatementBuilderHelperForGenericDb();
	private static final SqlStatementBuilderHelper sqlServerSqlBuilderHelper =
		new SqlStatementBuilderHelperForSqlServer();
	private static final SqlStatementBuilderHelper oracleSqlBuilderHelper =
		new SqlStatementBuilderHelperForOracle();
	private static final SqlStatementBuilderHelper db2SqlBuilderHelper =
		new SqlStatementBuilderHelperForDb2();
	private static final SqlStatementBuilderHelper dqpSqlBuilderHelper =
		new SqlStatementBuilderHelperForDqp();
	
	/**
	 * A simple empty default constructor that defaults the {@link #databaseForWhichToCreate} field to a GENERIC
	 * database type.
	 */
	private SqlBuilderFactory()
	{
		this.databaseForWhichToCreate = DatabaseType.GENERIC;
	}
	
	/**
	 * Creates a factory for the given database type. The {@link #databaseForWhichToCreate} field
	 * decides what type of SQL Builder components should be built.
	 */
	private SqlBuilderFactory(DatabaseType databaseForWhichToCreate)
	{
		this.databaseForWhichToCreate = databaseForWhichToCreate;
	}
	
	/**
	 * Returns the shared SqlBuilderFactory instance appropriate for the given
	 * database.
	 * 
	 * @param databaseForWhichToCreate
	 *            cannot be null. Represents the database for which to configure
	 *            the factory.
	 * @return a SqlBuilderFactory instance configured to create SqlBuilder
	 *         components for the database configured for the SqlBuilderFactory.
	 */
	public static SqlBuilderFactory createInstance(DatabaseType databaseForWhichToCreate)
	{
		// Matching goes through isSameDatabase rather than ==, so any DatabaseType value judged
		// the same database maps to the shared factory; a null argument throws a
		// NullPointerException.
		if(databaseForWhichToCreate.isSameDatabase(DatabaseType.GENERIC))
			return genericSqlBuilderFactory;
		else if(databaseForWhichToCreate.isSameDatabase(DatabaseType.SQLSERVER))
			return sqlServerSqlBuilderFactory;
		else if(databaseForWhichToCreate.isSameDatabase(DatabaseType.ORACLE))
			return oracleSqlBuilderFactory;
		else if(databaseForWhichToCreate.isSameDatabase(DatabaseType.DB2))
			return db2SqlBuilderFactory;
		else if(databaseForWhichToCreate.isSameDatabase(DatabaseType.MM_DQP))
			return dqpSqlBuilderFactory;
		else
			throw new IllegalArgumentException("Unsupported database: "
				+ databaseForWhichToCreate);
	}
	
	/**
	 * Creates a SelectStatementBuilder instance appropriate for the database
	 * for which this factory builds builder components.
	 * 
	 * @return see above.
	 */
	public SelectStatementBuilder createSelectStatementBuilder()
	{
		// Each call builds a new builder, but all of them share the one helper returned for this
		// factory's database.
		return new SelectStatementBuilder(getSqlStatementBuilderHelper(this.databaseForWhichToCreate));
	}
	
	/**
	 * Creates a DeleteStatementBuilder instance appropriate for the database
	 * for which this factory builds SqlBuilder components.
	 * 
	 * @return see above.
	 */
	public DeleteStatementBuilder createDeleteStatementBuilder()
	{
		return new DeleteStatementBuilder(getSqlStatementBuilderHelper(this.databaseForWhichToCreate));
	}
	
	/**
	 * Creates an InsertStatementBuilder instance appropriate for the database
	 * for which this factory builds SqlBuilder components.
	 * 
	 * @return see above.
	 */
	public InsertStatementBuilder createInsertStatementBuilder()
	{
		return new InsertStatementBuilder(getSqlStatementBuilderHelper(this.databaseForWhichToCreate));
	}
	
	/**
	 * Creates an UpdateStatementBuilder instance appropriate for the database
	 * for which this factory builds SqlBuilder components.
	 * 
	 * @return see above.
	 */
	public UpdateStatementBuilder createUpdateStatementBuilder()
	{
		return new UpdateStatementBuilder(getSqlStatementBuilderHelper(this.databaseForWhichToCreate));
	}
	
	/**
	 * Creates a WhereClause instance appropriate for the database for which
	 * this factory builds SqlBuilder components.
	 * 
	 * @return see above.
	 */
	public WhereClause createWhereClause()
	{
		return new WhereClause(getSqlStatementBuilderHelper(this.databaseForWhichToCreate));
	}
	
	/**
	 * Gets the constant {@link SqlStatementBuilderHelper} appropriate for the
	 * database represented by the given DatabaseType object.
	 * 
	 * @return see above.
	 */
	public static SqlStatementBuilderHelper getSqlStatementBuilderHelper(
		DatabaseType database)
	{
		// The branch order must match createInstance so a database resolves to the same family of
		// factory and helper; an unknown type throws instead of falling back to GENERIC.
		if(database.isSameDatabase(DatabaseType.GENERIC))
			return genericSqlBuilderHelper;
		else if(database.isSameDatabase(DatabaseType.SQLSERVER))
			return sqlServerSqlBuilderHelper;
		else if(database.isSameDatabase(DatabaseType.ORACLE))
			return oracleSqlBuilderHelper;
		else if(database.isSameDatabase(DatabaseType.DB2))
			return db2SqlBuilderHelper;
		else if (database.isSameDatabase(DatabaseType.MM_DQP))
			return dqpSqlBuilderHelper;
		else
			throw new IllegalArgumentException("Unsupported database: "
				+ database);
	}
}
