/*
 * Walks the parts of a cleanse function depth-first, as an Iterator. Popping a Function pushes its
 * case values, condition graphs, cleanse items, data graph, outputs and inputs. Popping a
 * DataGraph pushes its links and graph components. Popping a GraphComponent pushes its function
 * when that function is a condition, so nested condition functions are expanded as well.
 */
package com.quanotro.mrm.repository.introspection;

import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.DataGraph;
import com.quanotro.mrm.cleanse.beans.graph.GraphComponent;

import java.util.Iterator;
import java.util.Stack;

public class FunctionTravler
    implements Iterator {
  /**
   * Items found but not yet returned; hasNext is true while any remain.
   */
  Stack m_stack = new Stack();

  public FunctionTravler(Function func) {
    m_stack.push(func);
    // expand the root function; the root itself is not returned
    next();
  }

  public boolean hasNext() {
    return !m_stack.isEmpty();
  }

  public Object next() {
    Object obj = m_stack.pop();
    if (obj instanceof Function) {
      final Function func = (Function)obj;
      // Stack appends at the top, so within each group the last element added is returned first,
      // and inputs, pushed last, come out before outputs.
      m_stack.addAll(func.getCaseValues());
      m_stack.addAll(func.getConditionGraphs().values());
      
      m_stack.addAll(func.getCleanseItemList());
      
      if (func.getDataGraph() != null) {
        m_stack.add(func.getDataGraph());
      }
      
      
      m_stack.addAll(func.getOutputs());
      m_stack.addAll(func.getInputs());
    } else if (obj instanceof DataGraph) {
      final DataGraph dg = (DataGraph)obj;
      m_stack.addAll(dg.getLinks());
      m_stack.addAll(dg.getGraphComponents());
    } else if (obj instanceof GraphComponent) {
      final GraphComponent gc = (GraphComponent)obj;
      if (gc.getFunction() != null) {
        // A function named "!!Conditions.Condition", or one with type code "condition", is pushed
        // so that its own parts are visited.
        if (gc.getFunction().getName().equals("!!Conditions.Condition")) {
          m_stack.push(gc.getFunction());
        }
        if ("condition".equals(gc.getFunction().getTypeCode())) {
          m_stack.push(gc.getFunction());
        }
      }
    }

    return obj;
  }

  /**
   * Removal is not supported; calling it throws an Error.
   */
  public void remove() { throw new Error(); }
}
