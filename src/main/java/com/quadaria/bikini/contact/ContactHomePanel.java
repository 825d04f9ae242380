/*
 * Builds an editing panel for the home address, phone numbers and web page of a HomeAddress. It
 * fills its widgets once from that object and then reports each later edit to registered
 * PropertyChangeListeners. The constructor lays out the widgets, creates the change support and
 * copies the contact's values in, in that order. After that the panel never writes back to the
 * contact. Each key-release or checkbox handler fires a named "home-" property event carrying the
 * widget's current value, and callers can also read the current values at any time through the
 * getters.
 */
package com.quadaria.bikini.contact;

import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.contact2.HomeAddress;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JTextPane;

/**
 * Swing panel holding a header, an address grid and a phone grid side by side in one row, and a
 * web page row spanning both columns. Each editable widget maps to one getter and one "home-"
 * property name.
 */
public class ContactHomePanel
    extends JPanel
{
    /**
     * Holds the listeners added through this panel's own addPropertyChangeListener. It is still
     * null while buildUi runs, so the handlers and listener methods depend on construction having
     * got past that point.
     */
    private PropertyChangeSupport changeSupport;
    private JLabel stateLabel;
    private JLabel countryLabel;
    private JTextField stateField;
    private JLabel zipLabel;
    private JTextField cityField;
    private JTextField zipField;
    private JLabel cityLabel;
    private JTextField faxField;
    private JTextField mobileField;
    private JTextField countryField;
    private JLabel webPageLabel;
    private JTextField webPageField;
    private JPanel webPanel;
    private JLabel faxLabel;
    private JTextField phoneField;
    private JLabel phoneLabel;
    private JPanel phonePanel;
    private JSeparator separator;
    protected JLabel descriptionLabel;
    protected JLabel homeIconLabel;
    private JPanel homePanel;
    private JCheckBox defaultCheckBox;
    private JLabel streetLabel;
    private JPanel addressPanel;
    private JLabel mobileLabel;
    private JTextPane streetPane;
    private JLabel spacerLabel;
    private JScrollPane streetScroll;
    /**
     * Source of the initial field values. Only populateFields reads it, so edits made in the panel
     * do not change it.
     */
    protected HomeAddress contact;

    /**
     * Order matters here. buildUi creates every widget that populateFields writes into, so
     * swapping those two calls would throw a NullPointerException. changeSupport is created before
     * any user input can reach the handlers that use it.
     */
    public ContactHomePanel(HomeAddress contact)
    {
        super();
        this.contact = contact;
        buildUi();
        changeSupport = new PropertyChangeSupport(this);
        // setText and setSelected fire no key or action events, so loading the contact here does
        // not notify any listener.
        populateFields();
    }

    /**
     * Copies each HomeAddress value into its widget once. The contact is not read again, so
     * changes made to it later do not appear in the panel.
     */
    private void populateFields()
    {
        streetPane.setText(contact.getAddress());
        cityField.setText(contact.getCity());
        stateField.setText(contact.getStateProvince());
        zipField.setText(contact.getZipCode());
        countryField.setText(contact.getCountryRegion());
        defaultCheckBox.setSelected(contact.isDefault());
        phoneField.setText(contact.getPhone());
        faxField.setText(contact.getFax());
        mobileField.setText(contact.getMobile());
        webPageField.setText(contact.getWebPage());
    }

    /**
     * The getters return what the widgets currently show, including unsaved typing, not the values
     * held in contact. For example, after city "Oslo" is loaded and the user types "x", getCity
     * returns "Oslox".
     */
    public String getStreet()
    {
        return streetPane.getText();
    }

    public String getCity()
    {
        return cityField.getText();
    }

    public String getState()
    {
        return stateField.getText();
    }

    public String getZip()
    {
        return zipField.getText();
    }

    public String getCountry()
    {
        return countryField.getText();
    }

    public boolean isDefault()
    {
        return defaultCheckBox.isSelected();
    }

    /**
     * Changing the box in code does not fire an ActionEvent. So onDefaultChanged is not called and
     * no "home-default" event reaches listeners.
     */
    public void setDefault(boolean value)
    {
        defaultCheckBox.setSelected(value);
    }

    public String getPhone()
    {
        return phoneField.getText();
    }

    public String getMobile()
    {
        return mobileField.getText();
    }

    public String getFax()
    {
        return faxField.getText();
    }

    public String getWebPage()
    {
        return webPageField.getText();
    }

    /**
     * Creates every widget first, then configures each one and places it with GridBagLayout.
     * Labels sit in column 0 with no horizontal weight and fields sit in column 1 with weightx 1,
     * so all extra width goes to the fields. Each editable widget also gets the key or action
     * listener that forwards to its handler.
     */
    private void buildUi()
    {
        addressPanel = new JPanel();
        streetLabel = new JLabel();
        cityLabel = new JLabel();
        stateLabel = new JLabel();
        zipLabel = new JLabel();
        countryLabel = new JLabel();
        cityField = new JTextField();
        stateField = new JTextField();
        zipField = new JTextField();
        countryField = new JTextField();
        defaultCheckBox = new JCheckBox();
        streetScroll = new JScrollPane();
        streetPane = new JTextPane();
        phonePanel = new JPanel();
        phoneLabel = new JLabel();
        faxLabel = new JLabel();
        mobileLabel = new JLabel();
        phoneField = new JTextField();
        faxField = new JTextField();
        mobileField = new JTextField();
        spacerLabel = new JLabel();
        webPanel = new JPanel();
        webPageLabel = new JLabel();
        webPageField = new JTextField();
        homePanel = new JPanel();
        homeIconLabel = new JLabel();
        descriptionLabel = new JLabel();
        separator = new JSeparator();
        // A new GridBagConstraints is assigned before each add. That way every component starts
        // from the defaults, and no weight, inset or span carries over from the previous one.
        GridBagConstraints init;

        setLayout(new GridBagLayout());
        // Minimum, maximum and preferred sizes are all 500 by 340, which pins the panel to that
        // size in layouts that honour these hints.
        setMaximumSize(new Dimension(500, 340));
        setMinimumSize(new Dimension(500, 340));
        setPreferredSize(new Dimension(500, 340));
        // The address and phone sub-panels get fixed size hints of 150x200 and 100x200. Both are
        // later added with weightx and weighty 1, so GridBagLayout shares any spare space in their
        // row between them.
        addressPanel.setLayout(new GridBagLayout());
        addressPanel.setMaximumSize(new Dimension(150, 200));
        addressPanel.setMinimumSize(new Dimension(150, 200));
        addressPanel.setPreferredSize(new Dimension(150, 200));
        streetLabel.setFont(Fonts.getLabelFont());
        streetLabel.setText("Street Address:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 0;
        init.fill = GridBagConstraints.HORIZONTAL;
        init.anchor = GridBagConstraints.NORTHWEST;
        // A top inset of 5 on every row spaces the rows apart. The field cells also add a left
        // inset of 5 to separate them from their labels.
        init.insets = new Insets(5, 0, 0, 0);
        addressPanel.add(streetLabel, init);
        cityLabel.setFont(Fonts.getLabelFont());
        cityLabel.setText("City:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 1;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.insets = new Insets(5, 0, 0, 0);
        addressPanel.add(cityLabel, init);
        stateLabel.setFont(Fonts.getLabelFont());
        stateLabel.setText("State/Province:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 2;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.insets = new Insets(5, 0, 0, 0);
        addressPanel.add(stateLabel, init);
        zipLabel.setFont(Fonts.getLabelFont());
        zipLabel.setText("Zip Code:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 3;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.insets = new Insets(5, 0, 0, 0);
        addressPanel.add(zipLabel, init);
        countryLabel.setFont(Fonts.getLabelFont());
        countryLabel.setText("Country/Region:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 4;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.insets = new Insets(5, 0, 0, 0);
        addressPanel.add(countryLabel, init);
        cityField.setFont(Fonts.getMonoFont());
        cityField.setMinimumSize(new Dimension(65, 25));
        cityField.setPreferredSize(new Dimension(65, 25));
        // Each field listens on key release. By then the typed character is already in the
        // document, so the handler reads the updated text.
        cityField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onCityKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 1;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        addressPanel.add(cityField, init);
        stateField.setFont(Fonts.getMonoFont());
        stateField.setMinimumSize(new Dimension(65, 25));
        stateField.setPreferredSize(new Dimension(65, 25));
        stateField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onStateKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 2;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        addressPanel.add(stateField, init);
        zipField.setFont(Fonts.getMonoFont());
        zipField.setMinimumSize(new Dimension(65, 25));
        zipField.setPreferredSize(new Dimension(65, 25));
        zipField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onZipKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 3;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        addressPanel.add(zipField, init);
        countryField.setFont(Fonts.getMonoFont());
        countryField.setMinimumSize(new Dimension(65, 25));
        countryField.setPreferredSize(new Dimension(65, 25));
        countryField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onCountryKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 4;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        addressPanel.add(countryField, init);
        defaultCheckBox.setFont(Fonts.getLabelFont());
        defaultCheckBox.setText("Default");
        defaultCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                onDefaultChanged(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 5;
        init.fill = GridBagConstraints.HORIZONTAL;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.weightx = 1.0;
        // Only this last row has weighty 1. Spare height in the address panel therefore collects
        // below the checkbox, and the rows above stay packed at the top.
        init.weighty = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        addressPanel.add(defaultCheckBox, init);
        // The street pane sits in a scroll pane with a 50-pixel height hint, so long multi-line
        // addresses scroll instead of growing the row.
        streetScroll.setMinimumSize(new Dimension(22, 50));
        streetScroll.setPreferredSize(new Dimension(10, 50));
        streetPane.setFont(Fonts.getMonoFont());
        streetPane.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onStreetKeyReleased(evt);
            }
        });
        streetScroll.setViewportView(streetPane);
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 0;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.NORTHWEST;
        init.insets = new Insets(5, 5, 0, 0);
        addressPanel.add(streetScroll, init);
        // The address panel goes in column 0 of row 1. The phone panel is placed in column 1 of
        // the same row below, so the two grids sit side by side.
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 1;
        init.fill = GridBagConstraints.BOTH;
        init.weightx = 1.0;
        init.weighty = 1.0;
        init.insets = new Insets(0, 5, 0, 5);
        add(addressPanel, init);
        phonePanel.setLayout(new GridBagLayout());
        phonePanel.setMaximumSize(new Dimension(100, 200));
        phonePanel.setMinimumSize(new Dimension(100, 200));
        phonePanel.setPreferredSize(new Dimension(100, 200));
        phoneLabel.setFont(Fonts.getLabelFont());
        phoneLabel.setText("Phone:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 0;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = 18;
        init.insets = new Insets(5, 0, 0, 0);
        phonePanel.add(phoneLabel, init);
        faxLabel.setFont(Fonts.getLabelFont());
        faxLabel.setText("Fax:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 1;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = 18;
        init.insets = new Insets(5, 0, 0, 0);
        phonePanel.add(faxLabel, init);
        mobileLabel.setFont(Fonts.getLabelFont());
        mobileLabel.setText("Mobile:");
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 2;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = 18;
        init.insets = new Insets(5, 0, 0, 0);
        phonePanel.add(mobileLabel, init);
        phoneField.setFont(Fonts.getMonoFont());
        phoneField.setMinimumSize(new Dimension(65, 25));
        phoneField.setPreferredSize(new Dimension(65, 25));
        phoneField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onPhoneKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 0;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = 18;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        phonePanel.add(phoneField, init);
        faxField.setFont(Fonts.getMonoFont());
        faxField.setMinimumSize(new Dimension(65, 25));
        faxField.setPreferredSize(new Dimension(65, 25));
        faxField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onFaxKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 1;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = 18;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        phonePanel.add(faxField, init);
        mobileField.setFont(Fonts.getMonoFont());
        mobileField.setMinimumSize(new Dimension(65, 25));
        mobileField.setPreferredSize(new Dimension(65, 25));
        mobileField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onMobileKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 2;
        init.fill = GridBagConstraints.BOTH;
        init.anchor = 18;
        init.weightx = 1.0;
        init.insets = new Insets(5, 5, 0, 0);
        phonePanel.add(mobileField, init);
        // The empty spacerLabel in row 3 takes weighty 1. Spare height in the phone panel falls
        // below the mobile row rather than spreading the three fields apart.
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 3;
        init.fill = GridBagConstraints.HORIZONTAL;
        init.weighty = 1.0;
        phonePanel.add(spacerLabel, init);
        init = new GridBagConstraints();
        init.gridx = 1;
        init.gridy = 1;
        init.fill = GridBagConstraints.BOTH;
        init.weightx = 1.0;
        init.weighty = 1.0;
        init.insets = new Insets(0, 5, 0, 5);
        add(phonePanel, init);
        webPanel.setLayout(new GridBagLayout());
        webPageLabel.setFont(Fonts.getLabelFont());
        webPageLabel.setText("Web Page:");
        // The label and the field keep the default relative gridx and gridy, so each is placed
        // after the one added before it in a single row. Only the field has weightx 1, so it takes
        // the remaining width.
        init = new GridBagConstraints();
        init.fill = GridBagConstraints.BOTH;
        init.insets = new Insets(0, 0, 0, 5);
        webPanel.add(webPageLabel, init);
        webPageField.setFont(Fonts.getMonoFont());
        webPageField.setMinimumSize(new Dimension(65, 25));
        webPageField.setPreferredSize(new Dimension(65, 25));
        webPageField.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent evt)
            {
                onWebPageKeyReleased(evt);
            }
        });
        init = new GridBagConstraints();
        init.fill = GridBagConstraints.BOTH;
        init.weightx = 1.0;
        webPanel.add(webPageField, init);
        // The web row spans both columns (gridwidth 2), so its field stretches under both the
        // address and phone panels.
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 2;
        init.gridwidth = 2;
        init.fill = GridBagConstraints.BOTH;
        init.insets = new Insets(5, 5, 5, 5);
        add(webPanel, init);
        homePanel.setLayout(new GridBagLayout());
        // getResource returns null when /resources/img/icons/home.gif is not on the classpath, and
        // the ImageIcon constructor then throws. The panel cannot be built without that file.
        homeIconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/home.gif")));
        init = new GridBagConstraints();
        init.fill = GridBagConstraints.BOTH;
        init.anchor = GridBagConstraints.EAST;
        homePanel.add(homeIconLabel, init);
        descriptionLabel.setFont(Fonts.getSmallPlainFont());
        descriptionLabel.setText("Enter home related information about this contact here.");
        init = new GridBagConstraints();
        init.fill = GridBagConstraints.BOTH;
        init.insets = new Insets(0, 5, 0, 0);
        homePanel.add(descriptionLabel, init);
        // The separator spans both header columns in row 1 of homePanel, below the icon and the
        // text, with 10 pixels of space above it.
        separator.setPreferredSize(new Dimension(100, 2));
        init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 1;
        init.gridwidth = 2;
        init.fill = GridBagConstraints.BOTH;
        init.weightx = 1.0;
        init.insets = new Insets(10, 0, 0, 0);
        homePanel.add(separator, init);
        // The header is added last, uses relative placement and spans two columns like the web
        // row.
        init = new GridBagConstraints();
        init.gridwidth = 2;
        init.fill = GridBagConstraints.BOTH;
        init.insets = new Insets(5, 5, 5, 5);
        add(homePanel, init);
    }

    /**
     * Every handler passes null as the old value. PropertyChangeSupport suppresses an event only
     * when both values are non-null and equal, so an event fires on every key release even when
     * the text did not change, for example after pressing an arrow key or Shift.
     */
    final void onWebPageKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-webPage", null, webPageField.getText());
    }

    final void onMobileKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-mobile", null, mobileField.getText());
    }

    final void onFaxKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-fax", null, faxField.getText());
    }

    private void onPhoneKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-phone", null, phoneField.getText());
    }

    /**
     * The checkbox reports its state as a Boolean rather than as text. A user click that ticks it
     * sends "home-default" with true, and unticking it sends false.
     */
    private void onDefaultChanged(ActionEvent evt)
    {
        changeSupport.firePropertyChange("home-default", null, new Boolean(defaultCheckBox.isSelected()));
    }

    final void onCountryKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-country", null, countryField.getText());
    }

    final void onZipKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-zip", null, zipField.getText());
    }

    final void onStateKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-state", null, stateField.getText());
    }

    final void onCityKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-city", null, cityField.getText());
    }

    final void onStreetKeyReleased(KeyEvent evt)
    {
        changeSupport.firePropertyChange("home-street", null, streetPane.getText());
    }

    /**
     * Overrides the Component method, so listeners added here go to changeSupport. They receive
     * only the "home-" events from the handlers, not the standard bound-property events Swing
     * fires for this panel. This must not be called before the constructor has created
     * changeSupport.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes the listener from changeSupport only, matching addPropertyChangeListener. A listener
     * that was never added is ignored.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changeSupport.removePropertyChangeListener(listener);
    }
}
