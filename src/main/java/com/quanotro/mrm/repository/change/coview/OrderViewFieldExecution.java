/*
 * Reorders the fields of a view node by a comma-separated list of field names. Every field is
 * taken off the node, sorted against the list by each field's name, and added back in that order.
 * If the id finds no view node, or the items are null, nothing changes and true is still returned.
 * Errors from the shared validation use the "coview.field.order." prefix.
 */
package com.quanotro.mrm.repository.change.coview;

import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.QuanotroObjectProvider;
import com.quanotro.mrm.repository.beans.schema.ViewField;
import com.quanotro.mrm.repository.beans.schema.ViewNode;
import com.quanotro.mrm.repository.change.ElementComparator;
import com.quanotro.mrm.repository.runtime.changes.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Applies a new order to the view fields of a view node.
 */
public class OrderViewFieldExecution extends OrderViewItemExecution<OrderViewField> {
  private static final String ERROR_PREFIX = "coview.field.order.";

  @Override
  String getErrorPrefix() {
    return ERROR_PREFIX;
  }

  @Override
  public boolean applyToRepository(final ExecutionContext context, final OrderViewField change) {
    MrmRepository repos = context.getRepository();
    QuanotroObjectProvider object = repos.findObjectByQuanotroObjectUid(change.getId());
    if (object instanceof ViewNode) {
      ViewNode<?, ?> viewNode = (ViewNode<?, ?>) object;
      if (change.getItems() != null) {
        // items is a comma-separated list of field names in the wanted order
        List<String> fieldOrder = Arrays.asList(change.getItems().split(","));
        // The copy keeps the fields so they can be re-added after they are removed from the node.
        List<ViewField> children = new ArrayList<>(viewNode.getViewFields());
        children.forEach(viewNode::removeViewField);
        children.sort(new ElementComparator<ViewField>(ViewField::getName, fieldOrder));
        // Adding back in sorted sequence is what stores the new order on the node.
        children.forEach(viewNode::addViewField);
      }
    }
    return true;
  }
}
