package com.valmeto.mdm.bvt;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.xref.XrefRowWrapper;
import com.valmeto.mdm.cs.xref.XrefSourceId;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.quanotro.common.util.Pair;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 *
 * Copies data of paired pending xrefs onto the active xref with the same source key.
 * 
 */
class PreviewPairedPendingPromoteCalculator
{

  private PairedXrefsHelper pairedXrefsHelper = new PairedXrefsHelper();

  public PreviewPairedPendingPromoteCalculator()
  {
    super();
  }

  public static boolean isNullValueProvidedByUser( char nullIndiactor )
  {
    // Only the character '1' marks a null supplied by the user.
    return nullIndiactor == '1';
  };

  /**
   * Promotes data from the pending xref of each pair to the active xref
   * with the same source key.
   * 
   * @param bvtXrefs
   * @param xrefTable
   * @param interactionId
   * @return pair of xrefs, first list consist of processed xrefs, the second consist of xrefs to be removed
   *         since they were pending representation
   */
  public Pair<List<XrefRow>, List<XrefRow>> promotePairedPendingXrefs( List<XrefRow> bvtXrefs, final MrmTable xrefTable,
      Long interactionId )
  {
    if (!pairedXrefsHelper.shouldProceed( bvtXrefs ))
    {
      // A null input yields a null result instead of a pair, so callers must check for it.
      return bvtXrefs == null ? null : new Pair<List<XrefRow>, List<XrefRow>>( bvtXrefs,
          Collections.<XrefRow> emptyList() );
    }

    Set<XrefRowWrapper> xrefs = pairedXrefsHelper.wrap( bvtXrefs );
    Map<XrefSourceId, List<XrefRowWrapper>> pairedByKeys = pairedXrefsHelper.findPairedPendingXrefs( xrefs,
        interactionId );

    if (pairedByKeys.isEmpty())
    {
      return new Pair<List<XrefRow>, List<XrefRow>>( bvtXrefs, Collections.<XrefRow> emptyList() );
    }

    final Set<XrefRowWrapper> toRemove = new HashSet<>();
    for (List<XrefRowWrapper> paired : pairedByKeys.values())
    {
      Validate.isTrue( paired.size() == 2 );
      // The second element is taken as active whenever the first is not; promote then verifies
      // that exactly one of the two is active.
      int activePos = paired.get( 0 ).isActive() ? 0 : 1;
      XrefRowWrapper active = paired.get( activePos );
      XrefRowWrapper promoted = paired.get( activePos == 0 ? 1 : 0 );

      promote( active, promoted, xrefTable );
      // The pending xref has been merged into the active one, so it is dropped from the BVT set
      // and reported as deleted.
      toRemove.add( promoted );
    }
    // The xref order follows the wrapper set, not the input list.
    List<XrefRow> promoted = new ArrayList<XrefRow>( FluentIterable.from( xrefs )
        .filter( new Predicate<XrefRowWrapper>()
        {
          @Override
          public boolean apply( XrefRowWrapper input )
          {
            return !toRemove.contains( input );
          }
        } ).transform( new Function<XrefRowWrapper, XrefRow>()
        {
          @Override
          public XrefRow apply( XrefRowWrapper input )
          {
            return input.getXref();
          }
        } ).toList() );

    List<XrefRow> deleted = new ArrayList<XrefRow>( FluentIterable.from( toRemove )
        .transform( new Function<XrefRowWrapper, XrefRow>()
        {
          @Override
          public XrefRow apply( XrefRowWrapper input )
          {
            return input.getXref();
          }
        } ).toList() );

    return new Pair<List<XrefRow>, List<XrefRow>>( promoted, deleted );
  }

  /**
   * Copies user columns from the promoted xref to the active one based on null indicators.
   *
   * @param active the active
   * @param promoted the promoted
   * @param xrefTable the xref table
   * @return the xref row wrapper
   */
  XrefRowWrapper promote( XrefRowWrapper active, XrefRowWrapper promoted, MrmTable xrefTable )
  {
    Validate.notNull( active );
    Validate.notNull( promoted );
    Validate.isTrue( active.isActive() );
    Validate.isTrue( !promoted.isActive() );
    FluentIterable.from( xrefTable.getNonSystemColumns() )
        .transform( new Function<MrmColumn, String>()
        {
          @Override
          public String apply( MrmColumn input )
          {
            return input.getName();
          }
        } ).toList();
    // Copies the pending xref's user column values onto the active xref according to the null
    // indicators, so the active row is changed in place.
    HubStateUtil.copyUserColumnsBasedOnNullIndicator( promoted.getXref(), active.getXref(), xrefTable );
    return active;
  }

}
