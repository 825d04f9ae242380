/*
 * Moves a node dropped on a JTree so it becomes the first child of the node nearest the drop
 * point. drop reads the dragged TreePath through the first flavor the Transferable supports.
 * Through the tree's DefaultTreeModel, it then detaches the source node from its parent and
 * inserts it at index 0 of the destination. The other listener callbacks take no action.
 */
package com.quadaria.bikini.foldertree.menu;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Inserts a dropped tree node as first child of the node closest to the drop location.
 */
public class TreeDropHandler implements DropTargetListener {
	private DropTarget dropTarget;

	private JTree tree;

	public TreeDropHandler(JTree dmv) {
		tree = dmv;
		dropTarget = new DropTarget(tree, this);

	}

	public void dragEnter(DropTargetDragEvent dtde) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
	}

	public void drop(DropTargetDropEvent evt) {
		Point pt = evt.getLocation();
		// The closest path is used rather than an exact hit, so a drop below the last row still
		// lands on that row's node.
		TreePath path = tree.getClosestPathForLocation(pt.x, pt.y);
		DefaultMutableTreeNode dest = (DefaultMutableTreeNode) path
				.getLastPathComponent();

		boolean accepted = false;
		try {
			Transferable tr = evt.getTransferable();

			DataFlavor[] flavors = tr.getTransferDataFlavors();
			for (int i = 0; i < flavors.length; i++) {
				if (tr.isDataFlavorSupported(flavors[i])) {
					evt.acceptDrop(DnDConstants.ACTION_MOVE);
					accepted = true;

					TreePath p = (TreePath) tr.getTransferData(flavors[i]);

					DefaultMutableTreeNode src = (DefaultMutableTreeNode) p
							.getLastPathComponent();
					DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
					// isNodeDescendant counts the node itself, so a drop onto the same node or
					// into its own subtree is refused.
					if (src.isNodeDescendant(dest)) {
						evt.dropComplete(false);
						return;
					}
					if (src.getParent() != null) {
						model.removeNodeFromParent(src);
					}
					model.insertNodeInto(src, dest, 0);

					evt.dropComplete(true);
					return;
				}
			}
		} catch (Exception e) {
			// Once acceptDrop has run, the drop has to end with dropComplete; rejectDrop only
			// applies to a drop that was never accepted.
			if (accepted) {
				evt.dropComplete(false);
			} else {
				evt.rejectDrop();
			}
		}
	}
}
