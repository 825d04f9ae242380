/*
 * Edits one address-book contact through six tabs: a Summary panel plus Name, Home, Business,
 * Personal and Other panels, each built around a section of a shared Contact object. The five
 * editing panels fire property changes whose names start with their section prefix. propertyChange
 * routes each one to an apply*Change method that mirrors it onto the Summary panel, then enables
 * Save and Apply. Saving copies every panel field back into the Contact in collectFromPanels, then
 * either stores an existing entry or adds a new one in AddressBook2 and asks AddressBookFrame to
 * reload. Both constructors must build the layout before the panels, and the panels before filling
 * the summary.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.contact.BusinessInfoPanel;
import com.quadaria.bikini.contact.ContactDetailsPanel;
import com.quadaria.bikini.contact.ContactHomePanel;
import com.quadaria.bikini.contact.NameEmailPanel;
import com.quadaria.bikini.contact.OtherInfoPanel;
import com.quadaria.bikini.contact.PersonalPanel;
import com.quadaria.bikini.contact2.AddressBean;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.BusinessAddress;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Contact2;
import com.quadaria.bikini.contact2.EmailAddress;
import com.quadaria.bikini.contact2.HomeAddress;
import com.quadaria.bikini.contact2.OtherInfo;
import com.quadaria.bikini.contact2.PersonalInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.swing.border.EtchedBorder;

public class ContactEditorFrame extends JFrame implements Runnable, PropertyChangeListener {
    /**
     * Filled once from the address book's categories at construction; categories that saveContact
     * adds later do not appear in it.
     */
    private DefaultComboBoxModel categoryModel;

    /**
     * The single model edited by every tab. createPanels hands each panel a section of it, and
     * collectFromPanels writes back through the same getters.
     */
    private Contact contact;
    private ContactDetailsPanel summaryPanel;
    private BusinessInfoPanel businessPanel;
    private ContactHomePanel homePanel;
    private NameEmailPanel namePanel;
    private OtherInfoPanel otherPanel;
    private PersonalPanel personalPanel;

    private JButton applyButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    private JLabel iconLabel;
    private JLabel headerLabel;
    private JLabel hintLabel;
    private JPanel headerPanel;
    private JButton saveButton;
    private JTabbedPane tabbedPane;
    private JPanel topPanel;

    /**
     * Builds a fresh Contact seeded from an address-book bean, so only the name and one e-mail
     * address are filled before the panels are created.
     */
    public ContactEditorFrame(AddressBean contact2) {
        setIconImage(AppLauncher.appIcon.getImage());
        setTitle("Edit Contact");
        this.contact = new Contact();
        // loadContact must run before createPanels, because the panels are constructed from the
        // contact's sections and must see the seeded name and address.
        loadContact(contact2);
        createCategoryModel();
        buildLayout();
        // buildLayout creates tabbedPane and the buttons, which createPanels and populatePanels
        // then use. Reversing these calls would dereference null fields.
        createPanels();
        populatePanels();

        // buildLayout leaves Save disabled; enabling it here lets a contact imported from the bean
        // be saved without any edit first.
        saveButton.setEnabled(true);
    }

    /**
     * Edits an existing Contact in place; Save and Apply stay disabled until a panel reports a
     * change.
     */
    public ContactEditorFrame(Contact contact) {
        setIconImage(AppLauncher.appIcon.getImage());
        setTitle("Edit Contact");
        this.contact = contact;
        createCategoryModel();
        buildLayout();
        createPanels();
        populatePanels();
    }

    private void createCategoryModel() {
        Object[] objArray = AddressBook2.getCategories().getItems().toArray();
        categoryModel = new DefaultComboBoxModel(objArray);
    }

    /**
     * Splits the bean's display name into first and last names. The display name must not be null,
     * since indexOf is called on it directly.
     */
    private void loadContact(AddressBean contact2) {
        String displayName = contact2.getDisplayName();
        String emailAddress = contact2.getEmail();

        String displayLabel = null;
        String lastName = null;

        int commaIndex = displayName.indexOf(",");
        int spaceIndex = displayName.indexOf(" ");
        // A comma wins over a space. "Smith, John" gives last "Smith" and first " John" with its
        // leading space kept. "Mary Ann Smith" gives first "Mary" and last "Ann Smith". "Cher"
        // gives first "Cher" and a null last name.
        if (commaIndex > -1) {
            lastName = displayName.substring(0, commaIndex);
            displayLabel = displayName.substring(commaIndex + 1, displayName.length());
        }
        else if (spaceIndex > -1) {
            displayLabel = displayName.substring(0, spaceIndex);
            lastName = displayName.substring(spaceIndex + 1, displayName.length());
        }
        else {
            displayLabel = displayName;
        }

        contact.getIdentity().setFirstName(displayLabel);
        contact.getIdentity().setLastName(lastName);
        List emailList = new ArrayList();
        // The identity's address list is replaced by a new list holding only the bean's address.
        emailList.add(new EmailAddress(emailAddress, true));
        contact.getIdentity().setEmailAddresses(emailList);
    }

    private void populatePanels() {
        summaryPanel.setName(contact.getIdentity().getDisplayName());
        summaryPanel.setHomePhone(contact.getHome().getPhone());
        summaryPanel.setMobile(contact.getHome().getMobile());
        summaryPanel.setPersonalWebPage(contact.getHome().getWebPage());

        summaryPanel.setBusinessPhone(contact.getBusiness().getPhone());
        summaryPanel.setBusinessPager(contact.getBusiness().getPager());
        summaryPanel.setBusinessFax(contact.getBusiness().getFax());

        summaryPanel.setJobTitle(contact.getBusiness().getJobTitle());
        summaryPanel.setDepartment(contact.getBusiness().getDepartment());
        summaryPanel.setOffice(contact.getBusiness().getOffice());
        summaryPanel.setCompanyName(contact.getBusiness().getCompany());
        summaryPanel.setBusinessWebPage(contact.getBusiness().getWebPage());

        // When setEmails throws NullPointerException, the frame switches to new-contact form: the
        // title changes and the Name tab, index 1 in createPanels's order, is selected.
        try {
            summaryPanel.setEmails(contact.getIdentity().getEmailAddresses());
        }
        catch (NullPointerException ex) {
            setTitle("New Contact");
            tabbedPane.setSelectedIndex(1);
        }
    }

    private void createPanels() {
        // Only the five editing panels register this frame as a listener; the Summary panel is
        // updated by the apply*Change methods instead.
        summaryPanel = new ContactDetailsPanel(contact);
        businessPanel = new BusinessInfoPanel(contact.getBusiness());
        homePanel = new ContactHomePanel(contact.getHome());
        namePanel = new NameEmailPanel(contact.getIdentity(), contact.getBusiness());
        otherPanel = new OtherInfoPanel(contact.getOnline());
        personalPanel = new PersonalPanel(contact.getPersonal());

        businessPanel.addPropertyChangeListener(this);
        homePanel.addPropertyChangeListener(this);
        namePanel.addPropertyChangeListener(this);
        otherPanel.addPropertyChangeListener(this);
        personalPanel.addPropertyChangeListener(this);

        // Tab indices follow this order, from Summary at 0 to Other at 5; populatePanels relies on
        // Name being index 1.
        tabbedPane.addTab("Summary", summaryPanel);
        tabbedPane.addTab("Name", namePanel);
        tabbedPane.addTab("Home", homePanel);
        tabbedPane.addTab("Business", businessPanel);
        tabbedPane.addTab("Personal", personalPanel);
        tabbedPane.addTab("Other", otherPanel);
    }

    /**
     * Each of these five setters swaps one section of the contact (business, home, identity,
     * online, personal). Panels already built are not recreated, and the next save writes panel
     * values into whichever section object the contact holds at that point.
     */
    public void addEntry(BusinessAddress business) {
        contact.setBusiness(business);
    }

    public void addRecord(HomeAddress home) {
        contact.setHome(home);
    }

    public void addAttachment(Contact2 identity) {
        contact.setIdentity(identity);
    }

    public void addTag(OtherInfo online) {
        contact.setOnline(online);
    }

    public void addCategory(PersonalInfo personal) {
        contact.setPersonal(personal);
    }

    private void buildLayout() {
        
        topPanel = new JPanel();
        iconLabel = new JLabel();
        headerPanel = new JPanel();
        headerLabel = new JLabel();
        hintLabel = new JLabel();
        tabbedPane = new JTabbedPane();
        buttonPanel = new JPanel();
        saveButton = new JButton();
        cancelButton = new JButton();
        applyButton = new JButton();

        // The frame is fixed-size, with the tab area pinned at 500x355 below.
        setResizable(false);
        // Closing the window goes through onWindowClosing, which discards edits.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        topPanel.setBackground(new Color(255, 255, 255));
        topPanel.setBorder(new EtchedBorder());
        iconLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/contacts.gif")));
        topPanel.add(iconLabel);

        headerPanel.setLayout(new GridBagLayout());

        headerPanel.setBackground(new Color(255, 255, 255));
        headerPanel.setOpaque(false);
        headerLabel.setFont(Fonts.getLabelFont());
        headerLabel.setText("Create or Edit an existing Contact");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(3, 0, 0, 0);
        headerPanel.add(headerLabel, gridBagConstraints1);

        hintLabel.setFont(Fonts.getSmallPlainFont());
        hintLabel.setIcon(new ImageIcon(getClass().getResource("/resources/img/icons/asterisk.gif")));
        hintLabel.setText("You may Categorize this Contact using the 'Other' tab");
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.anchor = GridBagConstraints.WEST;
        gridBagConstraints2.insets = new Insets(5, 10, 0, 0);
        headerPanel.add(hintLabel, gridBagConstraints2);
        topPanel.add(headerPanel);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        tabbedPane.setFocusable(false);
        tabbedPane.setFont(Fonts.getLabelFont());
        tabbedPane.setMaximumSize(new Dimension(500, 355));
        tabbedPane.setMinimumSize(new Dimension(500, 355));
        tabbedPane.setPreferredSize(new Dimension(500, 355));
        getContentPane().add(tabbedPane, BorderLayout.CENTER);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        saveButton.setFont(Fonts.getLabelFont());
        saveButton.setText("Save");
        // Save and Apply start disabled; the first property change from a panel enables both
        // through setButtonsEnabled.
        saveButton.setEnabled(false);
        saveButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onSave(evt);
            }
        });

        buttonPanel.add(saveButton);

        cancelButton.setFont(Fonts.getLabelFont());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        buttonPanel.add(cancelButton);

        applyButton.setFont(Fonts.getLabelFont());
        applyButton.setText("Apply");
        applyButton.setEnabled(false);
        applyButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onApply(evt);
            }
        });

        buttonPanel.add(applyButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Apply saves but keeps the frame open. It then disables both buttons and makes Cancel the
     * default until the next edit.
     */
    private void onApply(ActionEvent evt) {
        saveContact();
        setButtonsEnabled(false);
    }

    /**
     * Unlike Apply, Save closes the frame: it is hidden, the contact is saved, then the frame is
     * disposed.
     */
    private void onSave(ActionEvent evt) {
        hide();
        saveContact();
        dispose();
    }

    /**
     * Copies every panel into the contact, then registers a new category if needed and writes the
     * contact to the address book.
     */
    private void saveContact() {
        collectFromPanels();

        String category = otherPanel.getCategory();
        contact.getOnline().setCategory(category);
        contact.getPersonal().setGender(personalPanel.getGender());

        // A category not yet listed is added to the address book, and the address book window
        // reloads its category list. For example, saving with a new category "Golf" adds it once;
        // later saves find it already present.
        if (!AddressBook2.getCategories().getItems().contains(category)) {
            AddressBook2.addCategory(category);
            AddressBookFrame.getInstance().reloadCategories();
        }

        // The online id decides between update and add: a stored contact with that id is
        // overwritten by storeContact, otherwise addContact inserts it. Tables reload only when
        // the chosen call returns true.
        if (AddressBook2.getContact(contact.getOnline().getId()) != null) {
            if (AddressBook2.storeContact(contact))
                AddressBookFrame.getInstance().reloadTables();
        }
        else {
            if (AddressBook2.addContact(contact))
                AddressBookFrame.getInstance().reloadTables();
        }
    }

    /**
     * Reads every field of the five editing panels and writes it into the matching contact
     * section; nothing here touches the address book.
     */
    private void collectFromPanels() {
        // Name and Email Panel
        contact.getIdentity().setFirstName(namePanel.getFirstName());
        contact.getIdentity().setMiddleName(namePanel.getMiddleName());
        contact.getIdentity().setLastName(namePanel.getLastName());
        contact.getIdentity().setTitle(namePanel.getTitle());
        contact.getIdentity().setDisplayName(namePanel.getDisplay());
        List emails = namePanel.getEmails();
        // A null or empty list clears the contact's addresses. The notice
        // appears before the contact is actually stored.
        if (emails == null || emails.size() < 1) {
            JOptionPane.showMessageDialog(this, 
                    "The Contact was saved, however, it does not have an e-mail address.", 
                    MainFrame.getVersionString(), 
                    JOptionPane.INFORMATION_MESSAGE);
            contact.getIdentity().setEmailAddresses(new ArrayList());
        } else
            contact.getIdentity().setEmailAddresses(emails);
        contact.getIdentity().setPlainTextOnly(namePanel.isPlainText());

        // Home Panel
        contact.getHome().setAddress(homePanel.getStreet());
        contact.getHome().setCity(homePanel.getCity());
        contact.getHome().setStateProvince(homePanel.getState());
        contact.getHome().setZipCode(homePanel.getZip());
        contact.getHome().setCountryRegion(homePanel.getCountry());
        contact.getHome().setDefault(homePanel.isDefault());
        contact.getHome().setPhone(homePanel.getPhone());
        contact.getHome().setFax(homePanel.getFax());
        contact.getHome().setMobile(homePanel.getMobile());
        contact.getHome().setWebPage(homePanel.getWebPage());

        // Business Info Panel
        contact.getBusiness().setCompany(businessPanel.getCompany());
        contact.getBusiness().setAddress(businessPanel.getStreet());
        contact.getBusiness().setCity(businessPanel.getCity());
        contact.getBusiness().setStateProvince(businessPanel.getState());
        contact.getBusiness().setZipCode(businessPanel.getZip());
        contact.getBusiness().setCountryRegion(businessPanel.getCountry());
        contact.getBusiness().setDefault(businessPanel.isDefault());
        contact.getBusiness().setPhone(businessPanel.getPhone());
        contact.getBusiness().setFax(businessPanel.getFax());
        contact.getBusiness().setMobile(businessPanel.getMobile());
        contact.getBusiness().setWebPage(businessPanel.getWebPage());
        contact.getBusiness().setOffice(businessPanel.getOffice());
        contact.getBusiness().setJobTitle(businessPanel.getJobTitle());
        contact.getBusiness().setDepartment(businessPanel.getDepartment());
        contact.getBusiness().setPager(businessPanel.getPager());
        contact.getBusiness().setIpPhone(businessPanel.getIpPhone());

        // Personal Panel
        contact.getPersonal().setSpouse(personalPanel.getSpouse());
        contact.getPersonal().setChildren(personalPanel.getChildren());
        contact.getPersonal().setGender(personalPanel.getGender());
        contact.getPersonal().setBirthday(personalPanel.getBirthday());
        contact.getPersonal().setAnniversary(personalPanel.getAnniversary());

        // Other Panel
        contact.getOnline().setNotes(otherPanel.getNotes());
        contact.getOnline().setGroups(otherPanel.getGroups());
        contact.getOnline().setCategory(otherPanel.getCategory());
    }

    /**
     * Cancel does not call saveContact. It still has the name panel update its default flags and
     * save its names to its model, then reloads the address book tables before disposing.
     */
    private void onCancel(ActionEvent evt) {
        hide();
        namePanel.updateDefaultFlags();
        namePanel.saveNamesToModel();
        AddressBookFrame.getInstance().reloadTables();
        dispose();
    }

    /**
     * Closing by the window control only hides and disposes, without the name-panel calls or the
     * table reload that Cancel makes.
     */
    private void onWindowClosing(WindowEvent evt) {
        hide();
        dispose();
    }

    /**
     * Centres the frame on the screen and shows it; as a Runnable it can be handed to whatever
     * thread or queue the caller chooses. A 1280x1024 screen and a 520x480 frame give location
     * (380, 272).
     */
    public void run() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getSize();
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        show();
    }

    /**
     * Through the root pane's default button, Enter triggers Save while the buttons are enabled
     * and Cancel otherwise.
     */
    private void setButtonsEnabled(boolean enabled) {
        applyButton.setEnabled(enabled);
        saveButton.setEnabled(enabled);
        if (enabled == true) getRootPane().setDefaultButton(saveButton);
        else getRootPane().setDefaultButton(cancelButton);
    }

    /**
     * Clears the business default only when the argument is true and the business panel is also
     * marked default. This keeps home and business from both being marked after a home-default
     * event; a false argument does nothing.
     */
    private void setBusinessDefault(boolean isDefault) {
        if (businessPanel.isDefault() == isDefault && isDefault == true) {
            businessPanel.setDefault(!isDefault);
        }
    }

    /**
     * Mirror of setBusinessDefault, called when the business panel reports its default flag.
     */
    private void setHomeDefault(boolean isDefault) {
        if (homePanel.isDefault() == isDefault && isDefault == true) {
            homePanel.setDefault(!isDefault);
        }
    }

    private void applyBusinessChange(String property, Object value) {
        // A company change also makes the name panel refresh its display options, besides updating
        // the summary.
        if (property.equals("business-company")) {
            namePanel.refreshDisplayOptions();
            summaryPanel.setCompanyName((String) value);
        }
        else if (property.equals("business-street") ||
                property.equals("business-city") ||
                property.equals("business-state") ||
                property.equals("business-zip") ||
                property.equals("business-country")) {
            // Address fields, mobile and IP phone have no summary field, but their events still
            // enable the buttons in propertyChange.
            ;
        }
        else if (property.equals("business-default")) {
            // The value must be a Boolean; true unmarks the home address if it was default.
            setHomeDefault(((Boolean) value).booleanValue());
        }
        else if (property.equals("business-job")) {
            summaryPanel.setJobTitle((String) value);
        }
        else if (property.equals("business-department")) {
            summaryPanel.setDepartment((String) value);
        }
        else if (property.equals("business-office")) {
            summaryPanel.setOffice((String) value);
        }
        else if (property.equals("business-phone")) {
            summaryPanel.setBusinessPhone((String) value);
        }
        else if (property.equals("business-fax")) {
            summaryPanel.setBusinessFax((String) value);
        }
        else if (property.equals("business-mobile")) {
            ;
        }
        else if (property.equals("business-pager")) {
            summaryPanel.setBusinessPager((String) value);
        }
        else if (property.equals("business-ipPhone")) {
            ;
        }
        else if (property.equals("business-webPage")) {
            summaryPanel.setBusinessWebPage((String) value);
        }
    }

    private void applyHomeChange(String property, Object value) {
        if (property.equals("home-street") ||
                property.equals("home-city") ||
                property.equals("home-state") ||
                property.equals("home-zip") ||
                property.equals("home-country")) {
            ;
        }
        else if (property.equals("home-default")) {
            // The value must be a Boolean; true unmarks the business address if it was default.
            setBusinessDefault(((Boolean) value).booleanValue());
        }
        else if (property.equals("home-phone")) {
            summaryPanel.setHomePhone((String) value);
        }
        else if (property.equals("home-fax")) {
            ;
        }
        else if (property.equals("home-mobile")) {
            summaryPanel.setMobile((String) value);
        }
        else if (property.equals("home-webPage")) {
            summaryPanel.setPersonalWebPage((String) value);
        }
    }
    
    private void applyNameChange(String property, Object value) {
        if (property.equals("name-first")) {
            // Name-part changes rebuild the summary from the identity's display name rather than
            // the event value, so the summary shows whatever the identity holds at that moment.
            summaryPanel.setName(contact.getIdentity().getDisplayName());
        }
        else if (property.equals("name-middle")) {
            summaryPanel.setName(contact.getIdentity().getDisplayName());
        }
        else if (property.equals("name-last")) {
            summaryPanel.setName(contact.getIdentity().getDisplayName());
        }
        else if (property.equals("name-title")) {
            ;
        }
        else if (property.equals("name-display")) {
            // An explicit display name is shown exactly as sent in the event.
            summaryPanel.setName((String) value);
        }
        else if (property.equals("name-nickname")) {
            summaryPanel.setName(contact.getIdentity().getDisplayName());
        }
        else if (property.equals("name-plaintext")) {
            ;
        }
        else if (property.equals("name-emails")) {
            // The event value must be a ListModel whose elements are EmailAddress objects;
            // anything else throws ClassCastException. Its elements are copied, in order, into a
            // new List for the summary.
            ListModel emails = (ListModel) value;
            List emailList = new ArrayList(emails.getSize());
            EmailAddress current = null;
            for (int iter = 0; iter < emails.getSize(); iter++) {
                emailList.add((EmailAddress) emails.getElementAt(iter));
            }
            summaryPanel.setEmails(emailList);
        }
    }

    /**
     * Personal fields have no summary counterpart, so these events only enable the buttons.
     */
    private void applyPersonalChange(String property, Object value) {
        if (property.equals("personal-spouse")) {
            ;
        }
        else if (property.equals("personal-children")) {
            ;
        }
        else if (property.equals("personal-gender")) {
            ;
        }
        else if (property.equals("personal-birthday")) {
            ;
        }
        else if (property.equals("personal-anniversary")) {
            ;
        }
    }

    /**
     * Notes and category are not shown on the summary; their events only enable the buttons.
     */
    private void applyOtherChange(String property, Object value) {
        if (property.equals("other-notes")) {
            ;
        }
        else if (property.equals("other-category")) {
            ;
        }
    }

    /**
     * Routes each event by name prefix to its section handler, passing the new value. Every event
     * that reaches here, including one whose name matches no prefix, enables Save and Apply and
     * makes Save the default button.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        String property = evt.getPropertyName();
        if (property.startsWith("business")) {
            applyBusinessChange(property, evt.getNewValue());
        }
        else if (property.startsWith("home")) {
            applyHomeChange(property, evt.getNewValue());
        }
        else if (property.startsWith("name")) {
            applyNameChange(property, evt.getNewValue());
        }
        else if (property.startsWith("other")) {
            applyOtherChange(property, evt.getNewValue());
        }
        else if (property.startsWith("personal")) {
            applyPersonalChange(property, evt.getNewValue());
        }

        setButtonsEnabled(true);
    }
}
