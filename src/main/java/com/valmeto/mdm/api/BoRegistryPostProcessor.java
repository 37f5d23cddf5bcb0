/*
 * Links the call post-processing hook to registry events. After a call, a subclass supplies the
 * affected BoIds and the change type, and the singleton publisher receives them with the call's
 * repository and the request's ORS id.
 */
package com.valmeto.mdm.api;

import com.quanotro.common.SipException;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;

import java.util.List;

public abstract class BoRegistryPostProcessor<REQ extends QuanotroRequest, RESP extends QuanotroResponse, WS extends SifCallWorkspace>
        implements SifCallPostProcessor<REQ, RESP, WS> {

  @Override
  public void process(SifCallPostProcessorEvent<REQ, RESP, WS> event) throws SipException {
    BoRegistryEventPublisher.getInstance().
        publish(event.getContext().getMrmRepository(), getBoIds(event), getChangeType(event), event.getRequest().getOrsId());
  }

  /**
   * Called on every post-process, even when getChangeType returns NoAction, which the publisher
   * then ignores.
   */
  protected abstract List<BoId> getBoIds(SifCallPostProcessorEvent<REQ, RESP, WS> event);
  protected abstract ChangeType getChangeType(SifCallPostProcessorEvent<REQ, RESP, WS> event);
}
