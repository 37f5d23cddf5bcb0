package com.valmeto.mdm.bvt;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Maps;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.xref.XrefRowWrapper;
import com.valmeto.mdm.cs.xref.XrefSourceId;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;

/**
 * Helper for finding paired xrefs (xrefs sharing the same source key).
 */
public class PairedXrefsHelper
{

  /**
   * Matches xrefs of the given interaction with the same source key but a
   * different, non-deleted hub state.
   */
  public static class IddPairedPredicate
      implements
        Predicate<XrefRow>
  {
    
    /** The hub state of the reference row. */
    private final HubStateIndicator ind;
    
    /** The source key. */
    private final String sourceKey;
    
    /** The interaction id. */
    private final Long interactionId;

    /**
     * Instantiates a new idd paired predicate.
     *
     * @param interactionId the interaction id
     * @param row the row
     */
    public IddPairedPredicate( Long interactionId, XrefRow row )
    {
      // The reference row's state and source key are captured once, so later changes to that row
      // do not affect matching.
      this.ind = HubStateIndicator.getState( row.getHubStateIndicator() );
      this.sourceKey = row.getSourceKey().toString();
      this.interactionId = interactionId;
    }

    @Override
    public boolean apply( XrefRow input )
    {
      if (input == null)
      {
        return false;
      }
      HubStateIndicator hubStateIndicator = HubStateIndicator.getState( input.getHubStateIndicator() );
      // A match must share the interaction and source key, must not be deleted, and must be in a
      // different state from the reference row, so the row itself never matches.
      return interactionId.equals( input.getInteractionId() ) && input.getSourceKey().equals( sourceKey )
          && !HubStateIndicator.DELETED.equals( hubStateIndicator ) && !ind.equals( hubStateIndicator );
    }

  }

  /**
   * Wraps xrefs into a set of wrappers.
   */
  public Set<XrefRowWrapper> wrap( Collection<XrefRow> xrefs )
  {
    Validate.notNull( xrefs );
    // The result is a set, so xrefs whose wrappers compare equal collapse into one.
    return FluentIterable.from( xrefs ).transform( new Function<XrefRow, XrefRowWrapper>()
    {
      @Override
      public XrefRowWrapper apply( XrefRow input )
      {
        return new XrefRowWrapper( input );
      }
    } ).toSet();
  }

  /**
   * Checks whether the xrefs contain a paired xref for the given row.
   */
  public boolean hasIddPaired( Collection<XrefRow> xrefs, Long interactionId, XrefRow row )
  {
    // Stops at the first match.
    return FluentIterable.from( xrefs ).filter( new IddPairedPredicate( interactionId, row ) ).first().isPresent();
  }

  /**
   * Groups xrefs by source id and returns only the groups consisting of
   * exactly two xrefs.
   *
   * @param bvtXrefs the bvt xrefs
   * @param interactionId the interaction id
   * @return the map of pending paired xrefs
   */
  public Map<XrefSourceId, List<XrefRowWrapper>> findPairedPendingXrefs( Set<XrefRowWrapper> bvtXrefs, Long interactionId )
  {
    if (!shouldProceed( bvtXrefs ))
    {
      return Collections.emptyMap();
    }
    Map<XrefSourceId, List<XrefRowWrapper>> pairedXrefs = new HashMap<>();
    for (XrefRowWrapper xrefRow : bvtXrefs)
    {
      // ignore deleted xrefs and inactive xrefs of other interactions
      if (xrefRow.getXref().getHubStateIndicator() < 0
          || (interactionId != null && !xrefRow.isActive() && !interactionId.equals( xrefRow.getXref()
              .getInteractionId() )))
      {
        continue;
      }

      XrefSourceId id = xrefRow.getId().getXrefSourceId();
      List<XrefRowWrapper> paired = pairedXrefs.get( id );
      if (paired == null)
      {
        paired = new ArrayList<XrefRowWrapper>();
        pairedXrefs.put( id, paired );
      }
      paired.add( xrefRow );
    }

    // Groups larger than two fail validation when the filtered view is read. The returned map is a
    // live filtered view over the built map.
    return Maps.filterEntries( pairedXrefs, new Predicate<Map.Entry<XrefSourceId, List<XrefRowWrapper>>>()
    {
      @Override
      public boolean apply( Map.Entry<XrefSourceId, List<XrefRowWrapper>> input )
      {
        // At most one active and one pending xref may share a source id.
        Validate.isTrue( input.getValue().size() <= 2 );
        return input.getValue().size() == 2;
      }
    } );
  }

  /**
   * Checks that the collection is neither null nor empty.
   */
  public boolean shouldProceed( Collection<?> bvtXrefs )
  {
    return bvtXrefs != null && !bvtXrefs.isEmpty();
  }

}
