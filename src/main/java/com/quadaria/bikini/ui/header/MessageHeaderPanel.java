/*
 * A Swing panel that renders the header of one mail message in one of two layouts, a one-line
 * summary or a multi-row grid. The grid shows sender, To/Cc/Bcc, subject, date and an attachment
 * popup. The static flags choose the layout; every toggle click flips one flag, empties the panel
 * and rebuilds it through layoutHeader. Each address becomes an ActionLabel whose command depends
 * on whether lookupContactId finds a matching contact in the address book. Choosing an attachment
 * from the popup hands its name, with the location name and current account, to
 * AttachmentController for saving.
 */
package com.quadaria.bikini.ui.header;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.commands.PseudoFile;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Contact2;
import com.quadaria.bikini.contact2.ContactBook;
import com.quadaria.bikini.contact2.EmailAddress;
import com.quadaria.bikini.mail.MessageInfo;
import com.quadaria.bikini.ui.AttachmentController;
import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.widgets.ActionLabel;
import com.quadaria.bikini.widgets.BaseLabel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Serves as the ActionListener for its own attachment popup items, so actionPerformed receives
 * every menu selection, including Cancel.
 */
public class MessageHeaderPanel extends JPanel implements ActionListener {
    /**
     * These flags are static, so every panel shares them and a toggle in one panel also sets the
     * layout of panels built later. When fromExpanded is true, layoutHeader builds the collapsed
     * summary, not the grid.
     */
    static boolean fromExpanded = true;
    static boolean toExpanded = false;
    static boolean ccExpanded = false;
    static boolean bccExpanded = false;

    /**
     * Prefixed to the current account name to build the PseudoFile passed when an attachment is
     * saved.
     */
    private String locationName = null;
    /**
     * The message every build and rebuild reads its header values from.
     */
    private MimeMessage mimeMessage = null;
    /**
     * Rebuilt on each expanded layout; it stays empty when the message has no attachment or inline
     * names.
     */
    JPopupMenu attachmentMenu = null;
    /**
     * Set only by buildAttachmentMenu, and read by the expand button insets, addAttachmentButton
     * and the gridx choices of the To/Cc/Bcc/Subject rows. In the grid, address and subject
     * columns move one column right when it is true.
     */
    private boolean hasAttachments = false;

    // layout fields
    private GridBagConstraints constraints;
    /**
     * Counts grid rows in the expanded layout: one per address row panel, plus one for the
     * subject. It is reset at the start of each expanded build and feeds the final panel height.
     */
    private int rowIndex = 0;

    // summary header components
    private BaseLabel expandButton;
    private BaseLabel foldButton;

    private JLabel fromLabel;
    private ActionLabel fromContact;

    private JLabel subjectLabel;
    private JLabel subjectValue;

    private JLabel dateLabel;
    private JLabel dateValue;

    /**
     * Created once per panel and re-added on each expanded rebuild, so the same component instance
     * carries the popup across layouts.
     */
    final BaseLabel attachmentButton = new BaseLabel("", "attachment-menu",
                                                     new ImageIcon(getClass().
                                                                   getResource(AppLauncher.ICON_PATH + "attachment.gif")),
                                                     11);

    /**
     * The whole header is built here, so the panel is complete as soon as it is constructed.
     */
    public MessageHeaderPanel(String locationName, MimeMessage mimeMessage) {
        this.locationName = locationName;
        this.mimeMessage = mimeMessage;

        this.layoutHeader();
    }

    /**
     * Chooses the layout from the shared flag and is also the rebuild entry point used by every
     * toggle click, after removeAll has cleared the panel.
     */
    final void layoutHeader() {
        if (!fromExpanded) {
            layoutExpanded();
        } else {
            layoutCollapsed();
        }
    }

    /**
     * Builds the summary parts into fields first, then layoutSummary places them, so those fields
     * must be set before layoutSummary runs.
     */
    private void layoutCollapsed() {
        this.createExpandButton();
        this.setFromLabel((Message)mimeMessage);
        this.setFromContact(mimeMessage);
        this.setSubjectLabels(mimeMessage);
        this.setDateLabels(mimeMessage);

        this.layoutSummary();
    }

    /**
     * Components without explicit grid coordinates use GridBagConstraints defaults, so each one is
     * placed right after the previous one added. That is why the call order below decides the
     * order of the first row.
     */
    private void layoutExpanded() {
        // initialize UI
        rowIndex = 0;
        // buildAttachmentMenu must run before createExpandButton and the row methods, because they
        // all read hasAttachments to pick insets and columns.
        this.setLayout(new GridBagLayout());

        // maintain the order of these calls
        this.buildAttachmentMenu(mimeMessage);
        this.createExpandButton();
        this.addAttachmentButton();
        this.addImportanceRow(mimeMessage);
        this.addFromRow(mimeMessage);
        this.addToRow(mimeMessage);
        this.addCcRow(mimeMessage);
        this.addBccRow(mimeMessage);
        this.addSubjectRow(mimeMessage);
        this.addDateRow(mimeMessage);

        // Each counted row gets 20 pixels plus one extra for the first line. Example: To fits in
        // one row (rowIndex 1), there is no Cc or Bcc, and Subject makes it 2, so height = 20 * 3
        // = 60.
        int height = 20 * (rowIndex + 1);
        // set default sizes
        this.setMaximumSize(new Dimension(250, height));
        this.setMinimumSize(new Dimension(250, height));
        this.setPreferredSize(new Dimension(250, height));
    }

    /**
     * In summary mode the button shows the expand icon and is only created here; layoutSummary
     * adds it. In grid mode it shows the fold icon and is added here as the first grid component.
     */
    private void createExpandButton() {
        if (fromExpanded) {
            expandButton = new BaseLabel(
                    "", "expand",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "expand.gif")),
                    11);
        } else {
            expandButton = new BaseLabel(
                    "", "fold",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "fold.gif")),
                    11);
        }
        // The click handler flips the shared flag and rebuilds from scratch rather than editing
        // components in place. It then revalidates this panel and its parent, so the parent can
        // take up the changed size.
        expandButton.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                fromExpanded = !fromExpanded;
                MessageHeaderPanel.this.removeAll();
                MessageHeaderPanel.this.layoutHeader();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.repaint();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.getParent().validate();
            }

            public void mouseEntered(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
            }
        });

        // The right inset is smaller when an attachment button will sit next to the toggle.
        if (!fromExpanded) {
            // add expand button
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            if (hasAttachments) {
                constraints.insets = new Insets(0, 5, 0, 2);
            } else {
                constraints.insets = new Insets(0, 5, 0, 10);
            }

            this.add(expandButton, constraints);
        }
    }

    /**
     * Despite its name, this makes the bold "From:" caption for the grid. The priority only
     * decides which icon is attached to it.
     */
    private void addImportanceRow(Message message) {
        String priority = MessageInfo.getPriority(message);

        ImageIcon icon = null;
        // Priorities 1–2 get the high icon and 4–5 get the low icon. Any other text, including
        // null, leaves the label without an icon.
        if ("1 (highest)".equals(priority) ||
            "2 (high)".equals(priority)) {
            icon = new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "highImportance.gif"));
        } else if ("4 (low)".equals(priority) ||
                   "5 (lowest)".equals(priority)) {
            icon = new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "lowImportance.gif"));
        }

        JLabel importanceLabel = new JLabel("From:");
        importanceLabel.setFont(Fonts.getBoldFont());
        importanceLabel.setIcon(icon);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(0, 0, 0, 5);

        this.add(importanceLabel, constraints);
    }

    /**
     * Only the first From address is shown; the method expects at least one From address to be
     * present.
     */
    private void addFromRow(MimeMessage message) {
        InternetAddress[] addresses = (InternetAddress[]) MessageInfo.
                getFromAddresses(message);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;

        ActionLabel actionLabel = createContactLabel(addresses[0]);
        this.add(actionLabel, constraints);
    }

    /**
     * The grid date row has no explicit coordinates, so both labels follow the previously added
     * component, the subject value.
     */
    private void addDateRow(MimeMessage message) {
        String date = MessageInfo.getDateText(message);
        date = MailUtils.formatDateNoDay(date);

        JLabel dateLabel = new JLabel("Date:");
        JLabel dateValue = new JLabel(date);
        dateLabel.setFont(Fonts.getBoldFont());
        dateValue.setFont(Fonts.getLabelFont());

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 0, 0, 5);

        this.add(dateLabel, constraints);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.EAST;
        constraints.insets = new Insets(0, 0, 0, 5);

        this.add(dateValue, constraints);
    }

    /**
     * Builds a nested grid holding an optional toggle, the "To:" caption and one FlowLayout panel
     * per row of up to four address labels. The nested grid is then placed in this panel at the
     * current rowIndex. Unlike Cc and Bcc, it is built even when there are no To recipients.
     */
    private void addToRow(MimeMessage message) {
        final int cols = 4;
        int col = -1;
        int row = 0;

        InternetAddress[] addresses = (InternetAddress[]) MessageInfo.
                getRecipients(Message.RecipientType.TO, message);
        // A null recipient array is treated as zero recipients, so the caption still appears with
        // an empty row.
        int count = 0;
        if (addresses != null) {
            count = addresses.length;
        }

        // Use a nested GridBagLayout
        JPanel toLayout = new JPanel();
        toLayout.setLayout(new GridBagLayout());

        JLabel toLabel = new JLabel("To:");
        toLabel.setFont(Fonts.getBoldFont());

        // The icon shows the action a click will perform: fold when expanded, expand when
        // collapsed.
        BaseLabel toExpand = null;
        if (toExpanded) {
            toExpand = new BaseLabel(
                    "", "fold",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "fold.gif")),
                    11);
        } else {
            toExpand = new BaseLabel(
                    "", "expand",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "expand.gif")),
                    11);
        }
        toExpand.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                toExpanded = !toExpanded;
                MessageHeaderPanel.this.removeAll();
                MessageHeaderPanel.this.layoutHeader();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.repaint();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.getParent().validate();
            }

            public void mouseEntered(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
            }
        });

        // The toggle only appears when there are more than four recipients. At four or fewer, all
        // addresses fit in one row and folding has no effect.
        if (count > cols) {
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = ++col;
            constraints.gridy = row;
            constraints.insets = new Insets(0, 0, 0, 5);

            toLayout.add(toExpand, constraints);
        }

        // col is -1 or 0 at this point, so the caption takes column 0 without a toggle and column
        // 1 with one.
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = ++col;
        constraints.gridy = row;

        // insets: top, left, bottom, right
        if (count > cols) {
            // The right inset depends on whether a toggle sits in the row, with 15 when it does
            // and 29 when it does not.
            constraints.insets = new Insets(0, 0, 0, 15);
        } else {
            constraints.insets = new Insets(0, 0, 0, 29);
        }

        toLayout.add(toLabel, constraints);

        // add contact labels in row
        col++;

        // The address row panels all share the column after the caption. The col++ above makes it
        // column 1 or 2.
        JPanel toFlow = null;

        // Used only by the path for four or fewer recipients, where it walks 0..count-1 across the
        // single row.
        int offset = -1;
        // Uses four rows per recipient count, rounded up. Example: 10 recipients give ceil(2.5) =
        // 3 rows, and 0 recipients give 0, which is raised to 1.
        int rcount = new Double(Math.ceil(count / 4.0)).intValue();
        if (rcount < 1) {
            rcount = 1;
        }
        // When collapsed, only the first row is built, so at most the first four addresses show.
        if (!toExpanded) {
            rcount = 1;
        }
        // Each pass adds one row panel and increments rowIndex. The toggle and caption stay in
        // nested-grid row 0, and the address panels stack in rows 0..rcount-1 beside them.
        for (int r = 0; r < rcount; r++) {
            // every row has one row panel for contact labels, four per flow
            toFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));

            // fill row
            if (count < (cols + 1)) {
                // With at most four recipients, rcount is always 1, so this walks every address
                // exactly once.
                for (int c = 0; c < count; c++) {
                    ++offset;
                    if (addresses[offset] != null) {
                        toFlow.add(createContactLabel(addresses[offset]));
                    }
                }
            } else {
                // fill columns of this row with contacts
                for (int c = 0; c < cols; c++) {
                    // Row r covers indexes 4r to 4r+3. Example: with 10 addresses, row 2 reads 8
                    // and 9, and 10 and 11 are skipped by the bound check below.
                    offset = (cols * r) + c;

                    // Null entries in the array are skipped, since createContactLabel would return
                    // null for them.
                    if (offset < count) {
                        if (addresses[offset] != null) {
                            toFlow.add(createContactLabel(addresses[offset]));
                        }
                    }
                }
            }

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = col;
            constraints.gridy = r; // panel's own rows
            constraints.insets = new Insets(0, 0, 0, 5);

            toLayout.add(toFlow, constraints);

            // account for all created rows
            rowIndex++;
        }

        // add the nested grid layout to the parent
        constraints = new GridBagConstraints();
        // Address panels span four columns of the outer grid, starting after the expand toggle, or
        // after the toggle and attachment button when there are attachments.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 4;
        if (MessageHeaderPanel.this.hasAttachments) {
            constraints.gridx = 2;
        } else {
            constraints.gridx = 1;
        }
        // rowIndex has already been advanced past this field's rows here. Example: a first To row
        // leaves rowIndex at 1, so the nested grid goes to outer row 1.
        constraints.gridy = rowIndex; // layout rows
        constraints.insets = new Insets(2, 0, 0, 0);

        this.add(toLayout, constraints);
    }

    /**
     * Follows the same row-splitting scheme as addToRow but reads CC recipients, with its own
     * shared ccExpanded flag and its own inset widths.
     */
    private void addCcRow(MimeMessage message) {
        final int cols = 4;
        int col = -1;
        int row = 0;

        InternetAddress[] addresses = (InternetAddress[]) MessageInfo.
                getRecipients(Message.RecipientType.CC, message);
        int count = 0;
        if (addresses != null) {
            count = addresses.length;
        }

        // Unlike To, an empty or missing Cc list adds nothing and leaves rowIndex unchanged.
        if (count < 1) {
            return;
        }

        // Use a nested GridBagLayout
        JPanel ccLayout = new JPanel();
        ccLayout.setLayout(new GridBagLayout());

        JLabel ccLabel = new JLabel("Cc:");
        ccLabel.setFont(Fonts.getBoldFont());

        BaseLabel ccExpand = null;
        if (ccExpanded) {
            ccExpand = new BaseLabel(
                    "", "fold",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "fold.gif")),
                    11);
        } else {
            ccExpand = new BaseLabel(
                    "", "expand",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "expand.gif")),
                    11);
        }
        ccExpand.addMouseListener(new MouseAdapter() {

            // Flips only the Cc flag; the whole header is rebuilt, so the To and Bcc sections are
            // laid out again with their current flags.
            public void mouseClicked(MouseEvent e) {
                ccExpanded = !ccExpanded;
                MessageHeaderPanel.this.removeAll();
                MessageHeaderPanel.this.layoutHeader();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.repaint();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.getParent().validate();
            }

            public void mouseEntered(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
            }
        });

        if (count > cols) {
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = ++col;
            constraints.gridy = row;
            constraints.insets = new Insets(0, 0, 0, 5);

            ccLayout.add(ccExpand, constraints);
        }

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = ++col;
        constraints.gridy = row;

        // insets: top, left, bottom, right
        if (count > cols) {
            constraints.insets = new Insets(0, 0, 0, 14);
        } else {
            constraints.insets = new Insets(0, 0, 0, 29);
        }

        ccLayout.add(ccLabel, constraints);

        // add contact labels in row
        col++;
        JPanel ccFlow = null;

        int offset = -1;
        // Example: 5 Cc recipients give ceil(1.25) = 2 rows when expanded, with the fifth address
        // alone on the second row.
        int rcount = new Double(Math.ceil(count / 4.0)).intValue();
        if (rcount < 1) {
            rcount = 1;
        }
        // A collapsed Cc section shows one row, which is at most the first four addresses.
        if (!ccExpanded) {
            rcount = 1;
        }
        for (int r = 0; r < rcount; r++) {
            // every row has one row panel for contact labels, four per flow
            ccFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));

            // fill row
            if (count < (cols + 1)) {
                // less than five addresses, print them all
                for (int c = 0; c < count; c++) {
                    ++offset;
                    if (addresses[offset] != null) {
                        ccFlow.add(createContactLabel(addresses[offset]));
                    }
                }
            } else {
                // row expansion logic
                // fill columns of this row with contacts
                for (int c = 0; c < cols; c++) {
                    offset = (cols * r) + c;

                    if (offset < count) {
                        if (addresses[offset] != null) {
                            ccFlow.add(createContactLabel(addresses[offset]));
                        }
                    }
                }
            }

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = col;
            constraints.gridy = r; // panel's row
            constraints.insets = new Insets(0, 0, 0, 5);

            ccLayout.add(ccFlow, constraints);

            // account for all created rows
            rowIndex++;
        }

        // add the nested grid layout to the parent
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 4;
        if (MessageHeaderPanel.this.hasAttachments) {
            constraints.gridx = 2;
        } else {
            constraints.gridx = 1;
        }
        constraints.gridy = rowIndex; // layout row
        constraints.insets = new Insets(2, 0, 0, 0);

        this.add(ccLayout, constraints);
    }

    /**
     * Same scheme for BCC recipients, driven by bccExpanded, with narrower caption insets of 7 and
     * 21.
     */
    private void addBccRow(MimeMessage message) {
        final int cols = 4;
        int col = -1;
        int row = 0;

        InternetAddress[] addresses = (InternetAddress[]) MessageInfo.
                getRecipients(Message.RecipientType.BCC, message);
        int count = 0;
        if (addresses != null) {
            count = addresses.length;
        }

        // Messages without Bcc recipients get no Bcc section and no added rows.
        if (count < 1) {
            return;
        }

        // Use a nested GridBagLayout
        JPanel bccLayout = new JPanel();
        bccLayout.setLayout(new GridBagLayout());

        JLabel bccLabel = new JLabel("Bcc:");
        bccLabel.setFont(Fonts.getBoldFont());

        BaseLabel bccExpand = null;
        if (bccExpanded) {
            bccExpand = new BaseLabel(
                    "", "fold",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "fold.gif")),
                    11);
        } else {
            bccExpand = new BaseLabel(
                    "", "expand",
                    new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "expand.gif")),
                    11);
        }
        bccExpand.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                bccExpanded = !bccExpanded;
                MessageHeaderPanel.this.removeAll();
                MessageHeaderPanel.this.layoutHeader();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.repaint();
                MessageHeaderPanel.this.validate();
                MessageHeaderPanel.this.getParent().validate();
            }

            public void mouseEntered(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
            }
        });

        if (count > cols) {
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = ++col;
            constraints.gridy = row;
            constraints.insets = new Insets(0, 0, 0, 5);

            bccLayout.add(bccExpand, constraints);
        }

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = ++col;
        constraints.gridy = row;

        // insets: top, left, bottom, right
        if (count > cols) {
            // A toggle before the caption reduces the right inset from 21 to 7.
            constraints.insets = new Insets(0, 0, 0, 7);
        } else {
            constraints.insets = new Insets(0, 0, 0, 21);
        }

        bccLayout.add(bccLabel, constraints);

        // add contact labels in row
        col++;
        JPanel bccFlow = null;

        int offset = -1;
        // Example: 9 Bcc recipients give ceil(2.25) = 3 rows, holding 4, 4 and 1 addresses.
        int rcount = new Double(Math.ceil(count / 4.0)).intValue();
        if (rcount < 1) {
            rcount = 1;
        }
        if (!bccExpanded) {
            rcount = 1;
        }
        for (int r = 0; r < rcount; r++) {
            // every row has one row panel for contact labels, four per flow
            bccFlow = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));

            // fill row
            if (count < (cols + 1)) {
                // less than five addresses, print them all
                for (int c = 0; c < count; c++) {
                    ++offset;
                    if (addresses[offset] != null) {
                        bccFlow.add(createContactLabel(addresses[offset]));
                    }
                }
            } else {
                // fill columns of this row with contacts
                for (int c = 0; c < cols; c++) {
                    offset = (cols * r) + c;

                    if (offset < count) {
                        if (addresses[offset] != null) {
                            bccFlow.add(createContactLabel(addresses[offset]));
                        }
                    }
                }
            }

            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = col;
            constraints.gridy = r; // panel's own rows
            constraints.insets = new Insets(0, 0, 0, 5);

            bccLayout.add(bccFlow, constraints);

            // account for all created rows
            rowIndex++;
        }

        // add the nested grid layout to the parent
        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 4;
        if (MessageHeaderPanel.this.hasAttachments) {
            constraints.gridx = 2;
        } else {
            constraints.gridx = 1;
        }
        constraints.gridy = rowIndex; // layout rows
        constraints.insets = new Insets(2, 0, 0, 0);

        this.add(bccLayout, constraints);
    }

    /**
     * Opens a new grid row after the address sections, so the subject always sits below the last
     * address row.
     */
    private void addSubjectRow(MimeMessage message) {
        ++rowIndex;

        String subject = MessageInfo.getSubjectText(message);

        JLabel subjectLabel = new JLabel("Subject:");
        JLabel subjectValue = new JLabel(subject);
        subjectLabel.setFont(Fonts.getBoldFont());
        subjectValue.setFont(Fonts.getLabelFont());

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        // The caption shifts right by one column when the attachment button occupies column 1.
        if (MessageHeaderPanel.this.hasAttachments) {
            constraints.gridx = 2;
        } else {
            constraints.gridx = 1;
        }
        constraints.gridy = rowIndex;
        constraints.insets = new Insets(2, 0, 0, 5);

        this.add(subjectLabel, constraints);

        constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        if (MessageHeaderPanel.this.hasAttachments) {
            constraints.gridx = 3;
        } else {
            constraints.gridx = 2;
        }
        constraints.gridy = rowIndex;
        // The subject value takes all spare horizontal space, so the date labels placed after it
        // end up at the right edge.
        constraints.weightx = 1.0;
        constraints.insets = new Insets(2, 0, 0, 5);

        this.add(subjectValue, constraints);
    }

    /**
     * Fills the popup with attachment names first and inline names second, then a separator and
     * Cancel. It also wires the attachment button to show the popup. It returns early with an
     * empty popup when both name lists are null.
     */
    private void buildAttachmentMenu(MimeMessage message) {
        // collect attachment and inlines, attachments first
        List attachmentFiles = MessageInfo.getAttachmentNames(message,
                "attachment");
        List inlineFiles = MessageInfo.getAttachmentNames(message, "inline");
        List menuList = new ArrayList();

        attachmentMenu = new JPopupMenu();
        // A non-null list sets hasAttachments even if it is empty. In that case, the separator and
        // Cancel become the only menu entries.
        if (attachmentFiles != null) {
            for (int i = 0; i < attachmentFiles.size(); i++) {
                menuList.add(new JMenuItem(String.valueOf(attachmentFiles.get(
                        i))));
            }

            hasAttachments = true;
        }
        if (inlineFiles != null) {
            for (int i = 0; i < inlineFiles.size(); i++) {
                menuList.add(new JMenuItem(String.valueOf(inlineFiles.get(i))));
            }

            hasAttachments = true;
        }

        // With no names, no mouse listener is attached, so the attachment button never opens a
        // popup.
        if (!hasAttachments) {
            return; // leave with an empty popup menu
        }

        // add separator and cancel option
        menuList.add(new JSeparator());
        menuList.add(new JMenuItem("Cancel"));

        // Menu items and the separator share one list so their order is kept. Each item gets the
        // plain font and this panel as its action listener.
        JMenuItem item = null;
        for (Object o : menuList) {
            if (o instanceof JMenuItem) {
                item = (JMenuItem)o;
                item.setFont(Fonts.getPlainFont());
                item.addActionListener(MessageHeaderPanel.this);
                attachmentMenu.add(item);
            } else if (o instanceof JSeparator) {
                attachmentMenu.add((JSeparator)o);
            }
        }

        // add the popup invoker
        attachmentButton.addMouseListener(new MouseAdapter() {

            // The popup opens at the click point relative to the button.
            public void mouseClicked(MouseEvent e) {
                attachmentMenu.show(attachmentButton, e.getX(), e.getY());
            }

            public void mouseEntered(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.HAND_CURSOR));
            }

            public void mouseExited(MouseEvent e) {
                MessageHeaderPanel.this.setCursor(Cursor.getPredefinedCursor(
                        Cursor.DEFAULT_CURSOR));
            }
        });
    }

    /**
     * Takes column 1 of the top three grid rows, anchored to the bottom with space before the
     * address columns. It is added only when buildAttachmentMenu found names.
     */
    private void addAttachmentButton() {
        if (hasAttachments) {
            constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.SOUTH;
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.gridheight = 3;
            constraints.insets = new Insets(0, 0, 4, 10);

            this.add(attachmentButton, constraints);
        }
    }

    /**
     * The action command of a JMenuItem defaults to its text, so the command here is the chosen
     * file name, or the word Cancel.
     */
    public void actionPerformed(ActionEvent ae) {
        String fileName = ae.getActionCommand();
        if ("Cancel".equals(fileName)) {
            return;
        } else {
            // The PseudoFile name combines the location name, a comma and the current account, for
            // example "Inbox, work" for location Inbox and account work.
            AttachmentController.saveAttachment(new PseudoFile(
                    locationName + ", " +
                    MainFrame.getInstance().getCurrentAccount(), fileName));
        }
    }

    /**
     * Returns null for a null address; the row builders check for null entries before calling.
     */
    private ActionLabel createContactLabel(InternetAddress address) {
        if (address == null) {
            return null;
        }

        String personal = address.getPersonal();
        String addressText = address.getAddress();
        // A missing or empty display name falls back to the bare address, which is also what the
        // contact lookup compares.
        if (personal == null || personal.length() < 1) {
            personal = addressText;
        }
        // A known contact gives an edit-contact command carrying its id. An unknown one gives
        // add-contact with a null id.
        String id = lookupContactId(personal, addressText);
        String command = "add-contact";
        if (id != null) {
            command = "edit-contact";
        }

        ActionLabel actionLabel = new ActionLabel(
                personal, addressText, command, id);
        actionLabel.setFont(Fonts.getLabelFont());

        return actionLabel;
    }

    /**
     * Builds the summary "From:" caption with the same priority-to-icon mapping as the grid
     * caption.
     */
    private void setFromLabel(Message message){
        String priority = MessageInfo.getPriority(message);

        ImageIcon icon = null;
        if ("1 (highest)".equals(priority) ||
            "2 (high)".equals(priority)) {
            icon = new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "highImportance.gif"));
        } else if ("4 (low)".equals(priority) ||
                   "5 (lowest)".equals(priority)) {
            icon = new ImageIcon(getClass().getResource(AppLauncher.ICON_PATH +
                    "lowImportance.gif"));
        }

        fromLabel = new JLabel("From:");
        fromLabel.setFont(Fonts.getBoldFont());
        fromLabel.setIcon(icon);
    }

    /**
     * Builds the summary sender label from the first From address only. It reads addresses[0]
     * directly, so at least one From address is required.
     */
    private void setFromContact(MimeMessage message) {
        InternetAddress[] addresses = (InternetAddress[]) MessageInfo.
                getFromAddresses(message);

        String personal = addresses[0].getPersonal();
        String addressText = addresses[0].getAddress();
        if (personal == null || personal.length() < 1) {
            personal = addressText;
        }
        // The command choice matches createContactLabel: edit-contact when a contact id is found,
        // add-contact otherwise.
        String id = lookupContactId(personal, addressText);
        String command = "add-contact";
        if (id != null) {
            command = "edit-contact";
        }

        fromContact = new ActionLabel(
                personal, addressText, command, id);
        fromContact.setFont(Fonts.getLabelFont());
    }

    /**
     * Fills the subject fields that layoutSummary later places.
     */
    private void setSubjectLabels(MimeMessage message){
        String subject = MessageInfo.getSubjectText(message);

        subjectLabel = new JLabel("Subject:");
        subjectValue = new JLabel(subject);
        subjectLabel.setFont(Fonts.getBoldFont());
        subjectValue.setFont(Fonts.getLabelFont());
    }

    /**
     * Formats the date text with MailUtils.formatDateNoDay before storing it in the field that
     * layoutSummary uses.
     */
    private void setDateLabels(MimeMessage message){
        String date = MessageInfo.getDateText(message);
        date = MailUtils.formatDateNoDay(date);

        dateLabel = new JLabel("Date:");
        dateValue = new JLabel(date);
        dateLabel.setFont(Fonts.getBoldFont());
        dateValue.setFont(Fonts.getLabelFont());
    }

    /**
     * Places every summary part on a single grid row, in add order, inside a fixed 250x25 size.
     */
    private void layoutSummary(){
        this.setLayout(new GridBagLayout());
        this.setMaximumSize(new Dimension(250, 25));
        this.setMinimumSize(new Dimension(250, 25));
        this.setPreferredSize(new Dimension(250, 25));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 10);

        this.add(expandButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);

        this.add(fromLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;

        this.add(fromContact, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 25, 0, 5);

        this.add(subjectLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The subject value absorbs extra width, which pushes the following date labels to the
        // right.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);

        this.add(subjectValue, gridBagConstraints);

        // add date label
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);

        this.add(dateLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);

        this.add(dateValue, gridBagConstraints);
    }

    /**
     * Finds the first contact whose display name and default email match, or whose display name
     * and one of its other emails match, comparing case-insensitively. It returns the id taken
     * from the contact's getOnline() object, not the iteration key.
     */
    public static String lookupContactId(String personal, String address) {
        // A null address never matches; a null display name is treated as empty text.
        if (address == null) {
            return null;
        } else if (personal == null) {
            personal = "";
        }

        // get list of contact IDs in the set of address books
        ContactBook addressBook = AddressBook2.getContactBook();
        Contact contact = null;
        Contact2 identity = null;
        Iterator ids = null;
        String contactId = null;

        // Contacts are checked in the order the iterator yields them, so with duplicates the first
        // match wins.
        ids = addressBook.getContactIds();
        // search default and further e-mail addresses for matches
        while (ids.hasNext()) {
            contactId = (String) ids.next();
            contact = addressBook.getContact(contactId);

            identity = contact.getIdentity();
            // A contact matches only if both the address and the display name agree. Example: the
            // same address under a different name does not match, so add-contact is offered.
            if (address.equalsIgnoreCase(identity.getDefaultEmail()) &&
                personal.equalsIgnoreCase(identity.getDisplayName())) {
                return contact.getOnline().getId();
            }

            // Each further address of the contact is then checked against the same display name.
            for (EmailAddress emailAddress : (List<EmailAddress>) identity.getEmailAddresses()) {
                if (address.equalsIgnoreCase(emailAddress.getAddress()) &&
                    personal.equalsIgnoreCase(identity.getDisplayName())) {
                    return contact.getOnline().getId();
                }
            }
        }

        // no match found
        return null;
    }
}
