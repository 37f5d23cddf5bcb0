package com.valmeto.mdm.bvt;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.trust.MrmXrefTrustSettingProvider;
import com.valmeto.mdm.trust.SurviveshipTrustCalculator;
import com.valmeto.mdm.trust.TrustCalculatorSettings;
import com.valmeto.mdm.trust.TrustScoreCalculator;
import com.valmeto.mdm.trust.TrustSettingsProvider;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Provides default implementation of <code>BvtProcessor</code>.
 */
public class DefaultBvtProcessor
    implements BvtProcessor
{

  static Logger logger = Logger.getLogger(DefaultBvtProcessor.class);

  /**
   * Read once when the class loads, so a changed property only takes effect after a restart; when
   * it is false, null updates come from the hub merge setting or the explicit null-updatable set
   * instead of stage tables.
   */
  public static final boolean OVERRIDE_NULLABLE = AppProperties.getInstance()
      .getBooleanProperty("com.valmeto.mdm.overrideNullable", true);

  private MrmTable mrmBo;

  private MrmTable mrmXref;

  private boolean stateEnabled;

  private boolean versionEnabled;

  private Timestamp effectiveDate;

  private List<MrmColumn> userColumns;

  private Set<String> nullUpdatableColumns;

  protected Map<String, MrmSystemColumnTrust> mrmTrustSettings;

  public Map<MrmTable, String> mrmStageTablesForSystems;

  private Set<String> columnsToBvt;

  /**
   * Init BVT helper with metadata required for calculation, e.g. user
   * columns and state enabled indicator.
   * 
   * @param aTrustSettings
   *          trust settings
   * @param aBo
   *          base object table metadata
   * @param aXref
   *          xref table metadata
   */
  public DefaultBvtProcessor( Map<String, MrmSystemColumnTrust> aTrustSettings, MrmTable aBo, MrmTable aXref )
  {
    mrmBo = aBo;
    mrmXref = aXref;
    mrmTrustSettings = aTrustSettings;
    stateEnabled = aBo.getTable().getStateManagementIndicator();
    versionEnabled = aBo.getTable().getVersioningInd();
    // Defaults to construction time, so versioned winner picking compares against "now" unless
    // setEffectiveDate overrides it.
    effectiveDate = new Timestamp( System.currentTimeMillis() );
    mrmStageTablesForSystems = new HashMap<MrmTable, String>();
    // An empty set means every non-system base object column is calculated; a non-empty set
    // restricts the calculation to those names.
    columnsToBvt = Collections.emptySet();
    initMrmStageTablesForSystems();

  }

  /**
   * Creates stage tables/system map.
   */
  public void initMrmStageTablesForSystems()
  {
    MrmBaseObject bo = (MrmBaseObject) mrmBo;

    List<MrmTable> childTables = bo.getChildTables();

    for (MrmTable child : childTables)
    {
      // table type 10 denotes a stage table
      if (child.getTableType() == 10)
      {
        // Several stage tables may map to the same source system, so lookups by system can return
        // more than one table.
        mrmStageTablesForSystems.put( child, child.getTable().getSourceSystemRowId() );
      }
    }
  }

  @Override
  public List<TrustWinner> calculateTrustWinners( List<XrefRow> xrefs, Timestamp calculationDate )
  {
    logger.debug( "Run trusts calculation" );
    List<TrustWinner> winners = new ArrayList<TrustWinner>();
    TrustWinner currentWinner;
    // Columns without a winner, for example because the xref list is empty, are left out, so the
    // result can be shorter than the column list.
    for (MrmColumn column : getColumnsForCalculation())
    {
      if (column.isTrusEnabled())
      {
        currentWinner = calculateTrustWinnerForColumn( xrefs, column, calculationDate );
      }
      else
      {
        currentWinner = calculateTrustLiteWinnerForColumn( xrefs, column );
      }
      if (currentWinner != null)
      {
        winners.add( currentWinner );
      }
    }
    return winners;
  }

  /**
   * BVT Processing for column
   * 
   * @param xrefs
   * @param column
   * @param calcDate
   * @return
   */
  protected TrustWinner calculateTrustWinnerForColumn( List<XrefRow> xrefs, MrmColumn column, Timestamp calcDate )
  {

    // Without a calculation date the current time is used, so repeated calls without a date may
    // decay trust differently.
    Timestamp calculationDate = (calcDate == null ? new Timestamp( System.currentTimeMillis() ) : calcDate);
    TrustWinner currentWinner = null;
    for (XrefRow xref : xrefs)
    {
      TrustScoreCalculator<XrefRow> calculator = getTrustCalculator( column, xref );
      double trustScore = calculator.calculateTrustValue( xref, calculationDate );
      currentWinner = pickAWinner( column, currentWinner, xref, calculator, trustScore );
    }
    return currentWinner;
  }

  private TrustWinner calculateTrustLiteWinnerForColumn( List<XrefRow> xrefs, MrmColumn column )
  {
    if (logger.isDebugEnabled())
    {
      logger.debug( "Column '" + column.getName() + "': trust is not enabled, run trust lite" );
    }
    TrustWinner currentWinner = null;
    double trustScore;
    SurviveshipTrustCalculator calculator;
    for (XrefRow xref : xrefs)
    {
      calculator = (SurviveshipTrustCalculator) getTrustCalculator( column, xref );
      // Trust lite starts every xref from a full score of 1.0, so only downgrades such as null
      // handling separate the candidates.
      trustScore = calculator.downgradeTrustValue( xref, 1.0 );
      currentWinner = pickAWinner( column, currentWinner, xref, calculator, trustScore );
    }

    if (currentWinner != null)
    {
      calculator = (SurviveshipTrustCalculator) getTrustCalculator( column, currentWinner.getXref() );
      // The returned winner is rebuilt with a score of 0, so trust lite results never carry a
      // comparable trust score.
      return calculator.buildTrustWinnerForColumn( column, currentWinner.getXref(), 0 );
    }
    return null;
  }

  private TrustWinner pickAWinner( MrmColumn column, TrustWinner currentWinner, XrefRow xref,
      TrustScoreCalculator<XrefRow> calculator, double trustScore )
  {
    if (currentWinner == null)
    {
      if (logger.isDebugEnabled())
      {
        logTrustScore( column, xref, trustScore );
      }
      currentWinner = calculator.buildTrustWinnerForColumn( column, xref, trustScore );
    }
    else if (versionEnabled && !xref.isIncludesEffectiveDate( effectiveDate ))
    {
      return currentWinner;
    }
    else if (versionEnabled && xref.isIncludesEffectiveDate( effectiveDate )
        && !currentWinner.getXref().isIncludesEffectiveDate( effectiveDate ))
    {
      // An xref that covers the effective date beats a current winner that does not, without
      // comparing scores.
      currentWinner = calculator.buildTrustWinnerForColumn( column, xref, trustScore );
    }
    else
    {
      if (logger.isDebugEnabled())
      {
        logTrustScore( column, xref, trustScore );
      }
      if (trustScore > currentWinner.getTrustScore())
      {
        currentWinner = calculator.buildTrustWinnerForColumn( column, xref, trustScore );
      }
      else if (trustScore == currentWinner.getTrustScore())
      {
        XrefRow trustLiteWinner = getTrustLiteWinner( column, currentWinner.getXref(), xref );
        if (trustLiteWinner.equals( xref ))
        {
          currentWinner = calculator.buildTrustWinnerForColumn( column, xref, trustScore );
        }
      }
    }
    return currentWinner;
  }

  /**
   * Wrapper to determine if a null update is allowed
   */

  final protected boolean allowNullUpdate( MrmColumn column, XrefRow xref )
  {
    if (OVERRIDE_NULLABLE)
    {
      return allowNullUpdateForOverrideNullable( column, xref );
    }
    else
    {
      // A null set means the caller is in standalone mode, with one xref or none, so the hub merge
      // setting decides.
      if (nullUpdatableColumns == null)
      {
        return column.getColumn().getMergeUpdateNullAllowIndicator();
      }
      return nullUpdatableColumns.contains( column.getName() );
    }
  }

  /**
   * Version of a null update check which is only done when we have multiple
   * stage tables. The semantics of this is as follows:
   * 
   * if UPDATE_NULL_ALLOWED_INDICATOR is set, then value in xref supersedes
   * hubconfig's MERGE_UPDATE_NULL_ALLOWED otherwise (if
   * UPDATE_NULL_ALLOWED_INDICATOR not set) if multiple stage tables have
   * diverging definitions on the null updates, then we allow
   * MERGE_UPDATE_NULL_ALLOWED to drive the update logic, and we do not allow
   * such updates from any other source systems.
   * 
   * @param column
   * @param xref
   * @return
   */
  public boolean allowNullUpdateForOverrideNullable( MrmColumn column, XrefRow xref )
  {
    Set<MrmTable> stageTables = stageTableForXrefsSourceSystem( xref );

    // No matching stage table means the hub merge setting decides; the final false is unreachable
    // because a size is never negative.
    if (stageTables.size() == 0)
    {
      return column.getColumn().getMergeUpdateNullAllowIndicator();
    }
    else if (stageTables.size() == 1)
    {
      return getStageTableUpdateNullAllowIndicator( stageTables.toArray( new MrmTable[]
      {} )[0], column );
    }
    else if (stageTables.size() > 1)
    {
      return getUpdateNullAllowedIndicatorForMultipleStageTables( stageTables, column );
    }
    return false;
  }

  /**
   * Looks up the stagetable for the xref's source system. if
   * UPDATE_NULL_ALLOWED_INDICATOR is set, then value in xref supersedes
   * hubconfig's MERGE_UPDATE_NULL_ALLOWED otherwise (if
   * UPDATE_NULL_ALLOWED_INDICATOR not set), allow MERGE_UPDATE_NULL_ALLOWED
   * to drive the update logic.
   * 
   * @param stageTable
   * @param column
   * @return
   */
  private boolean getStageTableUpdateNullAllowIndicator( MrmTable stageTable, MrmColumn column )
  {
    for (MrmColumn col : stageTable.getColumns())
      if (!col.isSystemColumn( stageTable ) && col.getName().equals( column.getName() ))
      {
        // Only an indicator of exactly 1 allows null updates; any other value forbids them for
        // this stage table.
        return col.getColumn().getUpdateNullAllowedIndicator() == 1;
      }
    // Used when the stage table has no user column of that name.
    return column.getColumn().getMergeUpdateNullAllowIndicator();
  }

  /**
   * Looks at the UPDATE_NULL_ALLOWED_INDICATOR for all the stage tables
   * passed in. If all indicators are set and the same, then value in xref
   * supersedes hubconfig's MERGE_UPDATE_NULL_ALLOWED otherwise (if
   * UPDATE_NULL_ALLOWED_INDICATOR not set) or we have divergent settings,
   * MERGE_UPDATE_NULL_ALLOWED drives the update logic.
   * 
   * @param stageTables
   * @param column
   * @return
   */
  private boolean getUpdateNullAllowedIndicatorForMultipleStageTables( Set<MrmTable> stageTables,
      MrmColumn column )
  {
    int unanimousUpdateNullAllowedIndicator = 0;
    Set<Integer> updateNullAllowedIndicatorSet = new HashSet<Integer>();

    for (MrmTable stageTable : stageTables)
    {
      for (MrmColumn col : stageTable.getColumns())
      {
        if (!col.isSystemColumn( stageTable ) && col.getName().equals( column.getName() ))
        {
          unanimousUpdateNullAllowedIndicator = col.getColumn().getUpdateNullAllowedIndicator();
          updateNullAllowedIndicatorSet.add( unanimousUpdateNullAllowedIndicator );
          // This break only leaves the column loop of the current stage table; the outer loop
          // still visits the rest, so the size check below still sees the divergence.
          if (updateNullAllowedIndicatorSet.size() > 1)
          {
            break;
          }
        }
      }
    }

    // Divergent indicators, or no stage table defining the column, fall back to the hub merge
    // setting.
    if ((updateNullAllowedIndicatorSet.size() > 1) || (updateNullAllowedIndicatorSet.size() == 0))
    {
      return column.getColumn().getMergeUpdateNullAllowIndicator();
    }
    return unanimousUpdateNullAllowedIndicator == 1;
  }

  private Set<MrmTable> stageTableForXrefsSourceSystem( XrefRow xref )
  {
    Set<MrmTable> stageTablesRowid = new HashSet<MrmTable>();
    Set<MrmTable> stageTablesSystem = new HashSet<MrmTable>();

    for (Map.Entry<MrmTable, String> stageTableForSystemEntry : mrmStageTablesForSystems.entrySet())
    {
      // A match on the stage table rowid wins outright and stops the scan, while system matches
      // are only kept when no rowid matches.
      if (xref.getStgRowidTable() != null
          && stageTableForSystemEntry.getKey().getRowid().trim().equals( xref.getStgRowidTable().trim() ))
      {
        stageTablesRowid.add( stageTableForSystemEntry.getKey() );
        break;
      }
      if (stageTableForSystemEntry.getValue().equals( xref.getRowidSystem() ))
      {
        stageTablesSystem.add( stageTableForSystemEntry.getKey() );
      }
    }
    return stageTablesRowid.isEmpty() ? stageTablesSystem : stageTablesRowid;
  }

  /**
   * Log trusts score.
   */
  private void logTrustScore( MrmColumn column, XrefRow xref, double trustScore )
  {
    logger.debug( "Column '" + column.getName() + "': trust score " + trustScore + " calculated for xref id "
        + xref.getRowidXref() + " for column '" + column.getName() + "'" );
  }

  /**
   * Get trusts calculator depending on column setting.
   */
  protected TrustScoreCalculator<XrefRow> getTrustCalculator( MrmColumn column, XrefRow xref )
  {
    // get all trust settings for a table
    TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider( mrmTrustSettings, column );
    return new SurviveshipTrustCalculator( provider, new TrustCalculatorSettings( column,
        getXrefColumnMetadata( column.getName() ), stateEnabled, true, allowNullUpdate( column, xref ) ) );
  }

  /**
   * Get xref metadata for a column.
   */
  protected MrmColumn getXrefColumnMetadata( String columnName )
  {
    return mrmXref.findColumnByName( columnName );
  }

  /**
   * Get trust lite winner of two xrefs for a column.
   */
  protected XrefRow getTrustLiteWinner( MrmColumn column, XrefRow xref1, XrefRow xref2 )
  {
    return getTrustLiteWinner( xref1, xref2 );
  }

  /**
   * Get trust lite winner based on source last update date.
   */
  private XrefRow getTrustLiteWinner( XrefRow xref1, XrefRow xref2 )
  {
    // Later source last update date wins. When the dates are equal, a new xref beats an existing
    // one, then the higher ROWID_OBJECT wins, with 0 used when it is missing.
    int result = xref1.getSourceLastUpdateDate().compareTo( xref2.getSourceLastUpdateDate() );
    if (result == 0)
    {
      if (xref1.isNew() && !xref2.isNew())
        return xref1;
      if (!xref1.isNew() && xref2.isNew())
        return xref2;
      // Here LUD are same so we will use ROWID_OBJECT.
      Long xref1Ro = xref1.getLong( "ROWID_OBJECT", 0L );
      Long xref2Ro = xref2.getLong( "ROWID_OBJECT", 0L );

      result = xref1Ro.compareTo( xref2Ro );
      if (result == 0)
      {
        // An xref whose rowid is a Key is preferred over a numeric one. When both are Keys the
        // first one wins.
        if ((xref1.getRowidXref()).getClass() == Key.class)
        {
          result = 1;
        }
        else if ((xref2.getRowidXref()).getClass() == Key.class)
        {
          result = -1;
        }
        else
        {
          Long xrefRx1 = xref1.getRowidXrefAsLong();
          Long xrefRx2 = xref2.getRowidXrefAsLong();

          result = xrefRx1.compareTo( xrefRx2 );
        }
      }
    }
    // The second xref wins only when the first does not compare strictly greater.
    return result > 0 ? xref1 : xref2;
  }

  /**
   * Get list of columns to calculate trust for.
   */
  protected List<MrmColumn> getColumnsForCalculation()
  {
    // The full column list is cached in userColumns, while a filtered list is rebuilt on every
    // call as a new list.
    if (columnsToBvt.isEmpty())
    {
      if (userColumns == null)
      {
        userColumns = mrmBo.getNonSystemColumns();
      }
      return userColumns;
    }
    else
    {
      List<MrmColumn> filteredColumns = new ArrayList<>();
      for (MrmColumn userColumn : mrmBo.getNonSystemColumns())
      {
        if (columnsToBvt.contains( userColumn.getName() ))
        {
          filteredColumns.add( userColumn );
        }
      }
      return filteredColumns;
    }
  }

  /**
   * Returns indication if state management is enabled on base object.
   */
  protected boolean isStateEnabled()
  {
    return stateEnabled;
  }

  /**
   * With more than one xref the given set decides null updates, otherwise the hub merge setting
   * does; a null set passed with several xrefs behaves the same as standalone mode.
   */
  public void setNullUpdatableColumns( Set<String> nullUpdatableColumnList, List<XrefRow> xrefs )
  {
    // if its standalone mode, default to base config
    this.nullUpdatableColumns = xrefs.size() > 1 ? nullUpdatableColumnList : null;
  }

  public void setColumnsToBvt( Set<String> columnsToBvt )
  {
    // A null argument is treated as "no restriction" so that columnsToBvt is never null.
    if (columnsToBvt == null)
    {
      this.columnsToBvt = Collections.emptySet();
    }
    else
    {
      this.columnsToBvt = columnsToBvt;
    }
  }

  /**
   * Set effective date for time slider support.
   * @param anEffectiveDate
   */
  void setEffectiveDate( Timestamp anEffectiveDate )
  {
    this.effectiveDate = anEffectiveDate;
  }

}
