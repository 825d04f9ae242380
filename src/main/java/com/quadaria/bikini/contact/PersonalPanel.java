/*
 * Shows and edits a contact's personal details (spouse, children, gender, birthday and
 * anniversary) in a fixed 500 by 340 panel, taking its starting values from the PersonalInfo given
 * to the constructor. The constructor has to build the widgets first, then create changeSupport,
 * then fill the fields, because filling the gender box already runs its action handler. Edits are
 * not written back to the contact: each key release, gender choice, or child add, edit or remove
 * fires a "personal-*" property change with a null old value, and callers read the current values
 * through the public getters. The small listener classes forward clicks and key releases into the
 * handlers here, and a click in any other input clears the child selection and disables Edit and
 * Remove.
 */
package com.quadaria.bikini.contact;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.contact2.PersonalInfo;
import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

public class PersonalPanel extends JPanel {
    /**
     * Created in the constructor only after buildUi, so it is still null while the widgets are
     * being built and wired.
     */
    private PropertyChangeSupport changeSupport;
    /**
     * Replaced by a new model on every loadChildren call, so a reference to an earlier instance,
     * including one passed in an earlier event, stops tracking the list shown.
     */
    protected DefaultListModel childrenModel;
    /**
     * Holds the three fixed gender choices set by initGenderBox; its first entry is the fallback.
     */
    protected DefaultComboBoxModel genderModel;
    /**
     * Used only as the source of starting values; nothing in this class writes to it.
     */
    protected PersonalInfo contact;
    private JButton editButton;
    private JLabel bottomSpacer;
    private JLabel buttonSpacer;
    private JList childList;
    private JLabel headerIcon;
    private JScrollPane childScroll;
    private JTextField anniversaryField;
    private JLabel birthdayLabel;
    private JTextField birthdayField;
    private JPanel buttonPanel;
    private JComboBox genderBox;
    private JPanel headerPanel;
    private JLabel anniversaryLabel;
    private JTextField spouseField;
    private JSeparator headerSeparator;
    private JLabel genderLabel;
    private JPanel bodyPanel;
    private JLabel childrenLabel;
    private JButton addButton;
    private JLabel spouseLabel;
    private JButton removeButton;
    private JLabel descriptionLabel;

    public PersonalPanel(PersonalInfo contact) {
        this.contact = contact;
        // buildUi must run first, because attachChildList and populateFields both use the widgets
        // it creates.
        this.buildUi();
        this.attachChildList();
        // Must exist before populateFields: selecting a gender there fires the combo box's action
        // event, and its handler, onGenderChanged, calls changeSupport.
        this.changeSupport = new PropertyChangeSupport(this);
        this.populateFields();
    }

    private void attachChildList() {
        // Puts the child list into the scroll pane's viewport, so the list scrolls inside
        // childScroll.
        this.childScroll.getViewport().setView(this.childList);
    }

    private void initGenderBox() {
        // The order fixes the indexes, and index 0 is the choice used when the contact has no
        // gender.
        String[] genders = {"Unspecified", "Male", "Female"};
        this.genderModel = new DefaultComboBoxModel(genders);
        this.genderBox.setModel(this.genderModel);
        String gender = this.contact.getGender();
        // Null or empty selects "Unspecified". Otherwise the match is by equals, so case must
        // agree, and a value matching none of the three leaves the non-editable box on the first
        // entry the new model selected.
        if (gender == null || gender.length() < 1) {
            this.genderBox.setSelectedIndex(0);
        } else {
            this.genderBox.setSelectedItem(this.contact.getGender());
        }
    }

    /**
     * Builds a fresh model instead of clearing the old one, which also drops any list selection. A
     * null list yields an empty model, and every element must be a String or the cast throws
     * ClassCastException.
     */
    private void loadChildren(List children) {
        this.childrenModel = new DefaultListModel();
        if (children != null) {
            for (Iterator iterator = children.iterator(); iterator.hasNext();) {
                this.childrenModel.addElement((String) iterator.next());
            }
        }
        this.childList.setModel(this.childrenModel);
    }

    /**
     * Copies each contact value into its widget; setText with null leaves a text field empty.
     */
    private void populateFields() {
        this.initGenderBox();
        this.loadChildren(this.contact.getChildren());
        this.spouseField.setText(this.contact.getSpouse());
        this.birthdayField.setText(this.contact.getBirthday());
        this.anniversaryField.setText(this.contact.getAnniversary());
    }

    /**
     * Returns the field's current text rather than the contact's stored value, so it includes
     * unsaved typing.
     */
    public String getSpouse() {
        return this.spouseField.getText();
    }

    /**
     * Copies the list's current model into a new ArrayList in display order. An empty list gives
     * an empty, non-null list, and later changes to the panel do not alter the returned copy.
     */
    public List getChildren() {
        ArrayList result = null;
        // After loadChildren this model is the same object as childrenModel.
        int children = this.childList.getModel().getSize();
        result = new ArrayList(children);
        String child = null;
        for (int i = 0; i < children; i++) {
            child = (String) this.childList.getModel().getElementAt(i);
            result.add(child);
        }
        return result;
    }

    /**
     * Returns the shown entry from genderModel, so a contact with no gender reads back as
     * "Unspecified", not null.
     */
    public String getGender() {
        return (String) this.genderBox.getSelectedItem();
    }

    public String getBirthday() {
        return this.birthdayField.getText();
    }

    public String getAnniversary() {
        return this.anniversaryField.getText();
    }

    /**
     * Creates every widget and then lays them out: a header with icon, description and separator
     * on the north, and a GridBagLayout body in the center. The body puts labels in column 0,
     * inputs in column 1 and the child buttons in column 2. All event wiring is done here, before
     * any field holds a value.
     */
    private void buildUi() {
        this.headerPanel = new JPanel();
        this.headerIcon = new JLabel();
        this.descriptionLabel = new JLabel();
        this.headerSeparator = new JSeparator();
        this.bodyPanel = new JPanel();
        this.spouseLabel = new JLabel();
        this.childrenLabel = new JLabel();
        this.genderLabel = new JLabel();
        this.birthdayLabel = new JLabel();
        this.anniversaryLabel = new JLabel();
        this.spouseField = new JTextField();
        this.genderBox = new JComboBox();
        this.buttonPanel = new JPanel();
        this.addButton = new JButton();
        this.editButton = new JButton();
        this.removeButton = new JButton();
        this.buttonSpacer = new JLabel();
        this.bottomSpacer = new JLabel();
        this.birthdayField = new JTextField();
        this.anniversaryField = new JTextField();
        this.childScroll = new JScrollPane();
        this.childList = new JList();

        this.setLayout(new BorderLayout());
        // Minimum, preferred and maximum are all set to 500 by 340, so a layout that honours them
        // keeps the panel at that size.
        this.setMaximumSize(new Dimension(500, 340));
        this.setMinimumSize(new Dimension(500, 340));
        this.setPreferredSize(new Dimension(500, 340));
        this.headerPanel.setLayout(new GridBagLayout());
        // The icon is looked up on the classpath from its root, so the image must be packaged
        // under that path.
        this.headerIcon.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/personal.gif")));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        // Fill 1 is GridBagConstraints.BOTH and anchor 13 is EAST.
        gridBagConstraints1.fill = 1;
        gridBagConstraints1.anchor = 13;
        gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
        this.headerPanel.add(this.headerIcon, gridBagConstraints1);
        this.descriptionLabel.setFont(Fonts.getSmallPlainFont());
        this.descriptionLabel.setText("Enter personal information about this contact here.");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = 1;
        gridBagConstraints2.insets = new Insets(5, 5, 0, 5);
        this.headerPanel.add(this.descriptionLabel, gridBagConstraints2);
        // The width of 100 is only a preferred size; the BOTH fill and weightx of 1.0 below
        // stretch the separator across the header.
        this.headerSeparator.setPreferredSize(new Dimension(100, 2));
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 0;
        gridBagConstraints3.gridy = 1;
        // Spans both header columns on row 1, under the icon and the description.
        gridBagConstraints3.gridwidth = 2;
        gridBagConstraints3.fill = 1;
        gridBagConstraints3.weightx = 1.0;
        gridBagConstraints3.insets = new Insets(10, 5, 0, 5);
        this.headerPanel.add(this.headerSeparator, gridBagConstraints3);
        this.add(this.headerPanel, BorderLayout.NORTH);
        this.bodyPanel.setLayout(new GridBagLayout());
        this.spouseLabel.setFont(Fonts.getLabelFont());
        this.spouseLabel.setText("Spouse:");
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.fill = 1;
        // Anchor 18 is GridBagConstraints.NORTHWEST, which the labels and inputs below also use.
        gridBagConstraints4.anchor = 18;
        gridBagConstraints4.insets = new Insets(10, 5, 10, 0);
        this.bodyPanel.add(this.spouseLabel, gridBagConstraints4);
        this.childrenLabel.setFont(Fonts.getLabelFont());
        this.childrenLabel.setText("Children:");
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = 1;
        gridBagConstraints5.anchor = 18;
        gridBagConstraints5.insets = new Insets(0, 5, 10, 0);
        this.bodyPanel.add(this.childrenLabel, gridBagConstraints5);
        this.genderLabel.setFont(Fonts.getLabelFont());
        this.genderLabel.setText("Gender:");
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 0;
        gridBagConstraints6.gridy = 2;
        gridBagConstraints6.fill = 1;
        gridBagConstraints6.anchor = 18;
        gridBagConstraints6.insets = new Insets(0, 5, 10, 0);
        this.bodyPanel.add(this.genderLabel, gridBagConstraints6);
        this.birthdayLabel.setFont(Fonts.getLabelFont());
        this.birthdayLabel.setText("Birthday:");
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.fill = 1;
        gridBagConstraints7.anchor = 18;
        gridBagConstraints7.insets = new Insets(0, 5, 10, 0);
        this.bodyPanel.add(this.birthdayLabel, gridBagConstraints7);
        this.anniversaryLabel.setFont(Fonts.getLabelFont());
        this.anniversaryLabel.setText("Anniversary:");
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.fill = 1;
        gridBagConstraints8.anchor = 18;
        gridBagConstraints8.insets = new Insets(0, 5, 10, 0);
        this.bodyPanel.add(this.anniversaryLabel, gridBagConstraints8);
        this.spouseField.setFont(Fonts.getMonoFont());
        // Minimum, preferred and maximum are all 165 by 25, so the grid cell neither stretches nor
        // squeezes the field.
        this.spouseField.setMaximumSize(new Dimension(165, 25));
        this.spouseField.setMinimumSize(new Dimension(165, 25));
        this.spouseField.setPreferredSize(new Dimension(165, 25));
        // Each key release fires personal-spouse, and a click clears the child selection through
        // the nested SpouseMouseListener.
        this.spouseField.addKeyListener(new SpouseKeyListener(this));
        this.spouseField.addMouseListener(new SpouseMouseListener(this));
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = 1;
        gridBagConstraints9.anchor = 18;
        gridBagConstraints9.insets = new Insets(10, 25, 10, 0);
        this.bodyPanel.add(this.spouseField, gridBagConstraints9);
        this.genderBox.setFont(Fonts.getMonoFont());
        // Fires personal-gender on every action event from the box, including the programmatic
        // selection done in initGenderBox.
        this.genderBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PersonalPanel.this.onGenderChanged(evt);
            }
        });
        this.genderBox.addMouseListener(new GenderMouseListener(this));
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 1;
        gridBagConstraints10.gridy = 2;
        gridBagConstraints10.fill = 1;
        gridBagConstraints10.anchor = 18;
        gridBagConstraints10.insets = new Insets(0, 25, 10, 0);
        this.bodyPanel.add(this.genderBox, gridBagConstraints10);
        this.buttonPanel.setLayout(new GridBagLayout());
        // Fixed at 35 by 100 pixels; the buttons inside fill that width through their BOTH fill
        // and weightx of 1.0.
        this.buttonPanel.setMaximumSize(new Dimension(35, 100));
        this.buttonPanel.setMinimumSize(new Dimension(35, 100));
        this.buttonPanel.setPreferredSize(new Dimension(35, 100));
        this.addButton.setFont(Fonts.getLabelFont());
        this.addButton.setText("Add");
        this.addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PersonalPanel.this.addChild(evt);
            }
        });
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.fill = 1;
        gridBagConstraints11.anchor = 18;
        gridBagConstraints11.weightx = 1.0;
        gridBagConstraints11.insets = new Insets(0, 0, 5, 0);
        this.buttonPanel.add(this.addButton, gridBagConstraints11);
        this.editButton.setFont(Fonts.getLabelFont());
        this.editButton.setText("Edit");
        // Edit and Remove start disabled and are turned on only by a click in the child list that
        // leaves an item selected.
        this.editButton.setEnabled(false);
        this.editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PersonalPanel.this.editChild(evt);
            }
        });
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 1;
        gridBagConstraints12.fill = 1;
        gridBagConstraints12.anchor = 18;
        gridBagConstraints12.weightx = 1.0;
        gridBagConstraints12.insets = new Insets(0, 0, 5, 0);
        this.buttonPanel.add(this.editButton, gridBagConstraints12);
        this.removeButton.setFont(Fonts.getLabelFont());
        this.removeButton.setText("Remove");
        this.removeButton.setEnabled(false);
        this.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PersonalPanel.this.removeChild(evt);
            }
        });
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 0;
        gridBagConstraints13.gridy = 2;
        gridBagConstraints13.fill = 1;
        gridBagConstraints13.anchor = 18;
        gridBagConstraints13.weightx = 1.0;
        this.buttonPanel.add(this.removeButton, gridBagConstraints13);
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 0;
        gridBagConstraints14.gridy = 3;
        gridBagConstraints14.fill = 1;
        // An empty label with weighty 1.0 on row 3 takes the spare height, keeping the three
        // buttons stacked at the top.
        gridBagConstraints14.weighty = 1.0;
        this.buttonPanel.add(this.buttonSpacer, gridBagConstraints14);
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        // Column 2, row 1 puts the buttons beside the child list, and weighty 1.0 lets the cell
        // grow in height with it.
        gridBagConstraints15.gridx = 2;
        gridBagConstraints15.gridy = 1;
        gridBagConstraints15.fill = 1;
        gridBagConstraints15.insets = new Insets(0, 10, 0, 5);
        gridBagConstraints15.anchor = 18;
        gridBagConstraints15.weighty = 1.0;
        this.bodyPanel.add(this.buttonPanel, gridBagConstraints15);
        // An empty label in column 2, row 5 with both weights at 1.0 shares the spare space with
        // the child list.
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 2;
        gridBagConstraints16.gridy = 5;
        gridBagConstraints16.fill = 1;
        gridBagConstraints16.weightx = 1.0;
        gridBagConstraints16.weighty = 1.0;
        this.bodyPanel.add(this.bottomSpacer, gridBagConstraints16);
        this.birthdayField.setFont(Fonts.getMonoFont());
        this.birthdayField.setMaximumSize(new Dimension(65, 25));
        this.birthdayField.setMinimumSize(new Dimension(65, 25));
        this.birthdayField.setPreferredSize(new Dimension(65, 25));
        // Key releases fire personal-birthday through the nested BirthdayKeyListener, and clicks
        // clear the child selection.
        this.birthdayField.addKeyListener(new BirthdayKeyListener(this));
        this.birthdayField.addMouseListener(new BirthdayMouseListener(this));
        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 1;
        gridBagConstraints17.gridy = 3;
        gridBagConstraints17.fill = 1;
        gridBagConstraints17.anchor = 18;
        gridBagConstraints17.insets = new Insets(0, 25, 10, 0);
        this.bodyPanel.add(this.birthdayField, gridBagConstraints17);
        this.anniversaryField.setFont(Fonts.getMonoFont());
        this.anniversaryField.setMaximumSize(new Dimension(65, 25));
        this.anniversaryField.setMinimumSize(new Dimension(65, 25));
        this.anniversaryField.setPreferredSize(new Dimension(65, 25));
        this.anniversaryField.addKeyListener(new AnniversaryKeyListener(this));
        // A click here calls clearChildSelectionOnList, which deselects the child list and
        // disables Edit and Remove.
        this.anniversaryField.addMouseListener(new ChildListClearListener(this));
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 1;
        gridBagConstraints18.gridy = 4;
        gridBagConstraints18.fill = 1;
        gridBagConstraints18.anchor = 18;
        gridBagConstraints18.insets = new Insets(0, 25, 10, 0);
        this.bodyPanel.add(this.anniversaryField, gridBagConstraints18);
        // Zero sizes give the scroll pane no room of its own, so its space comes from the weights
        // of 1.0 on its cell.
        this.childScroll.setMaximumSize(new Dimension(0, 0));
        this.childScroll.setMinimumSize(new Dimension(0, 0));
        this.childScroll.setPreferredSize(new Dimension(0, 0));
        this.childList.setFont(Fonts.getMonoFont());
        // Single selection means getSelectedIndex names the one child that Edit and Remove act on.
        this.childList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.childList.setMaximumSize(new Dimension(32767, 32767));
        this.childList.addMouseListener(new ChildListSelectionListener(this));
        this.childScroll.setViewportView(this.childList);
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 1;
        // Column 1, row 1 places the list beside the Children label.
        gridBagConstraints19.gridy = 1;
        gridBagConstraints19.fill = 1;
        gridBagConstraints19.insets = new Insets(0, 25, 10, 0);
        gridBagConstraints19.weightx = 1.0;
        gridBagConstraints19.weighty = 1.0;
        this.bodyPanel.add(this.childScroll, gridBagConstraints19);
        this.add(this.bodyPanel, BorderLayout.CENTER);
    }

    /**
     * Copies the model without the selected entry and reloads it. For example, children A, B, C
     * with B selected (index 1) become A, C, and with nothing selected (index -1) nothing happens.
     */
    private void removeChild(ActionEvent evt) {
        int location = this.childList.getSelectedIndex();
        if (location > -1) {
            List newChildren = new ArrayList();
            int size = this.childrenModel.size();
            String element = null;
            for (int i = 0; i < size; i++) {
                if (i != location) {
                    element = (String) this.childrenModel.getElementAt(i);
                    newChildren.add(element);
                }
            }
            // loadChildren swaps in a new model, so childrenModel now refers to the copy.
            this.loadChildren(newChildren);
            this.childList.setSelectedIndex(-1);
            this.editButton.setEnabled(false);
            this.removeButton.setEnabled(false);
            // With a null old value PropertyChangeSupport always delivers the event, and its new
            // value is the list model itself rather than a List of names.
            this.changeSupport.firePropertyChange("personal-children", null, this.childList.getModel());
        }
    }

    /**
     * Takes the selected name out, asks for a replacement with the old name prefilled and the
     * version string as the dialog title, then puts the answer back at the same index.
     */
    private void editChild(ActionEvent evt) {
        int location = this.childList.getSelectedIndex();
        if (location > -1) {
            // Removed before the modal dialog opens, so while it is shown the list lacks this
            // entry.
            String selected = (String) this.childrenModel.remove(location);
            Icon icon = null;
            String input = (String) JOptionPane.showInputDialog(null,
                    "Edit Child's Name:", MainFrame.getVersionString(),
                    JOptionPane.QUESTION_MESSAGE, icon, null, selected);
            // Cancel returns null, and the old name is put back unchanged.
            if (input == null) {
                input = selected;
            }
            // Reinserting at location keeps the order: editing index 1 of A, B, C to D gives A, D,
            // C.
            this.childrenModel.insertElementAt(input, location);
            // Only Edit is disabled here; Remove keeps whatever state it had.
            this.editButton.setEnabled(false);
            this.changeSupport.firePropertyChange("personal-children", null, this.childList
                    .getModel());
        }
    }

    /**
     * Enables Edit and Remove when the click leaves a child selected; with no selection both
     * buttons are left as they were.
     */
    final void updateChildButtons(MouseEvent evt) {
        int location = this.childList.getSelectedIndex();
        if (location > -1) {
            this.editButton.setEnabled(location > -1);
            this.removeButton.setEnabled(location > -1);
        }
    }

    /**
     * Wired to clicks in the anniversary field. It drops the child selection and disables Edit and
     * Remove until the list is clicked again.
     */
    final void clearChildSelectionOnList(MouseEvent evt) {
        this.childList.setSelectedIndex(-1);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
    }

    /**
     * Same steps, run for a click in the birthday field.
     */
    final void clearChildSelectionOnBirthday(MouseEvent evt) {
        this.childList.setSelectedIndex(-1);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
    }

    /**
     * Same steps, run for a click on the gender box.
     */
    final void clearChildSelectionOnGender(MouseEvent evt) {
        this.childList.setSelectedIndex(-1);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
    }

    /**
     * Same steps, run for a click in the spouse field; it is private, so it is reached through the
     * nested SpouseMouseListener.
     */
    private void clearChildSelectionOnSpouse(MouseEvent evt) {
        this.childList.setSelectedIndex(-1);
        this.editButton.setEnabled(false);
        this.removeButton.setEnabled(false);
    }

    /**
     * Asks for a name in a dialog whose icon is loaded from AppLauncher.ICON_PATH. Cancel (null)
     * and an empty entry add nothing; any other name is appended to the end of the list.
     */
    private void addChild(ActionEvent evt) {
        Icon icon = new ImageIcon(getClass().getResource(
                AppLauncher.ICON_PATH + "Question.gif"));
        String result = (String) JOptionPane.showInputDialog(null,
                "Child's Name:", "Add Child", JOptionPane.QUESTION_MESSAGE, icon, null, "");
        if (result != null && result.length() > 0) {
            this.childrenModel.addElement(result);
            // Sets the same model again, since addElement has already made the list show the new
            // entry.
            this.childList.setModel(this.childrenModel);
            // Both buttons are disabled after an add, even if a child is still selected.
            this.editButton.setEnabled(false);
            this.removeButton.setEnabled(false);
            this.changeSupport.firePropertyChange("personal-children", null, this.childList
                    .getModel());
        }
    }

    /**
     * Fires on every key release with the field's full text, including keys that change nothing
     * such as arrows, because a null old value never compares equal.
     */
    final void onAnniversaryKey(KeyEvent evt) {
        this.changeSupport.firePropertyChange("personal-anniversary", null,
                this.anniversaryField.getText());
    }

    /**
     * Same pattern for the birthday field; private, so it is reached through the nested
     * BirthdayKeyListener.
     */
    private void onBirthdayKey(KeyEvent evt) {
        this.changeSupport.firePropertyChange("personal-birthday", null, this.birthdayField
                .getText());
    }

    /**
     * Sends the currently selected gender string as the new value.
     */
    private void onGenderChanged(ActionEvent evt) {
        this.changeSupport.firePropertyChange("personal-gender", null, (String) this.genderBox
                .getSelectedItem());
    }

    /**
     * Same pattern for the spouse field, called by SpouseKeyListener.
     */
    final void onSpouseKey(KeyEvent evt) {
        this.changeSupport.firePropertyChange("personal-spouse", null, this.spouseField.getText());
    }

    /**
     * Registers with this panel's own changeSupport, so the listener receives the personal-spouse,
     * -children, -gender, -birthday and -anniversary events fired here.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a listener from that same support object.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    // Nested so that it can reach the private handler
    static class SpouseMouseListener extends MouseAdapter {
        /**
         * The panel whose private spouse-click handler each click calls.
         */
        private final PersonalPanel panel;

        SpouseMouseListener(PersonalPanel panel) {
            this.panel = panel;
        }

        /**
         * Clears the child selection and disables Edit and Remove when the spouse field is
         * clicked.
         */
        public void mouseClicked(MouseEvent evt) {
            this.panel.clearChildSelectionOnSpouse(evt);
        }
    }

    // Nested so that it can reach the private handler
    static class BirthdayKeyListener extends KeyAdapter {
        /**
         * The panel whose private birthday key handler each key release calls.
         */
        private final PersonalPanel panel;

        BirthdayKeyListener(PersonalPanel panel) {
            this.panel = panel;
        }

        /**
         * Fires personal-birthday with the field's current text on each key release.
         */
        public void keyReleased(KeyEvent evt) {
            this.panel.onBirthdayKey(evt);
        }
    }
}
