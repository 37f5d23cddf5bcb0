package com.quanotro.mrm.repository.change.coview;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewOneElement;

/**
 * Add view child 'one' execution.
 */
public class AddViewChildOneExecution extends AddViewChildExecution<ViewOneElement, AddViewChildOne> {
}
