package com.quanotro.mrm.repository.change.coview;

import com.torsanor.cmx.server.datalayer.jaxb.viewconfig.ViewManyElement;

/**
 * Add view child 'many' execution.
 */
public class AddViewChildManyExecution extends AddViewChildExecution<ViewManyElement, AddViewChildMany> {
}
