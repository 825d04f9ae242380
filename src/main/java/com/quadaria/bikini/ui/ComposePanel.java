package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.action.PrintAction;
import com.quadaria.bikini.action.PrintSignatureAction;
import com.quadaria.bikini.action.SaveDraftAction;
import com.quadaria.bikini.action.SendAction;
import com.quadaria.bikini.action.WriteAction;
import com.quadaria.bikini.actions.AccountsAction;
import com.quadaria.bikini.actions.AddressBookAction;
import com.quadaria.bikini.actions.CopyAction;
import com.quadaria.bikini.actions.CutAction;
import com.quadaria.bikini.actions.PasteAction;
import com.quadaria.bikini.commands.AttachmentPane;
import com.quadaria.bikini.commands.PseudoFile;
import com.quadaria.bikini.commands.RecipientPane;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.mail.ContentPart;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.mail.ReplyType;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.mail.MessageInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleContext;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class ComposePanel extends JPanel
        implements PropertyChangeListener {

    private String[] toHeaders;
    private String[] referenceHeaders;
    private int editCount;
    private Font bodyFont;
    private GraphicsEnvironment graphicsEnvironment;


    private MailAccountInfo account;


    private String savedTo;
    private String savedCc;
    private String savedBcc;
    private String priority;


    protected static int instanceCount = 0;

    JTextField subjectField;

    private final String toLabel = "To";
    RecipientPane toField;

    private final String ccLabel = "Cc";
    RecipientPane ccField;

    private final String bccLabel = "Bcc";
    RecipientPane bccField;

    private final String attachmentLabel = "Attachment";
    AttachmentPane attachmentField;

    private JTextComponent bodyPane;

    private static String replyPrefix = "Re: ";
    private static String forwardPrefix = "Fwd: ";
    private static String quotePrefix = "> ";
    private static int wrapColumn = 78;

    private List references = null;
    private String messageId = null;


    private MimeMessage message;
    private String sender = null;
    private String sourceName = null;
    private String contentType = null;

    /**
     * Value indicates one of the following:
     * <code>ReplyType.NORMAL</code>
     * <code>ReplyType.REPLY</code>
     * <code>ReplyType.REPLY_ALL</code>
     * <code>ReplyType.FORWARD</code>
     */
    private ReplyType composeType = null;
    private BodyFormat bodyFormat = null;
    private boolean hasAttachments = false;
    private boolean sent;
    private boolean saved;
    private boolean newMessage;

    private String dateString = null;
    private EditPopupMenu popupMenu;

    public static int buttonHeight = 25;
    private int toHeight = buttonHeight;
    private int ccHeight = buttonHeight;
    private int bccHeight = 0;
    private int initialHeight = buttonHeight;
    private int attachmentHeight = 0;
    private int headerHeight = 85;

    private Hashtable actionsByName;
    private Action currentAction;

    private MainFrame settings;
    private ComposeWindow parent;

    private Thread worker;

    // undo helpers
    protected UndoableEditListener undoListener = new UndoEditListener();
    protected UndoManager undoManager = new UndoManager();
    private UndoAction undoAction = new UndoAction(this);
    private RedoAction redoAction = new RedoAction(this);

    /**
     * The list of editing actions supported by this panel
     */
    private Action[] editActions = {undoAction, redoAction};

    private JSplitPane splitPane;
    private JPanel headerPanel;
    private JPanel fieldsPanel;
    private JPanel bottomPanel;
    private JComboBox accountCombo;
    private JToggleButton highPriorityToggle;
    private JToggleButton lowPriorityToggle;
    private JLabel statusLabel;

    private JButton newButton;
    private JButton saveButton;
    private JButton sendButton;
    private JButton printButton;
    private JButton spareButton;
    private JButton spellButton;

    private JButton cutButton;
    private JButton copyButton;
    private JButton pasteButton;
    private JButton addressBookButton;
    private JButton attachButton;

    private JButton fromButton;

    JButton toButton;
    JButton ccButton;
    JButton bccButton;
    private JButton attachmentButton;


    private ComposePanel() {
        this.composeType = null;
        this.actionsByName = null;
        // get a reference to the framework settings
        this.settings = MainFrame.getInstance();
        // set the default priority to normal
        this.priority = "3 (normal)";
        // The popup menu must exist before the field and body mouse listeners are used.
        createPopupMenu();
    }

    /**
     * Creates a new instance and attaches it to the given parent.
     *
     * @param parent      the Container to which this panel is attached
     * @param message     the MimeMessage object being used to load the
     *                    associated fields
     * @param composeType a value indicating which fields of
     *                    the message should be attached to the appropriate
     *                    window fields
     */
    public ComposePanel(ComposeWindow parent, MimeMessage message, String sourceName, ReplyType composeType) {
        this();
        // The counter is shared by all instances and never goes down. It is only used to number
        // untitled windows, for example "untitled Mail3".
        instanceCount++;
        this.parent = parent;
        this.message = message;
        this.sourceName = sourceName;
        this.composeType = composeType;
        this.bodyFormat = BodyFormat.PLAIN_TEXT;
        this.hasAttachments = false;
        this.sent = false;
        this.saved = false;
        this.newMessage = false;
        this.contentType = "text/plain";
        this.sender = "Unknown";
        // Status flags are only read from the message for NORMAL compose. Replies and forwards
        // keep the defaults set above: not sent, not saved, and not a new message.
        if (composeType.equals(ReplyType.NORMAL)) {
            // this is a loaded message or re-sent
            if (null != this.message) {
                // These status headers are read before the Z-Message-Status check. A non-empty
                // result also marks the message as having attachments.
                String[] headers = MessageInfo.getStatusHeaders(message);
                if (headers != null && headers.length > 0) {
                    this.hasAttachments = true;
                    this.sent = !"not-sent".equals(headers[0]);
                }
                try {
                    this.contentType = message.getContentType();
                } catch (MessagingException e) { /* probably can ignore */ }
                this.sender = MessageInfo.getMessageId(this.message);
                try {
                    // A draft counts as saved only when the first "Z-Message-Status" value equals
                    // "saved" exactly.
                    headers = message.getHeader("Z-Message-Status");
                    if (headers != null) {
                        this.saved = headers.length > 0 && "saved".equals(headers[0]);
                    }
                } catch (MessagingException e) { /* probably can ignore */ }
            } else {
                // A NORMAL compose with no message is a blank new message. createBodyPanel uses
                // this flag to leave out the status banner.
                newMessage = true;
            }
        }
        // registers a parent listener
        this.addPropertyChangeListener(this.parent);
        // lay out the components
        this.initLayout();
        // attach the appropriate message fields
        this.populateFields();
    }


    public ComposePanel(ComposeWindow parent, MimeMessage message, ReplyType composeType) {
        this(parent, message, null, composeType);
    }


    public MimeMessage getMessage() {
        return message;
    }


    public String getPriority() {
        return priority;
    }

    /**
     * Creates the popup menu used by the text fields.
     */
    private void createPopupMenu() {
        popupMenu = new TextEditActions();
    }


    public String getTitle() {
        try {
            if (null != message) {
                String messageTitle = message.getSubject();
                if (null != messageTitle) {
                    // A message that has a subject uses it for the title. If there is no message,
                    // no subject, or a read error, the numbered default title is used.
                    return messageTitle + " - " + MainFrame.getVersionString();
                }
            }
        } catch (MessagingException e) { /* do nothing */}
        // default window title
        return defaultTitle();
    }

    /**
     * Returns the default window title.
     */
    private String defaultTitle() {
        return "untitled Mail" + instanceCount + " - " +
                MainFrame.getVersionString();
    }

    /**
     * Wraps the given text string at the given line length.
     *
     * @param text the content to be wrapped
     * @param lineWidth the wrap column
     */
    public static String wrapText(String text, int lineWidth) {

        int length = text.length();

        // if the line is already shorter than the wrap area,
        // return input as-is.
        int newlinePosition = text.indexOf("\n", 0);
        // Any text shorter than lineWidth comes back untouched, even if it holds several lines.
        // This check is also where the recursion stops. The text must not be null, since length()
        // is called on it first.
        if (length < lineWidth) {
            // done, no need to do anything
            return text;
        }

        // if the text length is longer than the line width, then we
        // need to wrap the string.
        if (length >= lineWidth) {
            String firstPass = null;
            String secondPass = null;
            StringBuffer sb = new StringBuffer(length);

            // Only the first newline matters at each level. The rest of the text is handled by the
            // recursive call on the remainder, one line per call.
            if (newlinePosition > -1) {
                // check if there's a newline in the trimmed text
                if (newlinePosition > lineWidth) {
                    // if newline is beyond margin, then find a whitespace character
                    // line width
                    int maxPos = lineWidth;
                    // The search only looks inside the first lineWidth characters, so any break it
                    // finds lands on or before the wrap column. For example, width 10 and "aaaa
                    // bbbb cccc\nx" give a break at 9, so the first line is "aaaa bbbb " and
                    // "cccc\nx" is wrapped next.
                    int breakPos = findBreakIndex(text.substring(0, maxPos), maxPos);
                    if (breakPos > -1) {
                        // if there's a breakpoint, then perform text split at
                        // that position
                        firstPass = text.substring(0, breakPos + 1);
                        // The space stays at the end of the first line, because breakPos + 1 is
                        // used for both substrings. Only the inserted newline separates the two
                        // parts.
                        secondPass = text.substring(breakPos + 1, length);

                    } else {
                        // There is no usable space in the first lineWidth characters, so the word
                        // is cut hard at the wrap column.
                        firstPass = text.substring(0, lineWidth);
                        secondPass = text.substring(lineWidth, length);
                    }
                    sb.append(firstPass).append("\n").append(wrapText(secondPass, lineWidth));

                } else if (newlinePosition <= lineWidth) {
                    // The newline falls inside the wrap column, so the text splits there. The
                    // newline itself is dropped from both parts, and a single "\n" is added back
                    // when joining.
                    firstPass = text.substring(0, newlinePosition);
                    secondPass = text.substring(newlinePosition + 1, length);
                    sb.append(firstPass).append("\n").append(wrapText(secondPass, lineWidth));
                }
            } else {
                // The text has no newline at all, so it is cut every lineWidth characters without
                // looking for spaces. For example, 25 characters at width 10 become 10, 10 and 5
                // characters.
                firstPass = text.substring(0, lineWidth);
                secondPass = text.substring(lineWidth, length);
                sb.append(firstPass).append("\n").append(wrapText(secondPass, lineWidth));
            }
            return sb.toString();
        }
        // should never reach this point
        return text;
    }

    /**
     * Given some text content, search for a space character, moving the
     * start of the search back from the given break index one step at a time.
     *
     * @param text       the content to be searched
     * @param breakIndex the index of the potential break position
     */
    protected static int findBreakIndex(String text, int breakIndex) {
        // stop searching as soon as a space is found after position zero
        int length = text.length();
        // Each pass moves the search start one step back from breakIndex. indexOf still scans
        // forward from that start, so the result is the first space at or after it. For example,
        // "hello world" with breakIndex 11 finds nothing from 11 to 6, then returns 5 when the
        // start reaches 5.
        for (int count = 0; count < length; count++) {
            int index = text.indexOf(" ", breakIndex - count);
            // Index 0 is rejected, so a space at the very start never counts as a break. If no
            // other space exists, the method returns -1.
            if (index > 0) {
                return index;
            }
        }
        // if no break found, return failure -1
        return -1;
    }

    private void loadMessageFields() {
        this.loadMessageId();
        this.loadReferences();
    }

    /**
     * Loads the messageId referenced by this compose window.
     */
    private void loadMessageId() {
        this.messageId = MessageInfo.getMessageId(message);
    }


    private void loadReferences() {
        String[] currentReferences = null;
        try {
            // An existing References header is copied and the current message id is added at the
            // end. References must then be called after loadMessageId, or a null id is added.
            currentReferences = message.getHeader("References");
            // if no references exist, create the reference array
            if (currentReferences == null) {
                // set the references to an array holding the message id
                currentReferences = new String[]{MessageInfo.getMessageId(message)};
            } else {
                // copy the existing references
                this.references = new ArrayList(currentReferences.length + 1);
                for (int i = 0; i < currentReferences.length; i++) {
                    this.references.add(currentReferences[i]);
                }
            }
            // check for null before adding message id element
            if (this.references == null) {
                this.references = new ArrayList();
            }
            // assign current message id to reference field
            this.references.add(this.messageId);
        } catch (MessagingException me) {
            // A header read error leaves references null, so getFormValues leaves slot 6 empty.
            this.references = null;
        }
    }


    protected Address[] getRecipients(Message.RecipientType type) {
        Address[] recipients = null;
        try {
            recipients = message.getRecipients(type);
        } catch (MessagingException me) {
            recipients = null;
        }
        return recipients;
    }


    protected String[] getHeader(String headerSuffix) {
        String[] headers = null;
        try {
            headers = message.getHeader(headerSuffix);
        } catch (MessagingException me) {
            headers = null;
        }
        return headers;
    }

    /**
     * Returns an array containing the all of the information associated with the
     * form represented by this dialog.
     */
    private Object[] getFormValues() {
        // The slot order is the contract with SendAction and SaveDraftAction: 0 account, 1 To, 2
        // Cc, 3 Bcc, 4 priority, 5 message id, 6 references (or null), 7 subject, 8 attachments, 9
        // body, 10 hasAttachments.
        Object[] data = new Object[11];
        // get currently selected account
        data[0] = accountCombo.getSelectedItem();
        // get to field values
        data[1] = toField.getRecipients();
        // get cc field values
        data[2] = ccField.getRecipients();
        // get bcc field values
        data[3] = bccField.getRecipients();
        // get priority value
        data[4] = priority;
        // get message id
        data[5] = messageId;
        // get reference id
        if (this.references != null) {
            data[6] = this.references;
        }
        // get subject
        data[7] = this.getSubject();
        // get the attachment files
        data[8] = this.getAttachmentFiles();
        // set the message body content for replies
        data[9] = this.getBodyText();

        // has attachments
        data[10] = new Boolean(hasAttachments);

        return data;
    }


    /**
     * Attempts to use the input message to set the value of each field
     * contained in this dialog.
     */
    protected void populateFields() {
        // statusLabel exists only when createBodyPanel added the banner. A saved message is always
        // NORMAL and not new, so the banner is present whenever this runs.
        if (saved) {
            this.statusLabel.setText(this.getStatusText(this.sent));
        }
        // if no Message has been assigned, simply return
        if (message == null) {
            return;
        }
        if (this.composeType.equals(ReplyType.REPLY)) {
            // The account is chosen by matching the original To addresses against the stored
            // accounts. Any failure leaves the combo's current choice in place.
            try {
                this.selectAccount(findAccount(getRecipients(Message.RecipientType.TO)));
            } catch (NullPointerException npe) { /* do nothing */}
            // The message id and references are read only for replies, so getFormValues sends
            // threading headers only for them.
            this.loadMessageFields();
            // populate the 'to' field with the 'from' addresses
            this.addToRecipients(MessageInfo.getFromAddresses(message));
            // set the subject field
            this.subjectField.setText(this.prependPrefix(replyPrefix, MessageInfo.getSubjectText(message)));
            this.getBodyPane().setText(this.quoteBody(quotePrefix, wrapColumn, this.readBodyText(message, this.bodyFormat)));

        } else if (this.composeType.equals(ReplyType.REPLY_ALL)) {
            try {
                this.selectAccount(findAccount(getRecipients(Message.RecipientType.TO)));
            } catch (NullPointerException npe) { /* do nothing */}
            this.loadMessageFields();
            // populate the 'to' field with the 'from' addresses
            this.addToRecipients(MessageInfo.getFromAddresses(message));
            // make sure the current 'To' list excludes the current account email

            // first, get 'To' field of the Message
            InternetAddress[] recipientList = (InternetAddress[])this.getRecipients(Message.RecipientType.TO);
            MailAccountInfo currentAccount = (MailAccountInfo)this.accountCombo.getSelectedItem();
            for (int i = 0; recipientList != null && i < recipientList.length; i++) {
                if (currentAccount == null || !recipientList[i].getAddress().equalsIgnoreCase(currentAccount.getEmail())) {
                    this.addToRecipients(new Address[]{recipientList[i]});
                }
            }


            // populate the 'cc' field with the original 'cc' addresses
            this.addCcRecipients(getRecipients(Message.RecipientType.CC));
            // set the subject field
            this.subjectField.setText(this.prependPrefix(replyPrefix, MessageInfo.getSubjectText(message)));
            this.getBodyPane().setText(this.quoteBody(quotePrefix, wrapColumn, this.readBodyText(message, this.bodyFormat)));

        } else if (this.composeType.equals(ReplyType.FORWARD)) {
            // Forward keeps no recipients and loads no references. The subject prefix and the
            // quoted body are set, and the original's attachments are offered for inclusion.
            try {
                this.selectAccount(findAccount(getRecipients(Message.RecipientType.TO)));
            } catch (NullPointerException npe) { /* do nothing */}
            // set the subject field
            this.subjectField.setText(this.prependPrefix(forwardPrefix, MessageInfo.getSubjectText(message)));
            this.getBodyPane().setText(this.quoteBody(quotePrefix, wrapColumn, this.readBodyText(message, this.bodyFormat)));
            this.startAttachmentLoad();
        } else if (this.composeType.equals(ReplyType.NORMAL)) {
            try {
                // A reopened draft or sent message picks its account from the From address instead
                // of the To address.
                this.accountCombo.setSelectedItem(findAccount(MessageInfo.getFromAddresses(message)));
            } catch (NullPointerException npe) { /* do nothing */}
            // populate the recipient fields
            this.addToRecipients(getRecipients(Message.RecipientType.TO));
            this.addCcRecipients(getRecipients(Message.RecipientType.CC));
            this.addBccRecipients(getRecipients(Message.RecipientType.BCC));
            // set the subject field
            this.subjectField.setText(MessageInfo.getSubjectText(message));
            // The priority header is copied so the toggles show the stored value.
            this.setPriority(MessageInfo.getPriority((Message)message));
            this.getBodyPane().setText(this.readBodyText(message, this.bodyFormat));
        }
        // The caret goes to the start so the top of any quoted or loaded body is visible.
        this.getBodyPane().setCaretPosition(0);
    }

    /**
     * Processes the input message to detect the names of each attachment
     * file associated with the Message.
     * <p/>
     * The loading itself is done by a helper thread.
     */
    protected void startAttachmentLoad() {
        // check for attachment-type disposition headers
        List attachments = MessageInfo.getAttachmentNames(message, "attachment");
        // check for inline-type disposition headers
        List inline = MessageInfo.getAttachmentNames(message, "inline");
        // no attachments
        if (attachments == null && inline == null) {
            return;
        }

        int initialCapacity = 0;
        if (attachments != null) {
            initialCapacity = attachments.size();
        }
        if (inline != null) {
            initialCapacity = initialCapacity + inline.size();
        }
        // Attachment names come first and inline names follow, and the flags array is indexed in
        // the same order. For example, 2 attachments and 1 inline give flags at 0, 1 and 2.
        List files = new ArrayList(initialCapacity);
        // flags passed along with each file
        boolean[] converts = new boolean[initialCapacity];

        int offset = 0;
        if (attachments != null) {
            for (int i = 0, sz = attachments.size(); i < sz; i++) {
                files.add(attachments.get(i));
                converts[i] = true;
            }
            offset = attachments.size();
        }

        // handle inline disposition-handled files
        if (inline != null) {
            for (int i = 0, sz = inline.size(); i < sz; i++) {
                files.add(inline.get(i));
                converts[offset++] = true;
            }
        }
        // spawn a loader thread that will take care of performing the copy
        IncludeAttachmentsFrame includer = new IncludeAttachmentsFrame(this);
        includer.addAttachments(files, converts);
        // The copy runs on its own thread so this method returns right away.
        Thread t = new Thread(includer);
        t.start();
    }


    /**
     * Attaches the original message's attachment of this name, copied to a file of the same name
     * in the temporary directory.
     */
    public void setStatusText(String statusText) {
        try {
            InputStream in = MessageInfo.getAttachmentStream(message, statusText);
            File file = new File(System.getProperty("java.io.tmpdir"), MailUtils.sanitizeFileName(statusText));
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            for (int count = in.read(buffer); count > -1; count = in.read(buffer)) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            this.addAttachments(new PseudoFile[] {new PseudoFile(file)});
        } catch (IOException e) {
        } catch (MessagingException e) {
        }
    }


    protected String prependPrefix(String referencePrefix, String input) {
        // The prefix check ignores case, so "RE: x" stays as it is for the "Re: " prefix. A null
        // subject gives just the prefix, for example "Re: ".
        if (null != input) {
            String lcInput = input.toLowerCase();
            if (!lcInput.startsWith(referencePrefix.toLowerCase())) {
                return referencePrefix + input;
            } else {
                return input; // unchanged
            }
        } else {
            return referencePrefix;
        }
    }

    /**
     * Constructs the internal text used as the header for a reply style
     * message.
     */
    protected String buildQuoteHeader() {
        StringBuffer sb = new StringBuffer(257);
        // These casts require the message to return InternetAddress arrays. A different Address
        // array type fails here with ClassCastException.
        InternetAddress[] toRecipients = (InternetAddress[])getRecipients(Message.RecipientType.TO);
        InternetAddress[] ccRecipients = (InternetAddress[])getRecipients(Message.RecipientType.CC);

        String toHeader = null;
        String ccHeader = null;


        try {
            // A missing To or Cc list makes InternetAddress.toString fail on null, which is caught
            // and turned into an empty header value. Tabs become four spaces so folded address
            // lists line up in plain text.
            toHeader = InternetAddress.toString(getRecipients(Message.RecipientType.TO)).replaceAll("\t", "    ");
        } catch (NullPointerException e) {
            toHeader = "";
        }
        try {
            ccHeader = InternetAddress.toString(getRecipients(Message.RecipientType.CC)).replaceAll("\t", "    ");
        } catch (NullPointerException e) {
            ccHeader = "";
        }
        sb.append("\n\n----- Original Message -----\n")
                .append("From: ").append(MessageInfo.getFromAddress(message)).append("\n")
                .append("To: ").append(toHeader).append("\n");
        // check if Cc field exists
        if (ccRecipients != null && ccRecipients.length > 0) {
            sb.append("Cc: ").append(ccHeader).append("\n");
        }
        sb.append("Date: ").append(MessageInfo.getDateText(message)).append("\n");
        sb.append("Subject: ").append(MessageInfo.getSubjectText(message)).append("\n\n");
        // return the resulting heading text
        return sb.toString();
    }

    /**
     * Given some input text, wrap and quote the content.  The first pass will be
     * to wrap the input at the given wrapWidth.  Once the wrapped content is
     * generated, then add the quote character specified by the quotePrefix parameter
     * to the beginning of each content line.
     *
     * @param input the content to be processed
     * @param wrapWidth the character wrap column
     */
    protected String quoteBody(String quotePrefix, int wrapWidth, String input) {
        String buildHeader = null;
        // The header block of the original message always comes first. A null body gives back just
        // that header.
        buildHeader = this.buildQuoteHeader();

        // attempt to quote the original message given the text
        if (null != input) {
            // first pass instruction: wrap the body text
            input = wrapText(input, wrapWidth);
            int position;
            boolean processMore;

            if ((input.indexOf("\n")) > -1) {
                processMore = true;
            } else {
                processMore = false;
            }
            String line = "";
            // Lines are taken off the front of input at each "\n" and added to the result with the
            // quote prefix in front.
            while (processMore) {
                // process each line at a time and prepend the quote prefix string
                position = input.indexOf("\n");
                line = input.substring(0, position);
                input = input.substring(position + 1, input.length());
                // add current line to string buffer
                buildHeader = buildHeader + quotePrefix + line + "\n";
                if ((input.indexOf("\n")) > -1) {
                    processMore = true;
                } else {
                    processMore = false;
                }
            }
            // the last line, when no line end follows it
            if (input.length() > 0) {
                buildHeader = buildHeader + quotePrefix + input + "\n";
            }
            return buildHeader;
        } else {
            return buildHeader;
        }
    }


    /**
     * Given an input message object, reads the MIME contents of the
     * body part and converts the body text to the type specified.
     */
    public static String readBodyText(MimeMessage message, BodyFormat conversion) {
        // JEditorPane.read parses the stream by its content type, and getText then returns the
        // content in that form. Any failure, including a missing part, returns null. Callers must
        // handle null.
        JEditorPane tempPane = new JEditorPane();
        if (BodyFormat.HTML.equals(conversion)) {
            try {
                ContentPart body = MessageUtil.parseBody(message, BodyFormat.HTML);
                tempPane.read(new InputStreamReader(body.getInputStream()), body.getContentType());
                return tempPane.getText();
            } catch (IOException ioe) {
                return null;
            } catch (MessagingException me) {
                return null;
            } catch (NullPointerException npe) {
            /* probably can ignore */
                return null;
            }
        } else if (BodyFormat.PLAIN_TEXT.equals(conversion)) {
            try {
                ContentPart body = MessageUtil.parseBody(message, BodyFormat.PLAIN_TEXT);
                tempPane.read(new InputStreamReader(body.getInputStream()), body.getContentType());
                return tempPane.getText();
            } catch (IOException ioe) {
                return null;
            } catch (MessagingException me) {
                return null;
            } catch (NullPointerException npe) {
            /* probably can ignore */
                return null;
            }
        }
        // A format other than HTML or plain text also yields null.
        return null;
    }


    private MailAccountInfo findAccount(Address[] recipients) {
        // An empty or null address list, or a database error, gives null. Callers pass that
        // straight to setSelectedItem.
        if (recipients == null || recipients.length < 1) {
            return null;
        }
        // This cast requires an InternetAddress array. Other Address array types throw
        // ClassCastException.
        InternetAddress[] addresses = (InternetAddress[])recipients;
        MailAccountInfo account = null;
        try {
            account = AccountTable.getAccountByEmail(addresses);
        } catch (SQLException sqle) { /* do nothing */}
        return account;
    }


    private void selectAccount(MailAccountInfo found) {
        if (found != null) {
            this.accountCombo.setSelectedItem(found);
        }
    }


    public Object getOwner() {
        return this.parent;
    }


    /**
     * Returns the requested Action, if the action is known to this panel.
     * Returns <code>null</code> otherwise.
     *
     * @param actionName the name of the requested Action
     */
    public Action getAction(String actionName) {
        // return null if no actionName param specified
        if (actionName == null) {
            return null;
        }
        // test if the action map already contains the action
        Action action = (Action)this.actionsByName.get(actionName);
        // Names registered in initActions win first. The cut, copy, paste and select-all entries
        // are keyed by their renamed labels, such as "Cut", not by the DefaultEditorKit names.
        if (action != null) {
            return action;
        }

        // if the parameter name is not found, check for an undo/redo
        // match and return the appropriate field.  Otherwise, a null
        // will be returned to signify that the action could not be found.
        if (actionName.toLowerCase().indexOf("undo") > -1) {
            return undoAction;
        } else if (actionName.toLowerCase().indexOf("redo") > -1) {
            return redoAction;
        }
        return null;
    }


    /**
     * Returns the actions supported by the body text component.
     */
    private Action[] getBodyActions() {
        return this.getBodyPane().getActions();
    }


    /**
     * Builds the table associating the known text edit actions and the
     * custom actions with their key strings.
     */
    private void initActions() {
        // The editor actions come from the body pane, so createBodyPane must already have run.
        this.actionsByName = new Hashtable();
        Action[] actions = this.getBodyActions();
        int sz = actions.length;
        String nameValue = null;
        for (int i = 0; i < sz; i++) {
            this.currentAction = actions[i];
            // Every action from the text component must have a String NAME. A null name would fail
            // on equals.
            nameValue = (String)this.currentAction.getValue(Action.NAME);
            if (nameValue.equals(DefaultEditorKit.cutAction)) {
                this.currentAction.putValue(Action.SMALL_ICON, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "Cut2.gif")));
                this.currentAction.putValue(CutAction.LARGE_ICON_KEY, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "Cut.gif")));
                this.currentAction.putValue(CutAction.LARGE_GRAY_ICON_KEY, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "gray_Cut.gif")));
                this.currentAction.putValue(Action.NAME, "Cut");
            } else if (nameValue.equals(DefaultEditorKit.copyAction)) {
                this.currentAction.putValue(Action.SMALL_ICON, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "Copy2.gif")));
                this.currentAction.putValue(CopyAction.bigIconKey, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "Copy.gif")));
                this.currentAction.putValue(CopyAction.bigGrayIconKey, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "gray_Copy.gif")));
                this.currentAction.putValue(Action.NAME, "Copy");
            } else if (nameValue.equals(DefaultEditorKit.pasteAction)) {
                this.currentAction.putValue(Action.SMALL_ICON, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "Paste2.gif")));
                this.currentAction.putValue(PasteAction.bigIconKey, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "Paste.gif")));
                this.currentAction.putValue(PasteAction.bigGrayIconKey, new ImageIcon(
                        this.getClass().getResource(AppLauncher.ICON_PATH + "gray_Paste.gif")));
                this.currentAction.putValue(Action.NAME, "Paste");
            } else if (nameValue.equals(DefaultEditorKit.selectAllAction)) {
                this.currentAction.putValue(Action.NAME, "Select All");
            }
            // register the action with its action name value
            this.actionsByName.put(this.currentAction.getValue(Action.NAME), this.currentAction);
        }
        // Create custom editor actions
        this.currentAction = new WriteAction();
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("newMessageAction", this.currentAction);
        this.currentAction = new AddressBookAction();
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("addressBookAction", this.currentAction);
        this.currentAction = new AccountsAction();
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("accountsFrameAction", this.currentAction);
        this.currentAction = new SendAction();
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("sendAction", this.currentAction);
        this.currentAction = new SaveDraftAction(this);
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("saveAction", this.currentAction);
        this.currentAction = new PrintAction();
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("printAction", this.currentAction);
        this.currentAction = new PrintSignatureAction();
        this.currentAction.addPropertyChangeListener(this);
        this.actionsByName.put("signatureAction", this.currentAction);
    }


    private void initAccountCombo() {
        accountCombo = new JComboBox();
        accountCombo.setFont(Fonts.getLabelFont());
        accountCombo.setMaximumSize(new Dimension(Short.MAX_VALUE, 18));
        accountCombo.setMinimumSize(new Dimension(200, 18));
        accountCombo.setPreferredSize(new Dimension(200, 18));
        // retrieve all configured accounts
        List accounts = AccountManagerFrame.getAccounts();
        Vector items = new Vector();
        MailAccountInfo selectedAccount = null;
        for (Iterator it = accounts.iterator(); it.hasNext();) {
            MailAccountInfo info = (MailAccountInfo)it.next();
            // The account whose name matches the current account in the settings is chosen. No
            // match leaves the selection null.
            if (info.getAccountName().equals(this.settings.getCurrentAccount())) {
                selectedAccount = info;
            }
            items.add(info);
        }
        accountCombo.setModel(new DefaultComboBoxModel(items));
        // The listener is added before setSelectedItem, so the starting selection also updates the
        // account field.
        accountCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAccountChanged(e);
            }
        });
        accountCombo.setSelectedItem(selectedAccount);
    }


    /**
     * Creates the header panel containing the tool bar.
     */
    private JPanel createTopPanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        // assign the maximum size
        topPanel.setMaximumSize(new Dimension(700, 85));
        topPanel.setMinimumSize(new Dimension(700, 85));
        topPanel.setPreferredSize(new Dimension(700, 85));
        GridBagConstraints gridBagConstraints;

        // add the main tool bar
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        topPanel.add(this.createMainToolBar(), gridBagConstraints);
        // add the priority tool bar
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        topPanel.add(this.createPriorityToolBar(), gridBagConstraints);

        return topPanel;
    }


    /**
     * Prints the contents of this dialog.
     */
    public void printMessage() {
        PrintAction printActor = new PrintAction();
        printActor.print(this.message,
                this.bodyFormat);
    }


    /**
     * Displays the bottom panel
     */
    public void showBottomPanel() {
        // check if the button panel has already been added
        if (this.bottomPanel != null) {
            return ;
        }
        // create the button panel
        createBottomPanel();
        // add the panel to the bottom of the main panel
        add(this.bottomPanel, BorderLayout.SOUTH);
        validate();
    }


    /**
     * Creates the bottom panel shown at the bottom of the main frame.
     */
    private void createBottomPanel() {
        this.bottomPanel = new JPanel();
    }


    /**
     * Returns the main tool bar holding the new message, address book,
     * send, save and print buttons.
     */
    private JToolBar createMainToolBar() {
        int buttonWidth = 49;
        int buttonHeight = 64;
        Dimension buttonSize = new Dimension(buttonWidth, buttonHeight);
        Action action;

        // Message tool bar
        JToolBar messageBar = new JToolBar();
        messageBar.setFloatable(false);
        messageBar.setRollover(true);
        messageBar.setMaximumSize(new Dimension(700, 64));
        messageBar.setMinimumSize(new Dimension(700, 64));
        messageBar.setPreferredSize(new Dimension(700, 64));

        // create the new message button
        this.newButton = new JButton();
        action = this.getAction("newMessageAction");
        this.newButton.setAction(action);
        this.newButton.setFont(Fonts.getLabelFont());
        // add the icon contents
        this.newButton.setIcon((ImageIcon)action.getValue(WriteAction.BIG_ICON_KEY));
        this.newButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.newButton.setIconTextGap(0);
        this.newButton.setMargin(new Insets(2, 4, 2, 4));
        this.newButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.newButton.setOpaque(false);

        MainFrame.sizeComponent(this.newButton, buttonSize);
        messageBar.add(this.newButton);

        // create the address book button
        this.addressBookButton = new JButton();
        action = this.getAction("addressBookAction");
        this.addressBookButton.setAction(action);
        this.addressBookButton.setFont(Fonts.getLabelFont());
        // add the icon contents
        this.addressBookButton.setIcon((ImageIcon)action.getValue(AddressBookAction.bigIconKey));
        this.addressBookButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.addressBookButton.setIconTextGap(0);
        this.addressBookButton.setMargin(new Insets(2, 4, 2, 4));
        this.addressBookButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.addressBookButton.setOpaque(false);

        MainFrame.sizeComponent(this.addressBookButton, new Dimension(100, buttonHeight));
        messageBar.add(this.addressBookButton);

        // add a spacer
        JComponent buttonPanel = MainFrame
                .sizeComponent(new JPanel(), new Dimension(15, buttonHeight));
        buttonPanel.setOpaque(false);
        messageBar.add(buttonPanel);


        // create the send button
        this.sendButton = new JButton();
        // Send, save and print take their icon and text from the action, but their clicks go to
        // this panel's own handlers, not to the action.
        action = this.getAction("sendAction");
        this.sendButton.setFont(Fonts.getLabelFont());
        // add the icon contents
        this.sendButton.setIcon((ImageIcon)action.getValue(SendAction.bigIconKey));
        this.sendButton.setText((String)action.getValue(Action.SHORT_DESCRIPTION));
        this.sendButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.sendButton.setIconTextGap(0);
        this.sendButton.setMargin(new Insets(2, 4, 2, 4));
        this.sendButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.sendButton.setOpaque(false);
        this.sendButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sendInBackground();
            }
        });

        MainFrame.sizeComponent(this.sendButton, buttonSize);
        messageBar.add(this.sendButton);

        // create the save button
        this.saveButton = new JButton();
        action = this.getAction("saveAction");
        this.saveButton.setFont(Fonts.getLabelFont());
        // add the icon contents
        this.saveButton.setIcon((ImageIcon)action.getValue(SaveDraftAction.bigIconKey));
        this.saveButton.setText((String)action.getValue(Action.SHORT_DESCRIPTION));
        this.saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.saveButton.setIconTextGap(0);
        this.saveButton.setMargin(new Insets(2, 4, 2, 4));
        this.saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.saveButton.setOpaque(false);
        this.saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveInBackground();
            }
        });
        MainFrame.sizeComponent(this.saveButton, new Dimension(75, buttonHeight));
        messageBar.add(this.saveButton);


        // create the print button
        this.printButton = new JButton();
        action = this.getAction("printAction");
        this.printButton.setFont(Fonts.getLabelFont());
        // add the icon contents
        this.printButton.setIcon((ImageIcon)action.getValue(PrintAction.BIG_ICON_KEY));
        this.printButton.setText((String)action.getValue(Action.SHORT_DESCRIPTION));
        this.printButton.setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
        this.printButton.setHorizontalTextPosition(SwingConstants.CENTER);
        this.printButton.setIconTextGap(0);
        this.printButton.setMargin(new Insets(2, 4, 2, 4));
        this.printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        this.printButton.setOpaque(false);
        this.printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                printMessage();
            }
        });

        MainFrame.sizeComponent(this.printButton, buttonSize);
        messageBar.add(this.printButton);


        buttonPanel = MainFrame
                .sizeComponent(new JPanel(), new Dimension(15, buttonHeight));
        buttonPanel.setOpaque(false);
        messageBar.add(buttonPanel);

        return messageBar;
    }


    /**
     * Returns the tool bar holding the priority toggles and the
     * attach button.
     */
    private JToolBar createPriorityToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setMaximumSize(new Dimension(700, 25));
        toolBar.setMinimumSize(new Dimension(700, 25));
        toolBar.setPreferredSize(new Dimension(700, 25));

        // create the high priority toggle
        this.highPriorityToggle = new JToggleButton(
                new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "highImportance.gif")));
        this.highPriorityToggle.setToolTipText("High Priority");
        this.highPriorityToggle.setMaximumSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.highPriorityToggle.setMinimumSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.highPriorityToggle.setPreferredSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.highPriorityToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleHighPriority(e);
            }
        });

        toolBar.add(this.highPriorityToggle);

        // create the low priority toggle
        this.lowPriorityToggle = new JToggleButton(
                new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "lowImportance.gif")));
        this.lowPriorityToggle.setToolTipText("Low Priority");
        this.lowPriorityToggle.setMaximumSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.lowPriorityToggle.setMinimumSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.lowPriorityToggle.setPreferredSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.lowPriorityToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleLowPriority(e);
            }
        });

        toolBar.add(this.lowPriorityToggle);

        // create the attach button
        this.attachButton = new JButton(new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "paperclip.gif")));
        this.attachButton.setText("");
        this.attachButton.setToolTipText("Attach Files...");
        this.attachButton.setMaximumSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.attachButton.setMinimumSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.attachButton.setPreferredSize(new Dimension(this.buttonHeight, this.buttonHeight));
        this.attachButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseAttachments(e);
            }
        });

        toolBar.add(this.attachButton);

        return toolBar;
    }

    /**
     * Creates the panel containing the form fields of the window.
     * This panel includes all of the recipient address fields.
     */
    private JPanel createHeaderPanel() {
        // create the main message panel
        this.headerPanel = new JPanel();
        this.fieldsPanel = new JPanel();

        Action action;
        GridBagConstraints headerConstraints;

        // button to open the accounts frame
        action = this.getAction("accountsFrameAction");
        this.fromButton = new JButton(action);
        this.fromButton.setIcon((ImageIcon)action.getValue(Action.SMALL_ICON));
        this.fromButton.setText("From...");
        this.fromButton.setIconTextGap(4);
        this.fromButton.setFont(Fonts.getLabelFont());

        this.initAccountCombo();

        // open the 'To' address chooser
        this.toButton = new JButton("To...");
        this.toButton.setFont(Fonts.getLabelFont());
        this.toButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openToChooser(e);
            }
        });

        this.toField = new RecipientPane(this.toLabel);
        this.toField.addPropertyChangeListener(this);
        this.toField.setFont(Fonts.getMonoFont());
        this.toField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.toHeight));
        this.toField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.toHeight));
        this.toField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.toHeight));
        this.toField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // The key is consumed so the pane does not insert a tab, and focus moves the way
                // the header order runs.
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    e.consume();
                    // Back-tab is detected only when Shift alone is held. Shift plus another
                    // modifier is treated as a forward tab.
                    if ("shift".equalsIgnoreCase(KeyEvent.getKeyModifiersText(e.getModifiers()))) {
                        toButton.grabFocus();
                    } else {
                        ccButton.grabFocus();
                    }
                }
            }
        });
        this.toField.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showFieldPopup(e, toField);
            }
        });


        // open the 'Cc' address chooser
        this.ccButton = new JButton("Cc...");
        this.ccButton.setFont(Fonts.getLabelFont());
        this.ccButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openCcBccChooser(e);
            }
        });

        this.ccField = new RecipientPane(this.ccLabel);
        this.ccField.addPropertyChangeListener(this);
        this.ccField.setFont(Fonts.getMonoFont());
        this.ccField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.ccHeight));
        this.ccField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.ccHeight));
        this.ccField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.ccHeight));
        this.ccField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    e.consume();
                    if ("shift".equalsIgnoreCase(KeyEvent.getKeyModifiersText(e.getModifiers()))) {
                        ccButton.grabFocus();
                    } else if (bccField.getHeight() > 0) {
                        bccButton.grabFocus();
                    } else {
                        subjectField.grabFocus();
                    }
                }
            }
        });
        this.ccField.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showFieldPopup(e, ccField);
            }
        });

        // open the 'Bcc' address chooser
        this.bccButton = new JButton("Bcc...");
        this.bccButton.setFont(Fonts.getLabelFont());
        this.bccButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openCcBccChooser(e);
            }
        });
        this.bccField = new RecipientPane(this.bccLabel);
        this.bccField.addPropertyChangeListener(this);
        this.bccField.setFont(Fonts.getMonoFont());
        this.bccField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
        this.bccField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
        this.bccField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
        this.bccField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                    e.consume();
                    if ("shift".equalsIgnoreCase(KeyEvent.getKeyModifiersText(e.getModifiers()))) {
                        bccButton.grabFocus();
                    } else {
                        subjectField.grabFocus();
                    }
                }
            }
        });
        this.bccField.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showFieldPopup(e, bccField);
            }
        });

        // button to attach files
        this.attachmentButton = new JButton(
                new ImageIcon(this.getClass().getResource(AppLauncher.ICON_PATH + "paperclip.gif")));
        this.attachmentButton.setIconTextGap(4);
        this.attachmentButton.setText("...");
        this.attachmentButton.setToolTipText("Attach Files...");
        this.attachmentButton.setFont(Fonts.getLabelFont());
        this.attachmentButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseAttachments(e);
            }
        });

        this.attachmentField = new AttachmentPane(this.attachmentLabel);
        this.attachmentField.addPropertyChangeListener(this);
        this.attachmentField.setFont(Fonts.getMonoFont());
        this.attachmentField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
        this.attachmentField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
        this.attachmentField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
        this.attachmentField.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showFieldPopup(e, attachmentField);
            }
        });

        JLabel subjectLabel = new JLabel("Subject: ");
        this.subjectField = new JTextField();

        this.headerPanel.setLayout(new GridBagLayout());
        this.headerPanel.setMaximumSize(new Dimension(Short.MAX_VALUE, this.headerHeight));
        this.headerPanel.setMinimumSize(new Dimension(Short.MAX_VALUE, this.headerHeight));
        this.headerPanel.setPreferredSize(new Dimension(Short.MAX_VALUE, this.headerHeight));

        this.fieldsPanel.setLayout(new GridBagLayout());
        this.fieldsPanel.setMinimumSize(new Dimension(Short.MAX_VALUE, 5));
        this.fieldsPanel.setPreferredSize(new Dimension(Short.MAX_VALUE, 5));
        this.fieldsPanel.setOpaque(false);

        // add the account combo component
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 1;
        headerConstraints.gridy = 0;
        headerConstraints.fill = GridBagConstraints.BOTH;
        headerConstraints.anchor = GridBagConstraints.WEST;
        headerConstraints.weightx = 1.0;
        this.fieldsPanel.add(this.accountCombo, headerConstraints);

        this.subjectField.setFont(Fonts.getMonoFont());
        subjectLabel.setFont(Fonts.getLabelFont());

        /**
         * Sets the minimum and preferred sizes of the email subject field
         * text component.
         */
        this.subjectField.setMinimumSize(new Dimension(200, this.buttonHeight));
        this.subjectField.setPreferredSize(new Dimension(200, this.buttonHeight));
        this.subjectField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                updateTitleFromSubject(e);
            }
        });
        this.subjectField.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showFieldPopup(e, subjectField);
            }
        });

        // add the buttons
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 0;
        headerConstraints.gridy = 0;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.anchor = GridBagConstraints.EAST;
        headerConstraints.insets = new Insets(0, 0, 0, 5);
        this.fieldsPanel.add(this.fromButton, headerConstraints);
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 0;
        headerConstraints.gridy = 1;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets = new Insets(5, 0, 0, 5);
        headerConstraints.anchor = GridBagConstraints.NORTHEAST;
        this.fieldsPanel.add(this.toButton, headerConstraints);
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 0;
        headerConstraints.gridy = 2;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets = new Insets(5, 0, 0, 5);
        headerConstraints.anchor = GridBagConstraints.NORTHEAST;
        this.fieldsPanel.add(this.ccButton, headerConstraints);
        // add the subject label
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 0;
        headerConstraints.gridy = 5;
        headerConstraints.anchor = GridBagConstraints.EAST;
        headerConstraints.insets = new Insets(5, 0, 0, 5);
        this.fieldsPanel.add(subjectLabel, headerConstraints);

        this.toField.setBorder(new EtchedBorder());

        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 1;
        headerConstraints.gridy = 1;
        headerConstraints.weighty = 1.0;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets = new Insets(5, 0, 0, 0);
        this.fieldsPanel.add(this.toField, headerConstraints);

        this.ccField.setBorder(new EtchedBorder());

        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 1;
        headerConstraints.gridy = 2;
        headerConstraints.weighty = 1.0;
        headerConstraints.fill = GridBagConstraints.HORIZONTAL;
        headerConstraints.insets = new Insets(5, 0, 0, 0);
        this.fieldsPanel.add(this.ccField, headerConstraints);

        // add the subject field
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 1;
        headerConstraints.gridy = 5;
        headerConstraints.weighty = 1.0;
        headerConstraints.fill = GridBagConstraints.BOTH;
        headerConstraints.anchor = GridBagConstraints.WEST;
        headerConstraints.insets = new Insets(5, 0, 0, 0);
        this.fieldsPanel.add(this.subjectField, headerConstraints);
        // add the fields panel
        headerConstraints = new GridBagConstraints();
        headerConstraints.gridx = 0;
        headerConstraints.gridy = 0;
        headerConstraints.fill = GridBagConstraints.BOTH;
        headerConstraints.weightx = 1.0;
        headerConstraints.weighty = 1.0;
        headerConstraints.insets = new Insets(5, 5, 5, 5);
        this.headerPanel.add(this.fieldsPanel, headerConstraints);

        return this.headerPanel;

    }

    private String getStatusText(boolean sent) {
        if (sent) {
            return "This e-mail has been sent";
        } else {
            return "This e-mail has not been sent";
        }
    }

    private JPanel createSentBanner() {
        // The banner text follows the sent flag when it is built. populateFields later replaces it
        // for saved drafts.
        String statusMessage = this.getStatusText(this.sent);
        this.statusLabel = new JLabel(statusMessage);
        JPanel banner = new JPanel();
        banner.setLayout(new GridBagLayout());
        GridBagConstraints constraints;

        this.statusLabel.setFont(Fonts.getHeadingFont());
        this.statusLabel.setForeground(new Color(100, 100, 100));

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(0, 5, 0, 0);
        constraints.anchor = GridBagConstraints.WEST;


        banner.add(this.statusLabel, constraints);
        banner.setBackground(new Color(255, 251, 204));
        banner.setBorder(new EtchedBorder());
        return banner;
    }

    /**
     * Creates the panel holding the message body.
     */
    private JPanel createBodyPanel() {
        // create the main message body panel
        JPanel bodyPanel = new JPanel();
        GridBagConstraints bodyConstraints;
        bodyPanel.setLayout(new GridBagLayout());

        // if this is a saved draft or unsent message, mark it as such
        if (ReplyType.NORMAL.equals(this.composeType) && !this.newMessage) {
            if (this.saved || !this.sent) {
                bodyConstraints = new GridBagConstraints();
                bodyConstraints.fill = GridBagConstraints.BOTH;
                bodyConstraints.gridx = 0;
                bodyConstraints.gridy = 0;
                bodyConstraints.weightx = 1.0;
                bodyConstraints.insets = new Insets(5, 5, 0, 5);
                bodyConstraints.anchor = GridBagConstraints.CENTER;
                bodyPanel.add(this.createSentBanner(), bodyConstraints);
            }
        }

        JScrollPane scrollPane = new JScrollPane();
        // associate the text pane with the scrollable view port
        scrollPane.setViewportView(this.getBodyPane());
        // always show the vertical scroll bar
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        bodyConstraints = new GridBagConstraints();
        bodyConstraints.fill = GridBagConstraints.BOTH;
        bodyConstraints.gridx = 0;
        bodyConstraints.gridy = 1;
        bodyConstraints.weightx = 1.0;
        bodyConstraints.weighty = 1.0;
        bodyConstraints.insets = new Insets(5, 5, 5, 5);
        bodyConstraints.anchor = GridBagConstraints.CENTER;
        bodyPanel.add(scrollPane, bodyConstraints);

        return bodyPanel;
    }

    /**
     * Invokes the send action to deliver the composed message
     */
    void sendInBackground() {
        new Thread(new Runnable() {
            public void run() {
                // The form is read and the action run on a new thread, not on the event thread.
                final Object[] data = getFormValues();
                // initialize the send action to attempt a message delivery
                final SendAction sendActor = (SendAction)getAction("sendAction");
                sendActor.sendMessage(null, sourceName, data);
                // fire a message to close the window
                fireDispose();
            }
        }).start();
    }

    /**
     * Invokes the save draft action to save the current message.
     */
    void saveInBackground() {
        new Thread(new Runnable() {
            public void run() {
                final Object[] data = getFormValues();
                // save the message as a draft
                final SaveDraftAction saveActor = (SaveDraftAction)getAction("saveAction");
                saveActor.saveDraft(null, data);
                // fire a message to close the window
                fireDispose();
            }
        }).start();
    }

    /**
     * Returns the list of files to attach to the message.
     */
    private List getAttachmentFiles() {
        if (this.attachmentField == null) {
            return null;
        }
        return this.attachmentField.getAttachments();
    }


    private void handleNoop(ActionEvent ae) {

    }

    /**
     * Fires any time that the account combo box selection is changed.
     * <p/>
     * Sets the transient field tracking the currently selected
     * account (value pulled from the account combo box).
     */
    private void onAccountChanged(ActionEvent ae) {
        if (this.accountCombo != null) {
            this.account = (MailAccountInfo)this.accountCombo.getSelectedItem();
        }
    }


    /**
     * Updates the value used within this class to add the date header to the
     * outgoing message.
     */
    private void updateDateHeader() {
        // create a date formatter to generate the RFC-822 date field text
        SimpleDateFormat dateFmt = new SimpleDateFormat("EEE, d MMM yyyy HH:mm Z (z)");
        Date date = new Date();
        this.dateString = dateFmt.format(date);
    }


    /**
     * Methods to perform when the deliver thread completes
     */
    public void fireDispose() {
        // attempt to close the frame
        this.firePropertyChange("dispose", null, null);
    }

    /**
     * Assembles the panel by laying out all composite components.
     */
    private void initLayout() {
        // initialize the start date for the RFC message
        this.updateDateHeader();
        // initialize the body pane
        this.bodyPane = this.createBodyPane();
        // initialize the known editor actions
        this.initActions();
        // bind the keyboard short cuts for editor actions
        this.bindKeyboardShortcuts();

        // set the border layout of the main frame
        this.setLayout(new BorderLayout());
        this.setMinimumSize(new Dimension(500, 600));
        this.setPreferredSize(new Dimension(600, 600));

        // create split pane to work with resizing panel
        this.splitPane = new JSplitPane();
        splitPane.setDividerSize(5);
        // The divider sits at headerHeight. Every resize and every show or hide of a row changes
        // headerHeight and moves the divider again, so the header height stays in one place.
        splitPane.setDividerLocation(this.headerHeight);
        // stack the header above the body
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setMinimumSize(new Dimension(32769, this.headerHeight));
        splitPane.setPreferredSize(new Dimension(32769, this.headerHeight));
        splitPane.setLeftComponent(createHeaderPanel());
        splitPane.setRightComponent(createBodyPanel());

        // The top panel is created after the header and body panels, but it only relies on actions
        // that initActions has already registered.
        this.add(this.createTopPanel(), BorderLayout.NORTH);
        this.add(splitPane, BorderLayout.CENTER);
        // add a component listener in order to notify nested panels of resize updates
        this.addComponentListener(
                new ComponentAdapter() {
                    public void componentResized(ComponentEvent e) {
                        onResized(e);
                    }
                }
        );
        this.validate();
    }


    /**
     * Generates the JTextComponent used for the body pane
     */
    private JTextComponent createBodyPane() {
        // create the custom style context
        StyleContext context = new StyleContext();
        DefaultStyledDocument document = new DefaultStyledDocument(context);

        // add listener
        document.addUndoableEditListener(this.undoListener);

        // create the text pane to hold the message contents
        JTextPane pane = new JTextPane(document);
        pane.setFont(Fonts.getMonoFont());
        pane.setDragEnabled(true);
        // install the mouse listener to handle popup context menu events
        pane.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showBodyPopup(e);
            }
        });
        return pane;
    }

    private void showBodyPopup(MouseEvent me) {
        // Same rule as the field popups: any non-primary button opens the menu.
        if (me.isPopupTrigger() || me.getButton() > MouseEvent.BUTTON1) {
            this.popupMenu.show(this.getBodyPane(), me.getX(), me.getY());
        }
    }

    protected JTextComponent getBodyPane() {
        return this.bodyPane;
    }


    private void bindKeyboardShortcuts() {
        // register the keyboard shortcuts
        InputMap im = this.getBodyPane().getInputMap();
        // register the keyboard shortcuts for the text actions
        int menuShortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        KeyStroke boldStroke = KeyStroke.getKeyStroke(KeyEvent.VK_B, menuShortcutMask, false);
        KeyStroke italicStroke = KeyStroke.getKeyStroke(KeyEvent.VK_I, menuShortcutMask, false);
        KeyStroke underlineStroke = KeyStroke.getKeyStroke(KeyEvent.VK_U, menuShortcutMask, false);
        im.put(boldStroke, "font-bold");
        im.put(italicStroke, "font-italic");
        im.put(underlineStroke, "font-underline");
    }


    /**
     * Resizes the to field while maintaining the correct header size values
     * used by the split pane.
     */
    private void resizeToField(int newLength) {
        // get the length
        int diffValue = newLength - this.toHeight;
        // account for the value specified in the event
        this.toHeight = this.toHeight + diffValue;
        // set the new divider location
        this.headerHeight = this.headerHeight + diffValue;
        // repaint the splitpane
        this.splitPane.setDividerLocation(this.headerHeight);
        this.validate();
    }


    /**
     * Resizes the cc field while maintaining the correct header size values
     * used by the split pane.
     */
    private void resizeCcField(int newLength) {
        // get the length
        int diffValue = newLength - this.ccHeight;
        // account for the value specified in the event
        this.ccHeight = this.ccHeight + diffValue;
        // set the new divider location
        this.headerHeight = this.headerHeight + diffValue;
        // repaint the splitpane
        this.splitPane.setDividerLocation(this.headerHeight);
        this.validate();
    }


    /**
     * Resizes the bcc field while maintaining the correct header size values
     * used by the split pane.
     */
    private void resizeBccField(int newLength) {
        // get the length
        int diffValue = newLength - this.bccHeight;
        // account for the value specified in the event
        this.bccHeight = this.bccHeight + diffValue;
        // set the new divider location
        this.headerHeight = this.headerHeight + diffValue;
        // repaint the splitpane
        this.splitPane.setDividerLocation(this.headerHeight);
        this.validate();
    }


    /**
     * Resizes the attachment field while maintaining the correct header size values
     * used by the split pane.
     */
    private void resizeAttachmentField(int newLength) {
        // get the length
        int diffValue = newLength - this.attachmentHeight;
        // account for the value specified in the event
        this.attachmentHeight = this.attachmentHeight + diffValue;
        // set the new divider location
        this.headerHeight = this.headerHeight + diffValue;
        // repaint the splitpane
        this.splitPane.setDividerLocation(this.headerHeight);
        this.validate();
    }

    /**
     * Sets the priority value for this composition window.
     */
    public void setPriority(String priority) {
        // A null priority falls back to normal so the equals checks in updatePriorityButtons never
        // see null.
        if (null == priority) {
            this.priority = "3 (normal)";
        } else {
            this.priority = priority;
        }
        this.updatePriorityButtons();
    }

    /**
     * Callback for updating the sender recipient list.
     */
    public void addToRecipients(Address[] newRecipients) {
        this.toField.addRecipients(newRecipients);
        this.splitPane.paintImmediately(0, 0,
                this.splitPane.getWidth(),
                this.splitPane.getHeight());
    }

    /**
     * Callback for updating the cc recipient list.
     */
    public void addCcRecipients(Address[] newRecipients) {
        this.ccField.addRecipients(newRecipients);
        this.splitPane.paintImmediately(0, 0,
                this.splitPane.getWidth(),
                this.splitPane.getHeight());
    }


    /**
     * Callback for updating the bcc recipient list.
     */
    public void addBccRecipients(Address[] newRecipients) {
        // A null or empty Bcc list leaves the Bcc row hidden. Only a non-empty list shows it.
        if (newRecipients == null) {
            return;
        }

        if (newRecipients.length > 0) {
            this.showBccRow();
            this.bccField.addRecipients(newRecipients);
        } else {
            return;
        }
        this.splitPane.paintImmediately(0, 0,
                this.splitPane.getWidth(),
                this.splitPane.getHeight());

    }

    public void addAttachmentPaths(List pathSet) {
        if (null != pathSet && pathSet.size() > 0) {
            // Paths that do not exist on disk are skipped silently. The attachment row is still
            // shown even if no file is left.
            List files = new ArrayList();
            // load and process the list into a collection of PseudoFile objects
            for (int i = 0, size = pathSet.size(); i < size; i++) {
                // create the attachment object that wraps the file data
                File newFile = new File((String)pathSet.get(i));
                // send only files that exist
                if (newFile.exists()) {
                    files.add(new PseudoFile(newFile));
                }
            }
            // show the attachment row and add the files to the attachment field model
            this.showAttachmentRow();
            this.attachmentField.addAttachments(files);
        }
    }


    /**
     * Callback for updating the attachment list.
     */
    public void addAttachments(PseudoFile[] newAttachments) {
        // The array must not be null. An empty array changes nothing, and the row is not shown.
        if (newAttachments.length > 0) {
            List attachList = new ArrayList();
            for (int index = 0; index < newAttachments.length; index++) {
                attachList.add(newAttachments[index]);
            }
            this.showAttachmentRow();
            this.attachmentField.addAttachments(attachList);
        }
    }

    /**
     * Exposes the to recipient field to allow external objects to
     * add, remove, and query current values in the field.
     */
    public RecipientPane getToField() {
        return this.toField;
    }

    /**
     * Exposes the cc recipient field to allow external objects to
     * add, remove, and query current values in the field.
     */
    public RecipientPane getCcField() {
        return this.ccField;
    }


    /**
     * Exposes the bcc recipient field to allow external objects to
     * add, remove, and query current values in the field.
     */
    public RecipientPane getBccField() {
        return this.bccField;
    }


    /**
     * Exposes the attachment list to allow external access to the queue
     * of attachments added by the user.
     */
    private List getAttachments() {
        return this.attachmentField.getAttachments();
    }


    /**
     * Returns the value of the subject text field
     */
    private String getSubject() {
        // trim the trailing and leading subject
        return this.subjectField.getText().trim();
    }

    /**
     * Returns the value of the text pane body field
     */
    private String getBodyText() {
        return this.getBodyPane().getText();
    }

    /**
     * Restores the Recipient text field contents to the original saved value.
     */
    public void restoreTo() {
        this.toField.setText(this.savedTo);
    }

    /**
     * Restores the Recipient text field contents to the original saved value.
     */
    public void restoreCc() {
        this.ccField.setText(this.savedCc);
    }


    /**
     * Restores the Recipient text field contents to the original saved value.
     */
    public void restoreBcc() {
        this.bccField.setText(this.savedBcc);
    }

    /**
     * Saves the current values of the "To", "CC", and "BCC" fields.
     */
    private void saveFieldValues() {
        this.savedTo = this.toField.getText();
        this.savedCc = this.ccField.getText();
        this.savedBcc = this.bccField.getText();
    }


    /**
     * Callback for initiating an address selection action for the cc or bcc
     * recipient fields.
     */
    private void openCcBccChooser(ActionEvent ae) {
        // save the current field values to allow the popup to reset if canceled
        this.saveFieldValues();
        // custom thread launch the address selection window
        this.worker = new Thread(new ContactSelectDialog(false, this));
        this.worker.start();
        // return control to the event handler.
    }


    /**
     * Callback for initiating an address selection action for the to
     * recipient field.
     */
    private void openToChooser(ActionEvent ae) {
        // save the current field values to allow the popup to reset if canceled
        this.saveFieldValues();
        // custom thread launch the address selection window
        this.worker = new Thread(new ContactSelectDialog(true, this));
        this.worker.start();
        // return control to the event handler.
    }

    /**
     * Callback for choosing files to attach to the message.
     */
    public void chooseAttachments(ActionEvent ae) {
        // use a file chooser to acquire the filesystem contents
        File files[] = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        // acquire the files from the file chooser model
        int choice = chooser.showDialog(this.parent, "Attach Files");
        // Cancel or close of the chooser adds nothing.
        if (choice == JFileChooser.APPROVE_OPTION) {
            files = chooser.getSelectedFiles();
        } else {
            files = null;
        }
        // add the user selected files to the attachment view model
        if (null != files) {
            PseudoFile[] attachments = new PseudoFile[files.length];
            for (int i = 0; i < attachments.length; i++) {
                attachments[i] = new PseudoFile(files[i]);
            }
            this.addAttachments(attachments);
        }
    }


    private void showBccRowAction(ActionEvent ae) {
        // show the bcc button row
        this.showBccRow();
    }

    private void showBccRow() {
        // add the row only if it is not shown yet (height is zero)
        if (this.bccField.getHeight() == 0) {
            // make the component appear again
            this.bccField.setVisible(true);
            GridBagConstraints headerConstraints = new GridBagConstraints();
            headerConstraints.gridx = 0;
            headerConstraints.gridy = 3;
            headerConstraints.fill = GridBagConstraints.HORIZONTAL;
            headerConstraints.insets = new Insets(5, 0, 0, 5);
            headerConstraints.anchor = GridBagConstraints.NORTHEAST;
            this.fieldsPanel.add(this.bccButton, headerConstraints);
            this.bccField.setBorder(new EtchedBorder());
            // add the field
            headerConstraints = new GridBagConstraints();
            headerConstraints.gridx = 1;
            headerConstraints.gridy = 3;
            headerConstraints.weighty = 1.0;
            headerConstraints.fill = GridBagConstraints.HORIZONTAL;
            headerConstraints.insets = new Insets(5, 0, 0, 0);
            this.fieldsPanel.add(this.bccField, headerConstraints);
            // pack the component
            this.bccHeight = this.buttonHeight;
            // assign the height requirements
            this.bccField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
            this.bccField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
            this.bccField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
            // increase the header height to make room for this field
            this.headerHeight = this.headerHeight + this.buttonHeight;

            // repaint the splitpane
            this.splitPane.setDividerLocation(this.headerHeight);
            this.validate();
        }
    }

    /**
     * Hides the bcc notification row.
     */
    private void hideBccRow() {
        // remove the bcc field and button
        this.bccField.setVisible(false);
        // remove the header containing the button and input field
        this.fieldsPanel.remove(this.bccButton);
        // pack it!
        this.bccHeight = 0;
        // hide the component
        this.bccField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
        // The button is removed from the grid, but the field stays in the layout, hidden, with
        // zero size.
        this.bccField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
        this.bccField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.bccHeight));
        // set the resize value
        this.headerHeight = this.headerHeight - this.buttonHeight;
        // set the split pane divider location
        this.splitPane.setDividerLocation(this.headerHeight);
        this.validate();

    }

    private void showAttachmentRow() {
        // add the row only if it is not shown yet (height is zero)
        if (this.attachmentField.getHeight() == 0) {
            // make the component appear again
            this.attachmentField.setVisible(true);
            GridBagConstraints headerConstraints = new GridBagConstraints();
            headerConstraints.gridx = 0;
            headerConstraints.gridy = 4;
            headerConstraints.fill = GridBagConstraints.HORIZONTAL;
            headerConstraints.insets = new Insets(5, 0, 0, 5);
            headerConstraints.anchor = GridBagConstraints.NORTHEAST;
            this.fieldsPanel.add(this.attachmentButton, headerConstraints);
            this.attachmentField.setBorder(new EtchedBorder());
            // add the field
            headerConstraints = new GridBagConstraints();
            headerConstraints.gridx = 1;
            headerConstraints.gridy = 4;
            headerConstraints.weighty = 1.0;
            headerConstraints.fill = GridBagConstraints.HORIZONTAL;
            headerConstraints.insets = new Insets(5, 0, 0, 0);
            this.fieldsPanel.add(this.attachmentField, headerConstraints);
            // pack the component
            this.attachmentHeight = this.buttonHeight;
            // assign the height requirements
            this.attachmentField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
            this.attachmentField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
            this.attachmentField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
            // increase the header height to make room for this field
            this.headerHeight = this.headerHeight + this.buttonHeight;
            // repaint the splitpane
            this.splitPane.setDividerLocation(this.headerHeight);
            this.validate();
        }
    }

    /**
     * Hides the attachment notification row.
     */
    private void hideAttachmentRow() {
        // remove the attachment field and button
        this.attachmentField.setVisible(false);
        // remove the header containing the button and input field
        this.fieldsPanel.remove(this.attachmentButton);
        // pack it!
        this.attachmentHeight = 0;
        // hide the component
        this.attachmentField.setMaximumSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
        this.attachmentField.setMinimumSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
        this.attachmentField.setPreferredSize(new Dimension(Short.MAX_VALUE, this.attachmentHeight));
        // set the resize value
        this.headerHeight = this.headerHeight - this.buttonHeight;
        // set the split pane divider location
        this.splitPane.setDividerLocation(this.headerHeight);
        this.validate();
    }


    /**
     * Toggles the state between low and normal priority
     */
    public void toggleLowPriority(ActionEvent ae) {
        // Pressing low a second time goes back to "3 (normal)". Pressing it from high switches
        // straight to low.
        if (!this.priority.equals("4 (low)")) {
            this.priority = "4 (low)";
        } else {
            this.priority = "3 (normal)";
        }
        this.updatePriorityButtons();
    }

    public void toggleHighPriority(ActionEvent ae) {
        if (!this.priority.equals("2 (high)")) {
            this.priority = "2 (high)";
        } else {
            this.priority = "3 (normal)";
        }
        this.updatePriorityButtons();
    }

    public void setSendEnabled(boolean state) {
        this.sendButton.setEnabled(state);
    }

    private void updatePriorityButtons() {
        // Priority strings are matched exactly. "1 (highest)" shows as high and "5 (lowest)" as
        // low. Any other value leaves both toggles and listeners as they were.
        if (this.priority.equals("1 (highest)") || this.priority.equals("2 (high)")) {
            this.highPriorityToggle.setSelected(true);
            // The priority strings double as property names. Because the old value is null, every
            // call fires, even when nothing changed.
            this.firePropertyChange("2 (high)", null, new Boolean(true));
            this.firePropertyChange("4 (low)", null, new Boolean(false));
            this.lowPriorityToggle.setSelected(false);
        } else if (this.priority.equals("3 (normal)")) {
            this.highPriorityToggle.setSelected(false);
            this.firePropertyChange("2 (high)", null, new Boolean(false));
            this.firePropertyChange("4 (low)", null, new Boolean(false));
            this.lowPriorityToggle.setSelected(false);
        } else if (this.priority.equals("5 (lowest)") || this.priority.equals("4 (low)")) {
            this.firePropertyChange("2 (high)", null, new Boolean(false));
            this.firePropertyChange("4 (low)", null, new Boolean(true));
            this.highPriorityToggle.setSelected(false);
            this.lowPriorityToggle.setSelected(true);
        }
    }

    /**
     * Selects the assigned component and displays the popup menu.
     */
    protected void showFieldPopup(MouseEvent e, JComponent comp) {
        // Any button other than the first also opens the menu, not only the platform popup
        // trigger. The field is focused first so the edit actions work on it.
        if (e.isPopupTrigger() || e.getButton() > MouseEvent.BUTTON1) {
            comp.grabFocus();
            this.popupMenu.show(comp, e.getX(), e.getY());
        }
    }

    /**
     * Determines whether the composed message was assigned a subject value.
     * If so, the window title is changed to match that of the subject.
     */
    private void updateTitleFromSubject(KeyEvent ke) {
        String subjectText = this.subjectField.getText();
        // An empty subject gives the numbered default title again.
        if (subjectText.length() > 0) {
            this.firePropertyChange("set-title",
                    null,
                    subjectText + " - " + MainFrame.getVersionString());
        } else {
            this.firePropertyChange("set-title",
                    null,
                    this.defaultTitle());
        }
    }

    /**
     * Refreshes the sizes of the header fields when the panel is resized.
     */
    public void onResized(ComponentEvent e) {
        // All four panes must exist here. The attachment and Bcc panes are built, though hidden,
        // in createHeaderPanel.
        if (this.isVisible()) {
            // refresh the sizes of the recipient panels
            this.toField.refreshSize();
            this.ccField.refreshSize();
            this.bccField.refreshSize();
            this.attachmentField.refreshSize();
        }
    }


    /**
     * Returns a property listener capable of mapping Action property notifications
     * to the provided JMenuItem.
     */
    protected PropertyChangeListener createMenuListener(JMenuItem menuItem) {
        return new MenuItemListener(menuItem);
    }

    /**
     * Handles resize notifications from the header fields and passes
     * them on to the listeners of this panel.
     */
    public void propertyChange(PropertyChangeEvent event) {
        String propertyName = event.getPropertyName();
        // attempt to resize a component
        if (propertyName.equals("resizeComponent")) {
            // check the component involved in the resize operation
            String fieldLabel = (String)event.getOldValue();
            Integer length = (Integer)event.getNewValue();
            // The labels must match the ones each pane was built with, "To", "Cc", "Bcc" and
            // "Attachment". An unknown label is still passed on without any resize.
            if (fieldLabel.equals(this.toLabel)) {
                // update the local height field cache
                this.resizeToField(length.intValue());
            } else if (fieldLabel.equals(this.ccLabel)) {
                // update the local height field cache
                this.resizeCcField(length.intValue());
            } else if (fieldLabel.equals(this.bccLabel)) {
                // update the local height field cache
                this.resizeBccField(length.intValue());
            } else if (fieldLabel.equals(this.attachmentLabel)) {
                // update the attachment local height field cache
                this.resizeAttachmentField(length.intValue());
            }
            // repost the event to the parent frame.
            this.firePropertyChange(propertyName, event.getOldValue(),
                    event.getNewValue());
        }
    }


    /**
     * Maps Action name and enabled changes to a menu item.
     */
    private class MenuItemListener
            implements PropertyChangeListener {

        JMenuItem menuItem;


        MenuItemListener(JMenuItem menuItem) {
            this.menuItem = menuItem;
        }

        public void propertyChange(PropertyChangeEvent event) {
            String propertyName = event.getPropertyName();
            // Only name and "enabled" changes reach the menu item. The "enabled" value must be a
            // Boolean.
            if (event.getPropertyName().equals(Action.NAME)) {
                String text = (String)event.getNewValue();
                menuItem.setText(text);
            } else if (propertyName.equals("enabled")) {
                Boolean bool = (Boolean)event.getNewValue();
                menuItem.setEnabled(bool.booleanValue());
            }
        }

    }

    public void setComposeType(ReplyType type) {
        this.composeType = type;
    }

    public ReplyType getComposeType() {
        return this.composeType;
    }

    /**
     * An UndoableEditListener that updates appropriate actions when an edit occurs.
     */
    class UndoEditListener implements UndoableEditListener {


        public void undoableEditHappened(UndoableEditEvent event) {
            //Remember the edit and update the menus.
            undoManager.addEdit(event.getEdit());
            undoAction.updateUndoState();
            redoAction.updateRedoState();
        }
    }

    /**
     * Resets the UndoManager removing all undoable edits.
     */
    protected void resetEdits() {
        // Discarding edits must be followed by refreshing both actions, or they stay enabled with
        // nothing to undo.
        this.undoManager.discardAllEdits();
        this.undoAction.updateUndoState();
        this.redoAction.updateRedoState();
    }


    /**
     * Performs the undo action for the text input fields.
     */
    static class UndoAction extends AbstractAction {
        private final ComposePanel composePanel;

        public UndoAction(ComposePanel composePanel) {
            super("Undo");
            this.composePanel = composePanel;
            this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                composePanel.undoManager.undo();
            }
            catch (CannotUndoException ex) {
                // A failed undo is logged, and the enabled states are still refreshed afterward.
                ex.printStackTrace();
            }
            this.updateUndoState();
            this.composePanel.redoAction.updateRedoState();
        }

        protected void updateUndoState() {
            if (this.composePanel.undoManager.canUndo()) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
                // The name goes back to "Undo" once there is nothing left to undo.
                this.putValue(Action.NAME, "Undo");
            }
        }
    }

    /**
     * Performs the redo action for the text input fields.
     */
    static class RedoAction extends AbstractAction {
        private final ComposePanel composePanel;

        public RedoAction(ComposePanel composePanel) {
            super("Redo");
            this.composePanel = composePanel;
            this.setEnabled(false);
        }

        public void actionPerformed(ActionEvent ae) {
            try {
                this.composePanel.undoManager.redo();
            }
            catch (CannotRedoException ex) {
                ex.printStackTrace();
            }
            this.updateRedoState();
            this.composePanel.undoAction.updateUndoState();
        }

        protected void updateRedoState() {
            if (this.composePanel.undoManager.canRedo()) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
                // The name goes back to "Redo" once there is nothing left to redo.
                this.putValue(Action.NAME, "Redo");
            }
        }
    }


}
