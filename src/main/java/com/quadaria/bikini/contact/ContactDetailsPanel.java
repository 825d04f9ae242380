/*
 * Shows one contact's details as a read-only form: a header strip of icons and a summary line
 * above a two-column grid of thirteen captions and value labels. The constructor keeps the given
 * contact and builds every component at once. After that, each public setter writes the text of
 * one value label, and the setters can be called in any order. Captions, fonts and positions are
 * fixed at build time, so only the value labels change afterwards. The panel pins its minimum,
 * preferred and maximum size to the same 500 by 340 pixels.
 */
package com.quadaria.bikini.contact;

import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.EmailAddress;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ContactDetailsPanel extends JPanel {

	/**
	 * Contact handed to the constructor; no label is filled from it automatically, so what the
	 * panel shows comes only from the setter calls.
	 */
	protected Contact contact;

	/**
	 * The value labels (the fields ending in Value) sit in column 1 of detailsPanel and are the
	 * only components the setters change; the fields ending in Label are fixed captions in column
	 * 0 of the same rows.
	 */
	private JLabel officeValue;
	private JLabel nameValue;
	private JLabel emailValue;
	private JLabel homePhoneValue;
	private JLabel emailLabel;
	private JLabel officeLabel;
	private JLabel businessFaxLabel;
	private JLabel nameIcon;
	private JLabel departmentLabel;
	private JLabel businessFaxValue;
	/**
	 * Top strip holding the icons and summary text in row 0, with a separator beneath them in row
	 * 1.
	 */
	private JPanel headerPanel;
	private JLabel personalWebValue;
	private JLabel mobileValue;
	private JLabel companyNameValue;
	private JLabel companyNameLabel;
	private JLabel jobTitleLabel;
	private JLabel homePhoneLabel;
	private JLabel departmentValue;
	private JLabel personalWebLabel;
	private JLabel businessPhoneLabel;
	private JLabel businessPagerLabel;
	private JLabel jobTitleValue;
	private JLabel businessWebValue;
	/**
	 * Grid of captions and values below the header; it is the only weighted cell of this panel, so
	 * it receives all spare space.
	 */
	private JPanel detailsPanel;
	private JLabel nameLabel;
	private JLabel businessPhoneValue;

	private JLabel summaryLabel;
	private JLabel businessIcon;
	private JLabel mobileLabel;
	private JLabel homeIcon;
	private JLabel businessWebLabel;
	private JLabel businessPagerValue;
	private JSeparator headerSeparator;

	/**
	 * buildLayout has to run here, before any setter can be used, because every label field stays
	 * null until it creates them.
	 */
	public ContactDetailsPanel(Contact contact) {
		this.contact = contact;
		buildLayout();
	}

	/**
	 * Overrides Component.setName without calling the superclass, so it changes only the shown
	 * name text, not the name that getName reports.
	 */
	public void setName(String name) {
		nameValue.setText(name);
	}

	/**
	 * Scans the whole list and writes the address of each entry whose isDefault is true, so with
	 * several defaults the last one wins: for [a, b (default), c (default)] the label shows c. If
	 * no entry is default, the e-mail text stays as it was. Each element must be an EmailAddress
	 * or the cast throws, and a null list throws when its iterator is requested.
	 */
	public void setEmails(List emails) {
		EmailAddress emailOut = null;
		for (Iterator it = emails.iterator(); it.hasNext();) {
			EmailAddress element = (EmailAddress) it.next();
			if (element.isDefault()) {
				emailValue.setText(element.getAddress());
			}
		}
	}

	/**
	 * This and each setter that follows replace the text of one value label; a null or empty
	 * string blanks that row's value while its caption stays visible.
	 */
	public void setPersonalWebPage(String url) {
		personalWebValue.setText(url);
	}

	public void setMobile(String phone) {
		mobileValue.setText(phone);
	}

	public void setBusinessPhone(String phone) {
		businessPhoneValue.setText(phone);
	}

	public void setBusinessPager(String phone) {
		businessPagerValue.setText(phone);
	}

	public void setBusinessFax(String fax) {
		businessFaxValue.setText(fax);
	}

	public void setJobTitle(String title) {
		jobTitleValue.setText(title);
	}

	public void setDepartment(String dept) {
		departmentValue.setText(dept);
	}

	public void setOffice(String office) {
		officeValue.setText(office);
	}

	public void setCompanyName(String company) {
		companyNameValue.setText(company);
	}

	public void setBusinessWebPage(String url) {
		businessWebValue.setText(url);
	}

	public void setHomePhone(String phone) {
		homePhoneValue.setText(phone);
	}

	// ------------------------------------------------------------------
	// INTERNAL METHODS
	// ------------------------------------------------------------------

	private void buildLayout() {
		// All components are created before any is placed, so each constraint block below can
		// refer to any of them regardless of order.
		headerPanel = new JPanel();
		nameIcon = new JLabel();
		summaryLabel = new JLabel();
		headerSeparator = new JSeparator();
		homeIcon = new JLabel();
		businessIcon = new JLabel();
		detailsPanel = new JPanel();
		nameLabel = new JLabel();
		emailLabel = new JLabel();
		homePhoneLabel = new JLabel();
		mobileLabel = new JLabel();
		personalWebLabel = new JLabel();
		businessPhoneLabel = new JLabel();
		businessPagerLabel = new JLabel();
		businessFaxLabel = new JLabel();
		jobTitleLabel = new JLabel();
		departmentLabel = new JLabel();
		officeLabel = new JLabel();
		companyNameLabel = new JLabel();
		businessWebLabel = new JLabel();
		nameValue = new JLabel();
		emailValue = new JLabel();
		homePhoneValue = new JLabel();
		mobileValue = new JLabel();
		personalWebValue = new JLabel();
		businessPhoneValue = new JLabel();
		businessPagerValue = new JLabel();
		businessFaxValue = new JLabel();
		jobTitleValue = new JLabel();
		departmentValue = new JLabel();
		officeValue = new JLabel();
		companyNameValue = new JLabel();
		businessWebValue = new JLabel();

		// The outer grid stacks two cells in one column: headerPanel first and detailsPanel
		// beneath it at row 1.
		setLayout(new GridBagLayout());

		// Equal minimum, preferred and maximum sizes mean a layout that honours these hints gives
		// the panel exactly 500 by 340 pixels.
		setMaximumSize(new Dimension(500, 340));
		setMinimumSize(new Dimension(500, 340));
		setPreferredSize(new Dimension(500, 340));
		headerPanel.setLayout(new GridBagLayout());

		// getResource returns null when the image is missing from the classpath, and ImageIcon
		// then throws while building the panel, so the icon files must ship with the classes. This
		// icon keeps the default RELATIVE coordinates and, added first, lands at column 0 of row
		// 0.
		nameIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/name.gif")));
		GridBagConstraints gridBagConstraints11;
		gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.fill = GridBagConstraints.BOTH;
		gridBagConstraints11.anchor = GridBagConstraints.EAST;
		headerPanel.add(nameIcon, gridBagConstraints11);

		// The small plain font sets the summary apart from the label font used throughout the
		// grid.
		summaryLabel.setFont(Fonts.getSmallPlainFont());
		summaryLabel.setText("Summary of information about this contact.");
		GridBagConstraints gridBagConstraints13;
		gridBagConstraints13 = new GridBagConstraints();
		// Column 3 keeps the summary to the right of the icons, with nameIcon in column 0 and
		// homeIcon in column 1.
		gridBagConstraints13.gridx = 3;
		gridBagConstraints13.gridy = 0;
		gridBagConstraints13.fill = GridBagConstraints.BOTH;
		// The 5-pixel left inset separates the text from the icon beside it.
		gridBagConstraints13.insets = new Insets(0, 5, 0, 0);
		headerPanel.add(summaryLabel, gridBagConstraints13);

		// A preferred height of 2 keeps the separator a thin line.
		headerSeparator.setPreferredSize(new Dimension(100, 2));
		GridBagConstraints gridBagConstraints14;
		gridBagConstraints14 = new GridBagConstraints();
		gridBagConstraints14.gridx = 0;
		gridBagConstraints14.gridy = 1;
		// Spanning four columns, 0 to 3, lets the separator run under every icon and the summary.
		// weightx 1.0 with BOTH fill stretches it across the header, and the 10-pixel top inset
		// spaces it from row 0.
		gridBagConstraints14.gridwidth = 4;
		gridBagConstraints14.fill = GridBagConstraints.BOTH;
		gridBagConstraints14.weightx = 1.0;
		gridBagConstraints14.insets = new Insets(10, 0, 0, 0);
		headerPanel.add(headerSeparator, gridBagConstraints14);

		homeIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/home.gif")));
		GridBagConstraints gridBagConstraints;
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		headerPanel.add(homeIcon, gridBagConstraints);

		businessIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/business.gif")));
		// With gridx and gridy left RELATIVE, this icon's cell is worked out from the component
		// added just before it (homeIcon), so reordering these add calls moves it.
		GridBagConstraints gridBagConstraints12;
		gridBagConstraints12 = new GridBagConstraints();
		gridBagConstraints12.fill = GridBagConstraints.BOTH;
		gridBagConstraints12.anchor = GridBagConstraints.EAST;
		headerPanel.add(businessIcon, gridBagConstraints12);

		GridBagConstraints gridBagConstraints1;
		// Left RELATIVE and added first, headerPanel takes row 0 of the outer grid. It has no
		// vertical weight, so it keeps its preferred height and detailsPanel gets the rest.
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		add(headerPanel, gridBagConstraints1);

		// Captions go in column 0 anchored EAST, so they end flush against the values, and values
		// go in column 1 anchored WEST.
		detailsPanel.setLayout(new GridBagLayout());

		nameLabel.setFont(Fonts.getLabelFont());
		nameLabel.setText("Name:");
		GridBagConstraints gridBagConstraints2;
		gridBagConstraints2 = new GridBagConstraints();
		// The 5-pixel right inset is the gap between caption and value. Later rows add a 5-pixel
		// top inset as well; this first row leaves it out, so the grid starts flush under the
		// header.
		gridBagConstraints2.insets = new Insets(0, 0, 0, 5);
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		detailsPanel.add(nameLabel, gridBagConstraints2);

		emailLabel.setFont(Fonts.getLabelFont());
		emailLabel.setText("E-mail:");
		GridBagConstraints gridBagConstraints3;
		gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.gridx = 0;
		// Rows 1 to 12 hold e-mail through business web page; a value label must use the same
		// gridy as its caption to sit beside it.
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints3.anchor = GridBagConstraints.EAST;
		detailsPanel.add(emailLabel, gridBagConstraints3);

		homePhoneLabel.setFont(Fonts.getLabelFont());
		homePhoneLabel.setText("Home Phone:");
		GridBagConstraints gridBagConstraints4;
		gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.gridy = 2;
		gridBagConstraints4.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints4.anchor = GridBagConstraints.EAST;
		detailsPanel.add(homePhoneLabel, gridBagConstraints4);

		mobileLabel.setFont(Fonts.getLabelFont());
		mobileLabel.setText("Mobile:");
		GridBagConstraints gridBagConstraints5;
		gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 3;
		gridBagConstraints5.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints5.anchor = GridBagConstraints.EAST;
		detailsPanel.add(mobileLabel, gridBagConstraints5);

		personalWebLabel.setFont(Fonts.getLabelFont());
		personalWebLabel.setText("Personal Web Page:");
		GridBagConstraints gridBagConstraints6;
		gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 0;
		gridBagConstraints6.gridy = 4;
		gridBagConstraints6.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints6.anchor = GridBagConstraints.EAST;
		detailsPanel.add(personalWebLabel, gridBagConstraints6);

		businessPhoneLabel.setFont(Fonts.getLabelFont());
		businessPhoneLabel.setText("Business Phone:");
		GridBagConstraints gridBagConstraints7;
		gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 5;
		gridBagConstraints7.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints7.anchor = GridBagConstraints.EAST;
		detailsPanel.add(businessPhoneLabel, gridBagConstraints7);

		businessPagerLabel.setFont(Fonts.getLabelFont());
		businessPagerLabel.setText("Business Pager:");
		GridBagConstraints gridBagConstraints8;
		gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 6;
		gridBagConstraints8.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints8.anchor = GridBagConstraints.EAST;
		detailsPanel.add(businessPagerLabel, gridBagConstraints8);

		businessFaxLabel.setFont(Fonts.getLabelFont());
		businessFaxLabel.setText("Business Fax:");
		GridBagConstraints gridBagConstraints9;
		gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 7;
		gridBagConstraints9.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints9.anchor = GridBagConstraints.EAST;
		detailsPanel.add(businessFaxLabel, gridBagConstraints9);

		jobTitleLabel.setFont(Fonts.getLabelFont());
		jobTitleLabel.setText("Job Title:");
		GridBagConstraints gridBagConstraints10;
		gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 0;
		gridBagConstraints10.gridy = 8;
		gridBagConstraints10.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints10.anchor = GridBagConstraints.EAST;
		detailsPanel.add(jobTitleLabel, gridBagConstraints10);

		departmentLabel.setFont(Fonts.getLabelFont());
		departmentLabel.setText("Department:");
		GridBagConstraints gridBagConstraints15;
		gridBagConstraints15 = new GridBagConstraints();
		gridBagConstraints15.gridx = 0;
		gridBagConstraints15.gridy = 9;
		gridBagConstraints15.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints15.anchor = GridBagConstraints.EAST;
		detailsPanel.add(departmentLabel, gridBagConstraints15);

		officeLabel.setFont(Fonts.getLabelFont());
		officeLabel.setText("Office:");
		GridBagConstraints gridBagConstraints16;
		gridBagConstraints16 = new GridBagConstraints();
		gridBagConstraints16.gridx = 0;
		gridBagConstraints16.gridy = 10;
		gridBagConstraints16.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints16.anchor = GridBagConstraints.EAST;
		detailsPanel.add(officeLabel, gridBagConstraints16);

		companyNameLabel.setFont(Fonts.getLabelFont());
		companyNameLabel.setText("Company Name:");
		GridBagConstraints gridBagConstraints17;
		gridBagConstraints17 = new GridBagConstraints();
		gridBagConstraints17.gridx = 0;
		gridBagConstraints17.gridy = 11;
		gridBagConstraints17.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints17.anchor = GridBagConstraints.EAST;
		detailsPanel.add(companyNameLabel, gridBagConstraints17);

		businessWebLabel.setFont(Fonts.getLabelFont());
		businessWebLabel.setText("Business  Web Page:");
		GridBagConstraints gridBagConstraints18;
		gridBagConstraints18 = new GridBagConstraints();
		gridBagConstraints18.gridx = 0;
		gridBagConstraints18.gridy = 12;
		gridBagConstraints18.insets = new Insets(5, 0, 0, 5);
		gridBagConstraints18.anchor = GridBagConstraints.EAST;
		detailsPanel.add(businessWebLabel, gridBagConstraints18);

		// Value labels share the caption font, so both columns read as one line per row.
		nameValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints19;
		gridBagConstraints19 = new GridBagConstraints();
		// Each value gets weightx 1.0 and horizontal fill, so column 1 absorbs all spare width
		// while column 0 stays as wide as its longest caption.
		gridBagConstraints19.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints19.anchor = GridBagConstraints.WEST;
		gridBagConstraints19.weightx = 1.0;
		detailsPanel.add(nameValue, gridBagConstraints19);

		emailValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints20;
		gridBagConstraints20 = new GridBagConstraints();
		gridBagConstraints20.gridx = 1;
		gridBagConstraints20.gridy = 1;
		gridBagConstraints20.fill = GridBagConstraints.HORIZONTAL;
		// The 5-pixel top inset matches the caption's inset in the same row, keeping the value
		// level with its caption.
		gridBagConstraints20.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints20.anchor = GridBagConstraints.WEST;
		gridBagConstraints20.weightx = 1.0;
		detailsPanel.add(emailValue, gridBagConstraints20);

		homePhoneValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints21;
		gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.gridy = 2;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints21.anchor = GridBagConstraints.WEST;
		gridBagConstraints21.weightx = 1.0;
		detailsPanel.add(homePhoneValue, gridBagConstraints21);

		mobileValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints22;
		gridBagConstraints22 = new GridBagConstraints();
		gridBagConstraints22.gridx = 1;
		gridBagConstraints22.gridy = 3;
		gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints22.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints22.anchor = GridBagConstraints.WEST;
		gridBagConstraints22.weightx = 1.0;
		detailsPanel.add(mobileValue, gridBagConstraints22);

		personalWebValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints23;
		gridBagConstraints23 = new GridBagConstraints();
		gridBagConstraints23.gridx = 1;
		gridBagConstraints23.gridy = 4;
		gridBagConstraints23.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints23.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints23.anchor = GridBagConstraints.WEST;
		gridBagConstraints23.weightx = 1.0;
		detailsPanel.add(personalWebValue, gridBagConstraints23);

		businessPhoneValue.setFont(Fonts.getLabelFont());
		businessPhoneValue.setToolTipText("null");
		GridBagConstraints gridBagConstraints24;
		gridBagConstraints24 = new GridBagConstraints();
		gridBagConstraints24.gridx = 1;
		gridBagConstraints24.gridy = 5;
		gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints24.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints24.anchor = GridBagConstraints.WEST;
		gridBagConstraints24.weightx = 1.0;
		detailsPanel.add(businessPhoneValue, gridBagConstraints24);

		businessPagerValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints25;
		gridBagConstraints25 = new GridBagConstraints();
		gridBagConstraints25.gridx = 1;
		gridBagConstraints25.gridy = 6;
		gridBagConstraints25.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints25.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints25.anchor = GridBagConstraints.WEST;
		gridBagConstraints25.weightx = 1.0;
		detailsPanel.add(businessPagerValue, gridBagConstraints25);

		businessFaxValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints26;
		gridBagConstraints26 = new GridBagConstraints();
		gridBagConstraints26.gridx = 1;
		gridBagConstraints26.gridy = 7;
		gridBagConstraints26.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints26.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints26.anchor = GridBagConstraints.WEST;
		gridBagConstraints26.weightx = 1.0;
		detailsPanel.add(businessFaxValue, gridBagConstraints26);

		jobTitleValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints27;
		gridBagConstraints27 = new GridBagConstraints();
		gridBagConstraints27.gridx = 1;
		gridBagConstraints27.gridy = 8;
		gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints27.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints27.anchor = GridBagConstraints.WEST;
		gridBagConstraints27.weightx = 1.0;
		detailsPanel.add(jobTitleValue, gridBagConstraints27);

		departmentValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints28;
		gridBagConstraints28 = new GridBagConstraints();
		gridBagConstraints28.gridx = 1;
		gridBagConstraints28.gridy = 9;
		gridBagConstraints28.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints28.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints28.anchor = GridBagConstraints.WEST;
		gridBagConstraints28.weightx = 1.0;
		detailsPanel.add(departmentValue, gridBagConstraints28);

		officeValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints29;
		gridBagConstraints29 = new GridBagConstraints();
		gridBagConstraints29.gridx = 1;
		gridBagConstraints29.gridy = 10;
		gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints29.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints29.anchor = GridBagConstraints.WEST;
		gridBagConstraints29.weightx = 1.0;
		detailsPanel.add(officeValue, gridBagConstraints29);

		companyNameValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints30;
		gridBagConstraints30 = new GridBagConstraints();
		gridBagConstraints30.gridx = 1;
		gridBagConstraints30.gridy = 11;
		gridBagConstraints30.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints30.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints30.anchor = GridBagConstraints.WEST;
		gridBagConstraints30.weightx = 1.0;
		detailsPanel.add(companyNameValue, gridBagConstraints30);

		businessWebValue.setFont(Fonts.getLabelFont());
		GridBagConstraints gridBagConstraints31;
		gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.gridx = 1;
		gridBagConstraints31.gridy = 12;
		gridBagConstraints31.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints31.insets = new Insets(5, 0, 0, 0);
		gridBagConstraints31.anchor = GridBagConstraints.WEST;
		gridBagConstraints31.weightx = 1.0;
		detailsPanel.add(businessWebValue, gridBagConstraints31);

		GridBagConstraints gridBagConstraints32;
		gridBagConstraints32 = new GridBagConstraints();
		gridBagConstraints32.gridx = 0;
		gridBagConstraints32.gridy = 1;
		// Row 1 with both weights 1.0 and BOTH fill hands detailsPanel all of the 500 by 340 area
		// that the header does not need. The 5-pixel side and bottom insets frame it, and a zero
		// top inset lets it sit directly under the header's own bottom inset.
		gridBagConstraints32.fill = GridBagConstraints.BOTH;
		gridBagConstraints32.insets = new Insets(0, 5, 5, 5);
		gridBagConstraints32.weightx = 1.0;
		gridBagConstraints32.weighty = 1.0;
		add(detailsPanel, gridBagConstraints32);
	}
}
