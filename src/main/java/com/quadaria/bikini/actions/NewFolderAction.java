/*
 * Defines the New Folder action, which adds a folder node under the current account's tree root
 * after a series of checks. createFolder first refuses while MessageListPanel's visibility flag is
 * off. It then collects existing folder names from the tree, enforces a limit for unregistered
 * users, prompts for a name and rejects reserved names. Finally it opens the folder through
 * FolderCache and reloads the tree model. Each failed check returns early without changing the
 * tree.
 */
package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.folders.Folder;
import com.quadaria.bikini.folders.FolderCache;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.MessageListPanel;
import com.quadaria.bikini.foldertree.menu.FolderPopupMenu;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NewFolderAction extends AbstractAction implements Runnable {
	
	private static final String label = "New Folder...";
	private ImageIcon smallIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH + "folder16.gif" ) );
	private ImageIcon defaultIcon = 
		new ImageIcon( getClass().getResource( AppLauncher.ICON_PATH
											+ "tree_folder.gif" ) );
	
	public NewFolderAction() {
		super( label );
		putValue( Action.SHORT_DESCRIPTION, label );
		putValue( Action.SMALL_ICON, smallIcon );
		putValue( Action.DEFAULT, defaultIcon );
	}
	
	public void actionPerformed( ActionEvent e ) {
		createFolder(); 
	}
	
	public void createFolder() {
		// When the flag is false, the user sees a dialog with only a Cancel button, and creation
		// stops.
		if ( !MessageListPanel.isVisibleFlag() ) {
			Object[] options = { "Cancel" };
			JOptionPane.showOptionDialog( MainFrame.getInstance(), 
					"Folders cannot be created while there is\n" +
					"an active connection to the server", 
					MainFrame.getVersionString(), 
					JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.INFORMATION_MESSAGE, 
					null, options, options[ 0 ] );
			return;
		}
		// selectedNode is never set before the check below, so the new folder always goes under
		// the root.
		DefaultMutableTreeNode selectedNode = null;
		DefaultTreeModel treeModel = 
			(DefaultTreeModel) MainFrame.getInstance().getCurrentMailPanel().getTreeModel();
		String rootName = MainFrame.getInstance().getCurrentAccount();
		List existingFolders = new ArrayList();
		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) treeModel.getRoot();
		FolderPopupMenu.collectFolderNames( rootNode, existingFolders );
		
		// The count covers every name collected from the tree. With five names, creation goes on;
		// with six or more, an unregistered user is stopped.
		if ( !MainFrame.getInstance().isRegistered() && existingFolders.size() > 5 ) {
			JOptionPane.showMessageDialog( null, "Limit 1 custom folder reached.\n" +
									"Please register to create more.", 
									MainFrame.getVersionString(), 
									JOptionPane.WARNING_MESSAGE );
			return;
		}
		
		String folderName = FolderPopupMenu.promptFolderName( "New Folder Name: ",
												   existingFolders, "untitled" );
		// null means the prompt was dismissed, and nothing is created.
		if ( folderName == null ) {
			return;
		}
		// Standard folder names and the account's own name are rejected silently, with no dialog.
		if ( MailUtils.isStandardFolder( folderName ) || rootName.equals( folderName ) ) {
			return;
		}
		boolean reloadAllMessages = false;
		if( selectedNode == null ) {
			selectedNode = (DefaultMutableTreeNode) treeModel.getRoot();
			reloadAllMessages = true;
		}
		Folder newFolder = FolderCache.getInstance().openFolder( rootName, folderName, false );
		selectedNode.add( new DefaultMutableTreeNode( newFolder ) );
		// reload makes the model fire a structure change from the root, so the tree view shows the
		// new node.
		treeModel.reload();

	}

	/**
	 * Runs {@link #createFolder()} when used as a Runnable.
	 */
	public void run() {
		createFolder();
	}
}
