/*
 * Wraps a TreePath for drag and drop, offered under one flavor whose representation class is the
 * path's class. A Folder can travel alongside it through setNode and getNode, but it is not part
 * of the transfer data.
 */
package com.quadaria.bikini.foldertree.menu;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.TreePath;

import com.quadaria.bikini.folders.Folder;

public class NodeTransferable implements Transferable {

	/**
	 * This field is static, so each new instance replaces the flavor that all instances report.
	 */
	private static DataFlavor flavor = null;

	private TreePath treePath;

	private Folder node;

	public NodeTransferable(TreePath treePath) {
		flavor = new DataFlavor(treePath.getClass(), "Tree Path");
		this.treePath = treePath;
	}

	public void setNode(Folder folder) {
		this.node = folder;
	}

	public Folder getNode() {
		return node;
	}

	public synchronized DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { flavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Any flavor with the same representation class matches, not only the stored instance.
		return flavor.getRepresentationClass() == treePath.getClass();
	}

	public synchronized Object getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		if (isDataFlavorSupported(flavor)) {
			return treePath;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

}
