package com.valmeto.mdm.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * Encapsulates a tree with an arbitrary number of branches at every node.
 *
 * @param <T> type of element to be stored in the nodes
 */
public class Tree<T> implements Iterable<T>
{
	/**
	 * The head of the tree - ROOT.
	 */
	private T m_head;

	/**
	 * The children of this tree.
	 */
	private ArrayList<Tree<T>> m_nodes;

	/**
	 * The parent of this tree.
	 */
	private Tree<T> m_parent;

	/**
	 * An index of all the elements and their associated nodes
	 */
	private HashMap<T, Tree<T>> m_index;

	/**
	 * The number of spaces to indent each level in the tree.
	 */
	private static final int indent = 4;

	/**
	 * Builds a new tree with head as the topmost element.
	 *
	 * @param head the topmost element
	 */
	public Tree(T head)
	{
		m_nodes = new ArrayList<Tree<T>>();
		m_parent = null;
		m_index = new HashMap<T, Tree<T>>();
		m_head = head;
		m_index.put(head, this);
	}

	/**
	 * Sets the head of the tree to be the element
	 * @param head the new head element
	 */
	public void setHead(T head)
	{
		// Only the index entry is moved; a head value equal to another node's element overwrites
		// that node's entry.
		m_index.remove(m_head);
		m_head = head;
		m_index.put(head, this);
	}

	/**
	 * Adds a node to the specified existing parent node in this Tree
	 * If the parent isnt present then a new Node with the parent
	 * value is added as the child of the current Tree
	 * @param parent - The value of the parent node to which the new node should be added
	 * @param node - The value of the element in the new node
	 */
	public void addNode(T parent, T node)
	{
		if (m_index.containsKey(parent))
		{
			m_index.get(parent).addNode(node);
		}
		else
		{
			// An unknown parent is created as a direct child of this node before the new node is
			// hung under it.
			addNode(parent).addNode(node);
		}
	}

	/**
	 * Adds a tree with head as the topmost element to the current node.
	 *
	 * @param node the topmost element
	 * @return t
	 */
	public Tree<T> addNode(T node)
	{
		Tree<T> t = new Tree<T>(node);
		m_nodes.add(t);
		t.m_parent = this;
		// Every node shares one index map with the whole tree, so an element can be found from any
		// node, and adding the same element twice replaces the earlier node in the index.
		t.m_index = m_index;
		m_index.put(node, t);
		return t;
	}

	/**
	 * Adds a tree with head as the topmost element.
	 * The current tree becomes a child of the new tree
	 * this methods adds the new parent value to the current node and
	 * returns a new tree with that new node as its head
	 *
	 * @param parent the topmost element
	 * @return t the new Tree with the specified parent as its head
	 */
	public Tree<T> setAsParent(T parent)
	{
		Tree<T> t = new Tree<T>(parent);
		t.m_nodes.add(this);
		m_parent = t;
		// The new root takes over the existing shared index, so lookups still reach all earlier
		// nodes.
		t.m_index = m_index;
		t.m_index.put(m_head, this);
		t.m_index.put(parent, t);
		return t;
	}

	/**
	 * Get the value of the element present in the current node
	 *
	 * @return the value of the head element
	 */
	public T getHead()
	{
		return m_head;
	}

	/**
	 * Get the Tree for the specified element value, looked up in the
	 * shared index of elements
	 * @param element the value of the element for which the Tree is required
	 * @return the tree containing this element as the head
	 */
	public Tree<T> getTree(T element)
	{
		return m_index.get(element);
	}

	/**
	 * A getter for the parent of this tree.
	 */
	public Tree<T> getParent()
	{
		return m_parent;
	}

	/**
	 * Returns a copy of the values of all direct children of the specified node
	 * Editing the collection should not cause the contents of the tree to change
	 * @return an empty collection if the node is unknown or has no children, otherwise all the children of the specified node
	 */
	public Collection<T> getChildren(T node)
	{
		Collection<T> children = new ArrayList<T>();

		Tree<T> tree = getTree(node);
		if (null != tree)
		{
			for (Tree<T> i : tree.m_nodes)
			{
				children.add(i.m_head);
			}
		}

		return children;
	}

	/**
	 * Returns the collection of all child trees of the current tree
	 * @return the child trees backing this tree
	 */
	public Collection<Tree<T>> getChildTrees()
	{
		// Returns the live child list, unlike getChildren, so edits change the tree.
		return m_nodes;
	}

	@Override
	public String toString()
	{
		return printTree(0);
	}

	/**
	 * Builds a textual representation of this tree.
	 *
	 * @param increment	the current level in the tree * indentation length
	 * @return a textual representation of this tree.
	 */
	private String printTree( int increment )
	{
		StringBuilder buf = new StringBuilder();
		buf.append( StringUtils.repeat( " ", increment ));
		buf.append( m_head );
		for (Tree<T> child : m_nodes)
		{
			buf.append("\n");
			// Each level adds four spaces, so a grandchild line starts with eight.
			buf.append( child.printTree(increment+indent));
		}
		return buf.toString();
	}

	static class MyIterator<T> implements Iterator<T>
	{
		Stack<Tree> m_stack = new Stack<Tree>();

		public boolean hasNext()
		{
			return !m_stack.isEmpty();
		}

		public T next()
		{
			Tree<?> next = m_stack.pop();
			// Children are pushed in order and popped last first, giving a depth-first walk that
			// visits the later siblings of a node first.
			for (Tree i : next.getChildTrees())
			{
				m_stack.push(i);
			}
			return (T) next.m_head;
		}

		public void remove()
		{
			// Removal is not supported and fails with an Error rather than
			// UnsupportedOperationException.
			throw new Error("not implemented");
		}
	}

	@Override
	public Iterator<T> iterator()
	{
		MyIterator i = new MyIterator<T>();
		i.m_stack.push(this);
		return i;
	}
}
