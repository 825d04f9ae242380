package com.quadaria.bikini.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

/**
 * Text popup menu with an extra "Add to Address Book" entry; cut, paste
 * and delete are disabled.
 */
public class AddressPopupMenu extends EditPopupMenu
{
	protected JMenuItem addToAddressBookItem;
	protected JSeparator separator;

	protected void createExtraItems()
	{
		// The base items already exist here: the constructor creates them first.
		cutItem.setEnabled(false);
		pasteItem.setEnabled(false);
		deleteItem.setEnabled(false);
		
		addToAddressBookItem = new JMenuItem("Add to Address Book...");
		addToAddressBookItem.setFont(Fonts.getPlainFont());
		separator = new JSeparator();
	}

	protected void addExtraMenuItems()
	{
		// The new entry goes directly above its separator.
		add(addToAddressBookItem);
		add(separator);
	}

	protected void addItemListeners()
	{
		super.addItemListeners();
		addToAddressBookItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				onAddToAddressBook(evt);
			}
		});
	}

	protected void configureItems()
	{
	}

	protected void onAddToAddressBook(ActionEvent evt)
	{
	}

	/**
	 * invoker must be a JTextComponent; each handler casts it and throws ClassCastException
	 * otherwise.
	 */
	protected void onCopy(ActionEvent evt)
	{
		((JTextComponent)invoker).copy();
	}

	protected void onCut(ActionEvent evt)
	{
		((JTextComponent)invoker).cut();
	}

	protected void onDelete(ActionEvent evt)
	{
		((JTextComponent)invoker).setText("");
	}

	protected void onPaste(ActionEvent evt)
	{
		((JTextComponent)invoker).paste();
	}

	protected void onSelectAll(ActionEvent evt)
	{
		((JTextComponent)invoker).selectAll();
	}
}
