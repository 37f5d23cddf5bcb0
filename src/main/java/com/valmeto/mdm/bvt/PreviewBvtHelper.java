/*
 * Filters xrefs by hub state and, when promotion of paired xrefs is on and the base object uses
 * state management, merges each paired pending xref into its active partner before BVT runs.
 * preProcess records the removed pending rows in deleted. getBvtProcessor then uses them, with
 * selective BVT on, to limit the columns recalculated. So the column filter applies only after a
 * preProcess call has run promotion.
 */
package com.valmeto.mdm.bvt;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.valmeto.mdm.api.CtlOtsAwareBvtProcessor;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.XrefRow;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmSystemColumnTrust;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.BooleanUtils;

/**
 * The Class PreviewBvtHelper.
 */
public class PreviewBvtHelper
    extends BvtHelper
{
  private final boolean promotePairedXrefs;
  private final Long interactionId;
  /**
   * Stays absent until promotion runs; fromNullable keeps it absent if the calculator returns no
   * second list.
   */
  private Optional<List<XrefRow>> deleted = Optional.absent();
  /**
   * Memoized so the calculator is built lazily and at most once per helper; setPromoteCalculator
   * swaps in a fixed instance instead.
   */
  private Supplier<PreviewPairedPendingPromoteCalculator> promoteCalculator = Suppliers
      .memoize( new Supplier<PreviewPairedPendingPromoteCalculator>()
      {
        @Override
        public PreviewPairedPendingPromoteCalculator get()
        {
          return new PreviewPairedPendingPromoteCalculator();
        }
      } );

  public PreviewBvtHelper( Map<String, MrmSystemColumnTrust> aTrustSettings, MrmTable boTable, MrmTable xrefTable,
      boolean processPendingCtl, boolean promotePairedXrefs, Long originalInteractionId )
  {
    super( aTrustSettings, boTable, xrefTable, processPendingCtl );
    this.promotePairedXrefs = promotePairedXrefs;
    this.interactionId = originalInteractionId;
  }

  public Optional<List<XrefRow>> getDeleted()
  {
    return deleted;
  }

  void setPromoteCalculator( PreviewPairedPendingPromoteCalculator promoteCalculator )
  {
    this.promoteCalculator = Suppliers.<PreviewPairedPendingPromoteCalculator> ofInstance( promoteCalculator );
  }

  @Override
  protected Pair<List<XrefRow>, List<XrefRow>> preProcess( List<XrefRow> bvtXrefs )
  {
    // Without promotion the input passes through unchanged with an empty removal list, so deleted
    // is left as it was.
    if (promotePairedXrefs && BooleanUtils.toBoolean( getBoMetaData().getTable().getStateManagementIndicator() ))
    {
      Pair<List<XrefRow>, List<XrefRow>> promotePairedPendingXrefs = promoteCalculator.get()
          .promotePairedPendingXrefs( bvtXrefs, getXrefMetaData(), interactionId );
      deleted = Optional.fromNullable( promotePairedPendingXrefs.getObject2() );
      return promotePairedPendingXrefs;
    }
    return new Pair<List<XrefRow>, List<XrefRow>>( bvtXrefs, Collections.<XrefRow> emptyList() );
  };

  @Override
  protected BvtProcessor getBvtProcessor( List<CtlRow> ctlRows )
  {
    CtlOtsAwareBvtProcessor ctlOtsAwareBvtProcessor = new CtlOtsAwareBvtProcessor( mrmTrustSettings, getBoMetaData(),
        getXrefMetaData(), isStateManagmentEnabled(), ctlRows, false );
    if (!isSelectiveBvtEnabled())
    {
      return ctlOtsAwareBvtProcessor;
    }

    // Only the fields of the removed pending xrefs are recalculated; with no promotion result no
    // column filter is set.
    if (promotePairedXrefs && deleted.isPresent())
    {
      Set<String> columnsToBvt = getFieldsToPromote( getXrefMetaData(), deleted.get() );
      ctlOtsAwareBvtProcessor.setColumnsToBvt( columnsToBvt );
    }
    return ctlOtsAwareBvtProcessor;
  }

  @Override
  protected Pair<List<XrefRow>, List<XrefRow>> filterXrefsAccordingToSM( List<XrefRow> bvtXrefs, int minHSI )
  {
    List<XrefRow> filteredXrefs = new ArrayList<>();
    for (XrefRow xref : bvtXrefs)
    {
      // For example, with minHSI 0 a row with indicator -1 is dropped while rows at 0 or 1 are
      // kept.
      if (xref.getHubStateIndicator() >= minHSI)
      {
        filteredXrefs.add( xref );
      }
    }
    // Filtering runs first, so pairing and promotion see only rows that passed the hub state
    // threshold.
    return preProcess( filteredXrefs );
  };

}
