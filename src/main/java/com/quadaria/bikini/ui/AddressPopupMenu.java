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
public class AddressPopupMenu extends TextPopupMenu
{
	protected JMenuItem addToAddressBookItem;
	protected JSeparator separator;

	protected void initItems()
	{
		// Cut, paste and delete are disabled only after super.initItems() has set up the base
		// items.
		super.initItems();
		cutItem.setEnabled(false);
		pasteItem.setEnabled(false);
		deleteItem.setEnabled(false);
		
		addToAddressBookItem = new JMenuItem("Add to Address Book...");
		addToAddressBookItem.setFont(Fonts.getMenuFont());
		separator = new JSeparator();
	}

	protected void addExtraItems()
	{
		// The new entry goes directly above its separator.
		add(addToAddressBookItem);
		add(separator);
	}

	protected void addListeners()
	{
		super.addListeners();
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
	 * target must be a JTextComponent; each handler casts it and throws ClassCastException
	 * otherwise.
	 */
	protected void onCopy(ActionEvent evt)
	{
		((JTextComponent)target).copy();
	}

	protected void onCut(ActionEvent evt)
	{
		((JTextComponent)target).cut();
	}

	protected void onClear(ActionEvent evt)
	{
		((JTextComponent)target).setText("");
	}

	protected void onPaste(ActionEvent evt)
	{
		((JTextComponent)target).paste();
	}

	protected void onSelectAll(ActionEvent evt)
	{
		((JTextComponent)target).selectAll();
	}
}
