/*
 * Reorders the children of a view node by a comma-separated list of child names. Every child is
 * taken off the node, sorted against the list, and added back in the new order. If the id finds no
 * view node, or the items are null, nothing changes and true is still returned. Errors from the
 * shared validation use the "coview.child.order." prefix.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.ViewChild;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Applies a new order to the view children of a view node.
 */
public class OrderViewChildExecution extends OrderViewItemExecution<OrderViewChild> {
  private static final String ERROR_PREFIX = "coview.child.order.";

  @Override
  String getErrorPrefix() {
    return ERROR_PREFIX;
  }

  @Override
  public boolean applyToRepository(final ExecutionContext context, final OrderViewChild change) {
    MrmRepository repos = context.getRepository();
    QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(change.getId());
    if (object instanceof ViewNode) {
      ViewNode<?, ?> viewNode = (ViewNode<?, ?>) object;
      if (change.getItems() != null) {
        // items is a comma-separated list of child names in the wanted order
        List<String> childOrder = Arrays.asList(change.getItems().split(","));
        // The copy keeps the children so they can be re-added after they are removed from the
        // node.
        List<ViewChild> children = new ArrayList<>(viewNode.getViewChildren());
        children.forEach(viewNode::removeViewChild);
        children.sort(new ElementComparator<ViewChild>(ViewNode::getName, childOrder));
        // Adding back in sorted sequence is what stores the new order on the node.
        children.forEach(viewNode::addViewChild);
      }
    }
    return true;
  }
}
