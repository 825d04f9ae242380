package com.quadaria.bikini.foldertree.menu;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.actions.NewFolderAction;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This pop-up menu is used for the JTree components (eg: folder tree).
 */

public class FolderPopupMenu extends JPopupMenu {
	protected JComponent owner;
	
	protected int x;
	protected int y;
	protected String rootName;
	protected DefaultTreeModel treeModel;
	protected DefaultMutableTreeNode selectedNode;
	protected String folderName;
	
	protected JMenuItem openItem;
	protected JMenuItem moveUpItem;
	protected JMenuItem moveDownItem;
	protected JMenuItem deleteItem;
	protected JMenuItem renameItem;
   	protected JSeparator separator;
	protected JMenuItem cancelItem;

	protected NewFolderAction openAction;

	
	/**
	 * Creates a menu for a node that has no tree node of its own.
	 *
	 * @param account name of the account's root folder
	 * @param name    name of the clicked node
	 */
	public FolderPopupMenu(String account, String name) {
		// With no node, move, delete and rename are all disabled in addItems.
		this(account,name,null);
	}

	public FolderPopupMenu(String account, String name, DefaultMutableTreeNode selectedNode) {
		super();
		this.rootName = account;
		this.selectedNode = selectedNode;
		this.folderName = name;
		createItems();
	  	addItems();
	    addListeners();
	}

	/**
	 * Sets the JComponent that is the owner of this pop-up menu.
	 *
	 * @param owner JComponent that is the owner of this menu.
	 */
	protected void setOwner(JComponent owner) {
		this.owner = owner;
	}

	/**
	 * Creates the items included in the pop-up menu.
	 */
	protected void createItems() {
		openAction = new NewFolderAction();
		openItem = new JMenuItem(openAction);
		openItem.setFont(Fonts.getPlainFont());
		
		moveUpItem = new JMenuItem("Move Up",
				new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "moveUp16.gif")));
		moveUpItem.setFont(Fonts.getPlainFont());

		moveDownItem = new JMenuItem("Move Down",
				new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "moveDown16.gif")));
		moveDownItem.setFont(Fonts.getPlainFont());

		deleteItem = new JMenuItem("Delete...",
				new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "delete2.gif")));
		deleteItem.setFont(Fonts.getPlainFont());
		
		renameItem = new JMenuItem("Rename...",
				new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH + "rename16.gif")));
		renameItem.setFont(Fonts.getPlainFont());
		
		separator = new JSeparator();

		cancelItem = new JMenuItem("Cancel");
		
		cancelItem.setFont(Fonts.getPlainFont());
	}
  
	/**
	 * Adds the items to the pop-up menu.
	 */
	protected void addItems() {
		add(openItem);
		add(moveUpItem);
		add(moveDownItem);
		add(deleteItem);
		add(renameItem );
		add(separator);
		add(cancelItem);
		
		// Only the account root's menu enables the new-folder item.
		openItem.setEnabled((folderName.equals(rootName)));

		if (selectedNode != null) {
			// A sibling count of 0 means the node is alone under its parent, so there is nothing
			// to move past.
			if (selectedNode.getSiblingCount() <= 0) {
				moveUpItem.setEnabled(false);
				moveDownItem.setEnabled(false);
			}
			// Standard folders from MailUtils cannot be deleted or renamed.
			deleteItem.setEnabled(!MailUtils.isStandardFolder(folderName));
			renameItem.setEnabled(!MailUtils.isStandardFolder(folderName));
		} else {
			moveUpItem.setEnabled(false);
			moveDownItem.setEnabled(false);
			deleteItem.setEnabled(false);
			renameItem.setEnabled(false);
		}
	}

	/**
	 * Adds listenrs to the pop-up menu.
	 */
	protected void addListeners() {
		
		moveUpItem.addActionListener(
		    new ActionListener() {
		      public void actionPerformed(ActionEvent event) {
		        moveUp(event);
		      }
		    }
		);
		moveDownItem.addActionListener(
		    new ActionListener() {
		      public void actionPerformed(ActionEvent event) {
		        moveDown(event);
		      }
		    }
		);
		
		renameItem.addActionListener(
		    new ActionListener() {
		      public void actionPerformed(ActionEvent event) {
		        renameFolder(event);
		      }
		    }
		);
		deleteItem.addActionListener(
		    new ActionListener() {
		      public void actionPerformed(ActionEvent event) {
		        deleteFolder(event);
		      }
		    }
		);
		cancelItem.addActionListener(
			    new ActionListener() {
			      public void actionPerformed(ActionEvent event) {
			        cancel(event);
			      }
			    }
			);
	}

	protected void renameFolder(ActionEvent event) {
		// owner is only set in show, so these handlers work only after the menu has been shown on
		// a JTree.
		treeModel = (DefaultTreeModel) ((JTree) owner).getModel();
		TreePath selectedPath = ((JTree) owner).getSelectionPath();
		int[] rows = ((JTree) owner).getSelectionRows();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		
		DefaultMutableTreeNode srcNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
		Folder selectedFolder = (Folder)srcNode.getUserObject();
		String oldName = selectedFolder.getName();

		// Collects names across the whole tree, so a rename is refused when any folder anywhere
		// has the new name.
		List folderList = new ArrayList();
		collectFolderNames(root, folderList);
		String newName = promptFolderName("Rename Folder: ", folderList, oldName);
		if (newName == null) {
			return;
		}

		// An unchanged name skips the cache update and tree reload.
		if (!oldName.equals(newName)) {
			FolderCache.getInstance().renameFolder(selectedFolder,newName);
			treeModel.reload();
		}
		((JTree) owner).setSelectionRows(rows);	
	}

	protected void moveUp(ActionEvent event) {
		try {
			treeModel = (DefaultTreeModel) ((JTree) owner).getModel();
			TreePath selectedPath = ((JTree) owner).getSelectionPath();
			int[] rows = ((JTree) owner).getSelectionRows();
			MutableTreeNode root = (MutableTreeNode) treeModel.getRoot();
			
			DefaultMutableTreeNode srcNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			if (rows[0] < 2) {
				// we're already at the top
				return;
			}
			// Removes and reinserts under the root, which is correct only for top-level folders.
			root.remove(srcNode);
			// row 0 is the root, so the child index is the row minus 1
			root.insert(srcNode, rows[0]-2);
			treeModel.reload();
			((JTree) owner).setSelectionRow(rows[0]-1);
			
			Folder folder = (Folder)srcNode.getUserObject();
			// Moves the stored folder too, so the stored order follows the tree.
			folder.moveUp();
		} catch (ArrayIndexOutOfBoundsException aime) {
		}
	}
	protected void moveDown(ActionEvent event) {
		try {

			treeModel = (DefaultTreeModel) ((JTree) owner).getModel();
			TreePath selectedPath = ((JTree) owner).getSelectionPath();
			int[] rows = ((JTree) owner).getSelectionRows();
			MutableTreeNode root = (MutableTreeNode) treeModel.getRoot();
			
			DefaultMutableTreeNode srcNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			if (rows[0] >= root.getChildCount()) {
				// we're already at the bottom
				return;
			}
			root.remove(srcNode);
			// Row r is child r-1, so inserting at r puts the node one place lower; e.g. row 2
			// (child 1) goes to index 2.
			root.insert(srcNode, rows[0]);
			treeModel.reload();
			((JTree) owner).setSelectionRow(rows[0]+1);
			
			Folder folder = (Folder)srcNode.getUserObject();
			// Moves the stored folder too, so the stored order follows the tree.
			folder.moveDown();
		} catch (ArrayIndexOutOfBoundsException aime) {
		}
	}

	protected void deleteFolder(ActionEvent event) {
		Folder selectedFolder = (Folder)selectedNode.getUserObject();
		int response = JOptionPane.OK_OPTION;
		Object[] options = {"Yes", "No"};
		response = JOptionPane.showOptionDialog(null,
					"You are about to permanently delete the folder \"" + selectedFolder.getName() + "\"and\nall of its contents. Are you sure you want to proceed?",
					MainFrame.getVersionString(),
					JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
					null,options,options[1]);
		// showOptionDialog returns the index of the chosen option, so "Yes" at index 0 equals
		// OK_OPTION and "No" or closing the dialog skips the delete.
		if (response == JOptionPane.OK_OPTION) {
			treeModel = (DefaultTreeModel) ((JTree) owner).getModel();
			TreePath selectedPath = ((JTree) owner).getSelectionPath();
			int[] sr = ((JTree) owner).getSelectionRows();
			MutableTreeNode root = (MutableTreeNode) treeModel.getRoot();
			
			DefaultMutableTreeNode srcNode = (DefaultMutableTreeNode) selectedPath.getLastPathComponent();
			// Removed from its own parent node, so nested folders are handled as well.
			srcNode.removeFromParent();
			treeModel.reload();
			
			Folder folder = (Folder)srcNode.getUserObject();
			FolderCache.getInstance().deleteFolder(folder);
		}
	}

	protected void cancel(ActionEvent event) {
		// do nothing
	}
	
	/**
	 * Prompts the user for a new folder name
	 */
	public static String promptFolderName(String title, List folders, String oldName) {
		String newName = (String)oldName;
		newName = (String)JOptionPane.showInputDialog(null,title,MainFrame.getVersionString(),JOptionPane.QUESTION_MESSAGE,null,null,oldName);
		// cancel on creation dialog box
		if (newName == null || newName.length() < 1) {
			return null;
		}
		Object obj = null;
		
		if (folders == null ) return newName;

		int nrOfChildren = folders.size();
		for (int i = 0; i < nrOfChildren; i++) {
			obj = folders.get(i);
			// Nested lists from collectFolderNames fail the String check, so only top-level names
			// are compared here.
			if (obj instanceof String && ((String)obj).equals(newName)) {
				JOptionPane.showMessageDialog(null, "A folder named \"" + newName + "\" already exists.\nPlease pick a different name.",MainFrame.getVersionString(),JOptionPane.ERROR_MESSAGE);
				// A duplicate name prompts again and recurses until the user enters a unique name
				// or cancels.
				return promptFolderName(title, folders, oldName);
			} 
		}
		return newName;
	}

	/**
	 * Returns all names of child folders in <folders>
	 */
	public static List collectFolderNames(DefaultMutableTreeNode parent, List folders) {
		DefaultMutableTreeNode node = null;
		int nrOfChildren = parent.getChildCount();
		for (int i = 0; i < nrOfChildren; i++) {
			node = (DefaultMutableTreeNode)parent.getChildAt(i);
			// Child names are added as a nested list before the parent's own name.
			if (node.getChildCount() > 0) {
				List subFolders = new ArrayList();
				folders.add(collectFolderNames(node, subFolders));
			}
			// Every child must hold a Folder; any other user object throws ClassCastException.
			Folder fdr = (Folder)node.getUserObject();
			String name = fdr.getName();
			folders.add(name);
		}
		return folders;
	}
	
	/**
	 * Displays this pop-up menu in the specified position within the
	 * specified component.
	 * @param component JComponent that is invoking this menu.
	 * @param x int representing x (horizontal) coordinate of the menu.
	 * @param y int representing y (vertical) coordinate of the menu.
	 */
	public void show(Component component, int x, int y) {
		super.show(component, x, y);
		this.x = x;     // Save click x
		this.y = y;     // Save click y
		// Stores the invoking component as owner so the menu actions can reach the tree.
		setOwner((JComponent) component);
	}

}
