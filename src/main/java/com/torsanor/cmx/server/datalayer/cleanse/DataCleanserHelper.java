package com.torsanor.cmx.server.datalayer.cleanse;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.util.I18N;
import com.torsanor.util.database.DatabaseType;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;
import com.quanotro.mrm.cleanse.util.GraphUtil;
import com.quanotro.mrm.match.MatchProperties;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used to assist data cleanse module to enable easier reading and maintenance helper methods are put into this static class
 */
public class DataCleanserHelper
{
  public static final Logger LOGGER = Logger.getLogger(DataCleanserHelper.class);

  public static final String LINE_TERMINATOR = "|~~|";

  /**
   * Counts the trailing newline too: "|~~|" is 4 chars plus '\n' gives 5, matching
   * LINE_TERMINATOR_CHAR_ARRAY rather than LINE_TERMINATOR.
   */
  public static final int LINE_TERMINATOR_LENGTH = 5;

  public static final char[] LINE_TERMINATOR_CHAR_ARRAY = { '|', '~', '~', '|', '\n' };

  private DataCleanserHelper()
  {
    // Do Nothing
  }

  private static final char MS_FIELD_TERMINATOR = 0x00;

  private static final char ORA_FIELD_TERMINATOR = 0x1E;

  /**
   * Getter for field terminator based on the what type of database it is
   */
  public static char getFieldTerminator(DatabaseType databaseType)
  {
    // Every database other than SQL Server, including null, gets 0x1E.
    char fieldTerminator = ORA_FIELD_TERMINATOR;
    if (DatabaseType.SQLSERVER.equals(databaseType))
    {
      fieldTerminator = MS_FIELD_TERMINATOR;
    }
    return fieldTerminator;
  }

  /**
   * Checks to see if there are columns in the staging table that are not nullable that aren't mapped.
   * 
   * @param stagingTable The table the mapping is based on
   * @param mapping The mapping the add row is based on
   * @param mappingFunction The mapping structure
   * @throws DataAccessException
   */
  public static void validateMapping(ReposStagingTable stagingTable, Mapping mapping, Function mappingFunction) throws DataAccessException
  {
    LOGGER.debug("Determining if there are columns that are not NULLABLE that aren't mapped");
    boolean columnMapped;
    // Find columns in the staging table that are not nullable and are not mapped
    for (ReposColumn column : stagingTable.getColumns())
    {
      columnMapped = false;
      // SRC_ROWID is skipped even when not nullable, so it never has to be mapped.
      if ((!column.isNullable()) && (!"SRC_ROWID".equals(column.getPhysicalName())))
      {
        // If the output column is found in the mapping and it is used in the implementation then allow it to be mapped.
        String outputParameterId = (String) mapping.getColumnMappings().get(column.getPrimaryKey().trim());
        if (outputParameterId != null)
        {
          // Does the variable have a link from it to another part of the map?
          DataGraph graph = mappingFunction.getDataGraph();
          columnMapped = GraphUtil.outputHasLink(graph, outputParameterId);
        }

        if (!columnMapped)
        {
          // Throws on the first offending column, so the message names only that one.
          throw new DataAccessException(I18N.stringf("data_cleanse_column_not_nullable_not_mapped", column.getPhysicalName()));
        }
      }
    }
  }

  /**
   * Checks the DataGraph to see if it fits the criteria for a MultiRecord WSDL call. It checks 2 things: 1. The DataGraph has 1 and only 1
   * GraphComponent. 2. The GraphComponent Function is an IDQ Function i.e. the Function.getLibrary().getClassName().startsWith( "IDQ " )
   * 
   * @param mappingFunction
   * @return TRUE if the map meets the criteria for a multirecord WSDL call FALSE otherwise
   */
  public static boolean isMultiRecordWSDLMapping(Function mappingFunction)
  {
    String libClassName;
    boolean isWSDLCall = false;

    LOGGER.debug("Determining if the mapping meets the criteria to be a MultiRecord WSDL call");
    DataGraph graph = mappingFunction.getDataGraph();
    List<GraphComponent> gComps = graph.getGraphComponents();
    if (gComps == null)
    {
      return isWSDLCall;
    }
    if (gComps.size() != 1)
    {
      LOGGER.debug("Map has either zero or more than one graphComponent it cannot be a multirecord WSDL call");
      return isWSDLCall;
    }
    GraphComponent gComp = gComps.get(0);
    libClassName = gComp.getFunction().getLibrary().getClassName();
    if (LOGGER.isDebugEnabled())
    {
      LOGGER.debug("Library className is " + libClassName + " for function " + gComp.getFunction().getName());
    }
    // The trailing space is part of the prefix, so a class name of just "IDQ" does not qualify.
    if ((libClassName != null) && (libClassName.startsWith("IDQ ")))
    {
      // Even a matching IDQ function needs a batch size above 1; with batch size 1 or less the
      // call is treated as single-record.
      if (MatchProperties.getNumberOfRecsBatch() > 1)
      {
        isWSDLCall = true;
      }
    }
    else
    {
      LOGGER.debug("Map is not an IDQ function it cannot be a multirecord WSDL call");
    }
    return isWSDLCall;
  }

  /**
   * Getter for line terminator based on the what type of database it is
   */
  public static String getLineTerminator(DatabaseType databaseType)
  {
    // DB2 gets a bare newline; every other type, including null, gets "|~~|\n".
    String lineTerminator = "|~~|\n";
    if (DatabaseType.DB2.equals(databaseType))
    {
      lineTerminator = "\n";
    }
    return lineTerminator;
  }
}
