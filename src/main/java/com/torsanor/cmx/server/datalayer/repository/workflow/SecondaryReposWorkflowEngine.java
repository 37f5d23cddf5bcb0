/*
 * Subclass of ReposWorkflowEngine that adds no fields or behaviour.
 */
package com.torsanor.cmx.server.datalayer.repository.workflow;

public class SecondaryReposWorkflowEngine
  extends ReposWorkflowEngine
{
  private static final long serialVersionUID = 1L;
}
