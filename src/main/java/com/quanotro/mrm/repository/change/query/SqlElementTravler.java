/*
 * Walks the element tree of a parsed SELECT statement one element at a time through the Iterator
 * interface, using a stack of pending elements. Each call to next pops an element, pushes its
 * non-null children through the walk overloads, and returns the popped element. The traversal is
 * therefore depth-first, and children come out in reverse of the order they were pushed. Lists are
 * expanded in place rather than returned.
 */
package com.quanotro.mrm.repository.change.query;

import com.quanotro.sql.beans.BooleanCondition;
import com.quanotro.sql.beans.CastFunction;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.ConcatenatedString;
import com.quanotro.sql.beans.ConcatenatedStringItem;
import com.quanotro.sql.beans.ExistsSubQuery;
import com.quanotro.sql.beans.Function;
import com.quanotro.sql.beans.FunctionParameter;
import com.quanotro.sql.beans.InList;
import com.quanotro.sql.beans.InSubQuery;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.NotCondition;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class SqlElementTravler implements Iterator {

	/**
	 * Pending elements not yet returned; it starts with only the statement, and hasNext turns
	 * false once every pushed element has been popped.
	 */
	Stack m_stack = new Stack();
	
	public SqlElementTravler(SelectStatement stmt) {
		m_stack.push(stmt);
	}
	
	public boolean hasNext() {
		return !m_stack.isEmpty();
	}

	/**
	 * The popped element is expanded before it is returned, so its children are already on the
	 * stack when the caller next asks hasNext. On an empty stack, Stack.pop throws
	 * EmptyStackException.
	 */
	public Object next() {
		Object obj = m_stack.pop();
		walkMain(obj);
		return obj;
	}

	/**
	 * Dispatches on the runtime type, and the first matching instanceof wins. A null, a Literal or
	 * an unlisted type adds nothing to the stack.
	 */
	void walkMain(Object obj) {
		if (obj instanceof BooleanCondition) {
			walk((BooleanCondition)obj);
		} else if (obj instanceof CastFunction) {
			walk((CastFunction)obj);
		} else if (obj instanceof ColumnReference) {
			walk((ColumnReference)obj);
		} else if (obj instanceof Comparison) {
			walk((Comparison)obj);
		} else if (obj instanceof ConcatenatedString) {
			walk((ConcatenatedString)obj);
		} else if (obj instanceof ConcatenatedStringItem) {
			walk((ConcatenatedStringItem)obj);
		} else if (obj instanceof ExistsSubQuery) {
			walk((ExistsSubQuery)obj);
		} else if (obj instanceof Function) {
			walk((Function)obj);
		} else if (obj instanceof FunctionParameter) {
			walk((FunctionParameter)obj);
		} else if (obj instanceof InList) {
			walk((InList)obj);
		} else if (obj instanceof InSubQuery) {
			walk((InSubQuery)obj);
		} else if (obj instanceof Join) {
			walk((Join)obj);
		} else if (obj instanceof List) {
			// A List is never returned by next itself; only its elements are pushed.
			walk((List)obj);
		} else if (obj instanceof Literal) {
			// literals have no child elements
		} else if (obj instanceof NotCondition) {
			walk((NotCondition)obj);
		} else if (obj instanceof SelectColumn) {
			walk((SelectColumn)obj);
		} else if (obj instanceof SelectStatement) {
			walk((SelectStatement)obj);
		} else if (obj instanceof SortColumn) {
			walk((SortColumn)obj);
		} else if (obj instanceof Table) {
			walk((Table)obj);
		} else if (obj instanceof Value) {
			walk((Value)obj);
		}
	}

	/**
	 * Null children are dropped here, so every walk overload can push optional parts without
	 * checking them first.
	 */
	void push(Object obj) {
		if (obj != null) {
			m_stack.push(obj);
		}
	}

	/**
	 * The statement's parts are expanded directly rather than pushed. Each list's elements go onto
	 * the stack, while the condition, not being a list, has its own children pushed and is not
	 * itself returned.
	 */
	void walk(SelectStatement stmt) {
		walkMain(stmt.getTables());
		walkMain(stmt.getJoins());
		walkMain(stmt.getColumns());
		walkMain(stmt.getCondition());
		walkMain(stmt.getGroupByList());
		walkMain(stmt.getOrderByList());
		walkMain(stmt.getAllTables());
	}
    
	void walk(ConcatenatedStringItem item) {
		push(item.getCastFunction());
		push(item.getColumnReference());
		push(item.getFunction());
	}
	void walk(Join join) {
		push(join.getTable());
		push(join.getCondition());
	}
	void walk(Table table) {
		push(table.getFunction());
		// A derived table's query is pushed whole and expanded only when popped, so subqueries are
		// traversed the same way as the top statement.
		push(table.getQuery());
	}
	void walk(Function func) {
		walkMain(func.getParameters());
	}
	void walk(FunctionParameter param) {
		push(param.getCastFunction());
		push(param.getColumnReference());
		push(param.getConcatenatedString());
		push(param.getFunction());
	}
	void walk(ColumnReference ref) {
	}
	/**
	 * Pushing in list order means the last element comes out first: for tables [A, B], next yields
	 * B before A.
	 */
	void walk(List list) {
		Iterator i = list.iterator();
		while(i.hasNext()) {
			Object obj = i.next();
			push(obj);
		}
	}
	void walk(ConcatenatedString concat) {
		walkMain(concat.getItems());
	}

    void walk(BooleanCondition bc) {
        push(bc.getCondition1());
        push(bc.getCondition2());
    }

    /**
     * Left is pushed before right, so for a = b the right value b is returned before a.
     */
    void walk(Comparison c) {
    	push(c.getLeftValue());
    	push(c.getRightValue());
    }
    
    void walk(InList il) {
    	push(il.getValue());
    }
    
    void walk(ExistsSubQuery esq) {
    	push(esq.getSubQuery());
    }
    
    void walk(InSubQuery isq) {
    	push(isq.getSubQuery());
    	push(isq.getValue());
    }
    
    void walk(NotCondition nc) {
    	push(nc.getCondition());
    }
    
    void walk (SelectColumn sc) {
    	push(sc.getColumnReference());
    	push(sc.getCastFunction());
    	push(sc.getConcatenatedString());
    	push(sc.getFunction());
    }
    
    void walk (SortColumn sc) {
    	push(sc.getColumnReference());
    }
    
    void walk (Value v) {
    	push(v.getCastFunction());
    	push(v.getColumnReference());
    	push(v.getConcatenatedString());
    	push(v.getFunction());
    }
    
    void walk (CastFunction castFunc) {
    	push(castFunc.getParameter());
    }

	/**
	 * Removal is not supported; any call throws Error.
	 */
	public void remove() {
		throw new Error();
	}
}
