/*
 * Lets a user drag the selected node of a JTree. The constructor registers this object as the
 * tree's drag gesture listener for the given actions. When a gesture is recognized, the selected
 * path is wrapped in a NodeTransferable and a drag starts with this object as the drag source
 * listener. The source listener callbacks take no action.
 */
package com.quadaria.bikini.foldertree.menu;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Starts dragging the selected node of a tree.
 */
public class TreeDragHandler implements DragSourceListener,
		DragGestureListener {

	private DragSource dragSource;

	private DragGestureRecognizer dragRecognizer;

	private NodeTransferable dragPayload;

	private DefaultMutableTreeNode draggedNode;

	private JTree tree;

	public TreeDragHandler(JTree t, int actions) {
		tree = t;

		dragSource = new DragSource();
		dragRecognizer = dragSource.createDefaultDragGestureRecognizer(tree,
				actions, this);
	}

	// DragGestureListener ----------------------------------------------------

	public void dragGestureRecognized(DragGestureEvent evt) {
		TreePath path = tree.getSelectionPath();
		// A path count of 1 means the root alone, so selecting the root, or selecting nothing,
		// starts no drag.
		if ((path == null) || (path.getPathCount() <= 1)) {
			// We can't move the root node or an empty selection
			return;
		}
		draggedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		// The payload carries the whole TreePath, not just the node; a drop handler takes the node
		// from the path's last component.
		dragPayload = new NodeTransferable(path);
		dragSource.startDrag(evt, DragSource.DefaultMoveNoDrop, dragPayload,
				this);
	}

	// DragSourceListener -----------------------------------------------------

	public void dragDropEnd(DragSourceDropEvent evt) {
		if (evt.getDropSuccess()) {
		}
	}

	public void dragEnter(DragSourceDragEvent evt) {
	}

	public void dragExit(DragSourceEvent evt) {
	}

	public void dragOver(DragSourceDragEvent evt) {
	}

	public void dropActionChanged(DragSourceDragEvent evt) {
	}

}
