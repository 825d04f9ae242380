/*
 * Adds six company fields below the inherited address and phone fields, and reports edits to all
 * of them as property-change events named with "business-". The constructor fills each company
 * field from the BusinessAddress and gives it a key listener that fires through businessSupport.
 * addPropertyChangeListener combines the inherited events, renamed, with these company events into
 * one stream for a single listener. The getters read the fields' current text, so callers get what
 * was typed whether or not an event reached them.
 */
package com.quadaria.bikini.contact;

import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.contact2.BusinessAddress;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel that edits one BusinessAddress: the address and phone fields of the home panel, and the
 * company fields below them. Edits are reported as "business-*" property events.
 */
public class BusinessInfoPanel
    extends ContactHomePanel
{
    /**
     * Separate from the component's own change support, so company events reach only listeners
     * registered through addPropertyChangeListener below.
     */
    private PropertyChangeSupport businessSupport = new PropertyChangeSupport(this);
    private JTextField companyField = new JTextField();
    private JTextField jobTitleField = new JTextField();
    private JTextField departmentField = new JTextField();
    private JTextField officeField = new JTextField();
    private JTextField pagerField = new JTextField();
    private JTextField ipPhoneField = new JTextField();

    public BusinessInfoPanel(BusinessAddress contact)
    {
        super(contact);
        // The icon must be on the class path: getResource returns null otherwise, and ImageIcon
        // then fails.
        homeIconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/business.gif")));
        descriptionLabel.setText("Enter business related information about this contact here.");

        // addField puts each label at column x and its field at x+1. The first three rows
        // therefore use columns 0-1, and Office, Pager and IP Phone use columns 2-3 of the same
        // rows.
        JPanel companyPanel = new JPanel(new GridBagLayout());
        addField(companyPanel, "Company:", companyField, contact.getCompany(), "business-company", 0, 0);
        addField(companyPanel, "Job Title:", jobTitleField, contact.getJobTitle(), "business-job", 0, 1);
        addField(companyPanel, "Department:", departmentField, contact.getDepartment(), "business-department", 0, 2);
        addField(companyPanel, "Office:", officeField, contact.getOffice(), "business-office", 2, 0);
        addField(companyPanel, "Pager:", pagerField, contact.getPager(), "business-pager", 2, 1);
        addField(companyPanel, "IP Phone:", ipPhoneField, contact.getIpPhone(), "business-ipPhone", 2, 2);
        // The company grid goes in row 3, two columns wide. BOTH lets it stretch over its whole
        // cell.
        GridBagConstraints init = new GridBagConstraints();
        init.gridx = 0;
        init.gridy = 3;
        init.gridwidth = 2;
        init.fill = GridBagConstraints.BOTH;
        init.insets = new Insets(5, 5, 5, 5);
        add(companyPanel, init);

        // Giving minimum, preferred and maximum the same 500x440 stops layout managers from
        // resizing the panel.
        setMaximumSize(new Dimension(500, 440));
        setMinimumSize(new Dimension(500, 440));
        setPreferredSize(new Dimension(500, 440));
    }

    private void addField(JPanel panel, String label, final JTextField field, String value,
        final String property, int x, int y)
    {
        JLabel fieldLabel = new JLabel(label);
        fieldLabel.setFont(Fonts.getLabelFont());
        field.setFont(Fonts.getMonoFont());
        // A null value from the contact leaves the field empty, since setText(null) only clears
        // the text.
        field.setText(value);
        // Every key release fires, including arrow and shift keys. The old value is null, so
        // PropertyChangeSupport never drops a repeat as unchanged, and each event carries the
        // field's whole text.
        field.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                businessSupport.firePropertyChange(property, null, field.getText());
            }
        });
        // The label anchors west, with a right inset of 5 to separate it from its field.
        GridBagConstraints init = new GridBagConstraints();
        init.gridx = x;
        init.gridy = y;
        init.anchor = GridBagConstraints.WEST;
        init.insets = new Insets(2, 0, 2, 5);
        panel.add(fieldLabel, init);
        // The same constraints are reused, so the field keeps the row, anchor and insets.
        // Horizontal fill with weight 1 lets the field columns take the spare width.
        init.gridx = x + 1;
        init.fill = GridBagConstraints.HORIZONTAL;
        init.weightx = 1.0;
        panel.add(field, init);
    }

    /**
     * Reads the live field, not the BusinessAddress the panel was built from.
     */
    public String getCompany()
    {
        return companyField.getText();
    }

    public String getJobTitle()
    {
        return jobTitleField.getText();
    }

    public String getDepartment()
    {
        return departmentField.getText();
    }

    public String getOffice()
    {
        return officeField.getText();
    }

    public String getPager()
    {
        return pagerField.getText();
    }

    public String getIpPhone()
    {
        return ipPhoneField.getText();
    }

    /**
     * The address and phone fields report "home-*" events; the listener hears them renamed to
     * "business-*", together with the company fields' events.
     */
    public void addPropertyChangeListener(final PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // Each inherited name loses its first five characters, the length of "home-", and
                // gets "business-" in front, so "home-x" arrives as "business-x".
                listener.propertyChange(new PropertyChangeEvent(BusinessInfoPanel.this,
                    "business-" + evt.getPropertyName().substring("home-".length()),
                    evt.getOldValue(), evt.getNewValue()));
            }
        });
        businessSupport.addPropertyChangeListener(listener);
    }
}
