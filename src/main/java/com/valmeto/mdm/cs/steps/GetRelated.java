package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.getrelated.GetRelatedCore;
import com.valmeto.mdm.cs.steps.getrelated.GetRelatedParams;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPager;
import com.valmeto.mdm.spi.cs.StepException;

/**
 * Returns related records for the given parameters.
 *
 */
public class GetRelated {

  private StepContext stepContext; 

  public GetRelated(StepContext stepContext) {
	  this.stepContext = stepContext;
  }

  /**
   * Returns a pager of RelatedEntity records for the given parameters.
   *
   * @param getRelatedParams
   *    paging and filter parameters.
   * @return the resulting pager holding a page of RelatedEntity records and paging parameters.
   * @throws StepException in case of error
   */
  public RelatedEntityPager invoke(GetRelatedParams getRelatedParams) throws StepException {

    // A new core object is built for each call, so no paging state is kept between invocations.
    GetRelatedCore getRelatedCore = new GetRelatedCore(this.stepContext, getRelatedParams);
    return getRelatedCore.process();
  }
}
