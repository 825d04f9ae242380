/*
 * Decides what to do with an incoming MimeMessage for one mail account and returns action words:
 * {"download"} when it passes, or some of "log" and "bounce" followed by "delete" or
 * "mark-for-delete" when a check fails. Switches come from AppSettings and rule lists from
 * FilterStore, read when the object is built; loadSettings reads them again. filterMessage runs
 * the checks in a fixed order (sender against whitelist, address book and blocklist; presence of
 * return path, message id, To and date; To containing the account address; blocked headers;
 * subject scoring), and the first failure decides the result.
 */
package com.quadaria.bikini.filter;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.contact2.ContactBook;
import com.quadaria.bikini.contact2.EmailAddress;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.mail.MessageInfo;
import com.quadaria.bikini.table.TooltipLabelRenderer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageFilter extends Thread
{
    /**
     * Account record looked up from the email address in the constructor; it stays null if that
     * lookup throws SQLException.
     */
    private MailAccountInfo folder;
    private String emailAddress;
    private String accountName;
    private boolean filterHeader;
    private boolean filterSubject;
    private boolean filterAddress;
    private boolean filterWhitelist;
    private boolean filterAddressbookWhitelist;
    private boolean filterDelete;
    private boolean filterBounce;
    private boolean filterLog;
    /**
     * Holds 100 minus the filter.spf setting and is the percentage a subject score must reach to
     * count as spam.
     */
    private int spamThreshold;

    private String contentType;
    private List blockedAddresses;
    private List whitelistAddresses;
    private List headerFilters;
    private List subjectFilters;

    /**
     * Loads settings before the public constructor fills in the account fields, through its this()
     * call.
     */
    private MessageFilter()
    {
        loadSettings();
    }

    public MessageFilter(String emailAddress, String accountName)
    {
        this();
        this.emailAddress = emailAddress;
        this.accountName = accountName;
        try {
            folder = AccountTable.getAllAccounts().getAccount(emailAddress);
        } catch (SQLException ex) {
        }
    }

    /**
     * Boolean(String) is true only for "true" in any case, so a missing switch reads as off; a
     * missing or non-numeric filter.spf makes Integer throw NumberFormatException. The rule lists
     * are copies, so edits to FilterStore are not seen until this runs again.
     */
    public void loadSettings()
    {
        filterHeader = new Boolean(AppSettings.getProperty("filter.header")).booleanValue();
        filterSubject = new Boolean(AppSettings.getProperty("filter.subject")).booleanValue();
        filterAddress = new Boolean(AppSettings.getProperty("filter.address")).booleanValue();
        filterWhitelist = new Boolean(AppSettings.getProperty("filter.whitelist")).booleanValue();
        filterAddressbookWhitelist = new Boolean(AppSettings.getProperty("filter.whitelist.addressbook")).booleanValue();
        filterDelete = new Boolean(AppSettings.getProperty("filter.delete")).booleanValue();
        filterBounce = new Boolean(AppSettings.getProperty("filter.bounce")).booleanValue();
        filterLog = new Boolean(AppSettings.getProperty("filter.log")).booleanValue();
        spamThreshold = new Integer(AppSettings.getProperty("filter.spf")).intValue();
        // For example a filter.spf of 80 gives a threshold of 20, and 100 gives 0, which
        // checkSubject treats as flagging every subject that reaches that test.
        spamThreshold = 100 - spamThreshold; //spam score
        blockedAddresses = FilterStore.getBlockedAddresses();
        whitelistAddresses = FilterStore.getWhitelistAddresses();
        headerFilters = FilterStore.getHeaders();
        subjectFilters = FilterStore.getSubjects();
        contentType = null;
    }

    public boolean isWhitelistEnabled()
    {
        return filterWhitelist;
    }

    /**
     * Returns the inverse of the address-book switch, so true means the address-book lookup is
     * off.
     */
    public boolean isAddressbookWhitelistDisabled()
    {
        return (
            !filterAddressbookWhitelist);
    }

    /**
     * Returns null when the content type could be read; on failure the actions always include
     * "delete", because buildActions special-cases "ContentType".
     */
    public String[] checkContentType(MimeMessage msg)
    {
        try {
            contentType = msg.getContentType();
        } catch (MessagingException ex) {

            return buildActions("ContentType");
        }
        return null;
    }

    /**
     * Runs content type, message id, To, sender fields and date in that order and returns the
     * first non-null action set; null means every check passed. The MessageInfo getters report a
     * missing field as the text "Unknown".
     */
    public String[] checkMessage(MimeMessage msg)
    {

        try {
            contentType = msg.getContentType();
        } catch (MessagingException ex) {
            return buildActions("ContentType");
        }

        String[] rv = checkMessageId(msg);
        if (rv != null) {
            return rv;
        }

        rv = checkTo(msg);
        if (rv != null) {
            return rv;
        }

        rv = checkAddresses(msg);
        if (rv != null) {
            return rv;
        }

        rv = checkDate(msg);
        if (rv != null) {
            return rv;
        }

        return null;
    }

    /**
     * Only the literal "Unknown" fails this check; any other id passes.
     */
    private String[] checkMessageId(MimeMessage msg)
    {
        String messageId = MessageInfo.getMessageId(msg);
        if (messageId.equals("Unknown")) {
            return buildActions("Id");
        }
        return null;
    }

    private String[] checkTo(MimeMessage msg)
    {
        String to = MessageInfo.getTo(msg);
        if (to.equals("Unknown")) {
            return buildActions("To");
        }
        return null;
    }

    /**
     * Fails when the first or second token of the split From value is empty or contains "Unknown";
     * more tokens are not examined.
     */
    private String[] checkAddresses(MimeMessage msg)
    {
        String from = MessageInfo.getFromAddress(msg);
        String[] fromTokens = TooltipLabelRenderer.splitTooltip(from);

        if (fromTokens.length > 0) {
            fromTokens[0].trim();
            if ((fromTokens[0].length() < 1) || (fromTokens[0].equals("")) || (fromTokens[0].indexOf("Unknown") > -1)) {
                return buildActions("Address");
            }
        }

        if (fromTokens.length > 1) {
            fromTokens[1].trim();
            if ((fromTokens[1].length() < 1) || (fromTokens[1].equals("")) || (fromTokens[1].indexOf("Unknown") > -1)) {
                return buildActions("Address");
            }
        }

        return null;
    }

    private String[] checkDate(MimeMessage msg)
    {
        String dateText = MessageInfo.getDateText(msg);
        if (dateText.equals("Unknown")) {
            return buildActions("Date");
        }
        return null;
    }

    /**
     * A whitelist or address-book hit returns download at once and skips every later check. Any
     * other failed sender result other than "noAddress" becomes buildActions("address"); since
     * buildActions ignores the reason except for "ContentType", the reason does not change the
     * actions.
     */
    public String[] filterMessage(MimeMessage msg) throws NullPointerException
    {
        String[] rs = null;
        int lastnum = 0;
        int msgnum = 0;
        int countnum = 0;
        Object obj = null;
        /*
         * Message Filtering Process
         */
        //check from address
        if (filterAddress) {
            Object[] rv = checkFromAddress(msg);
            // boolean + String
            boolean failed = ((Boolean) rv[0]).booleanValue();
            String result = (String) rv[1];
            if ("makeException".equalsIgnoreCase(result)) {
                return downloadAction();
            }
            if (failed) {
                if ("noAddress".equalsIgnoreCase(result)) {
                    return buildActions(result);
                } else {
                    return buildActions("address");
                }
            }
        }

        // A message with no known return path is rejected before the general checks run.
        String returnPath = MessageInfo.getReturnPath(msg);
        if (returnPath.equals("Unknown")) {
            return buildActions("ReturnPath");
        }

        String messageId = MessageInfo.getMessageId(msg);
        if (messageId.equals("Unknown")) {
            return buildActions("Id");
        }

        rs = checkMessage(msg);
        if (rs != null) {
            return rs;
        }
        
        String to = MessageInfo.getTo(msg);
        if (to.equals("Unknown")) {
            return buildActions("To");
        }

        // When splitTooltip gives two or more tokens the second is tested, otherwise the first;
        // both sides are lowercased and a substring match is enough. With zero tokens the test is
        // skipped.
        String[] tokens = TooltipLabelRenderer.splitTooltip(to);

        String address = (String) folder.getEmail();
        address = address.toLowerCase();

        if (tokens.length > 1) {
            String beforeLowerCase = tokens[1].toLowerCase();
            if (beforeLowerCase.indexOf(address) < 0) {
                return buildActions("To");
            }
        } else if (tokens.length == 1) {
            String beforeLowerCase = tokens[0].toLowerCase();
            if (beforeLowerCase.indexOf(address) < 0) {
                return buildActions("To");
            }
        }


        // Header and subject rules run only after all the structural checks have passed.
        if (filterHeader) {
            if (hasBlockedHeader(msg)) {
                return buildActions("header");
            }
        }

        if (filterSubject) {
            if (checkSubject(msg)) {
                return buildActions("subject");
            }
        }

        /* The message did not match a filter, so set the default action. */
        rs = downloadAction();

        return rs;
    }

    /**
     * Returns true on the first rule whose header is present with a value equal to the rule value
     * ignoring case. A header missing from the message, or one that throws MessagingException,
     * skips only that rule.
     */
    private boolean hasBlockedHeader(MimeMessage msg)
    {
        /***************************************
         * Check for Blocked Headers           *
         ***************************************/
        boolean bad = false;
        Iterator iter = null;
        String[] s = null;

        for (iter = headerFilters.iterator(); iter.hasNext();) {
            try {
                s = (String[]) iter.next();
                String[] headers = msg.getHeader(s[0]);
                if (headers == null) {
                    continue;
                }
                for (int i = 0, h = headers.length; i < h; i++) {
                    if (s[1].equalsIgnoreCase(headers[i])) {
                        return true;
                    }
                }
            } catch (MessagingException e) {
            }
        }
        return bad;
    }

    private Object[] checkFromAddress(MimeMessage msg)
    {
        String from = MessageInfo.getFromAddress(msg);
        return checkAddress(from);
    }

    /**
     * Returns {Boolean failed, String reason}. Empty or "Unknown" tokens give {true,"Address"}.
     * The whitelist, used only when enabled, matches a token ignoring case or the raw From text as
     * a case-sensitive substring, so an entry "example.org" admits any sender containing it.
     * Blocked entries match a token ignoring case or as a case-sensitive substring of either
     * token, giving {true,"badAddress"}. An ArrayIndexOutOfBoundsException falls through to
     * {false,"boringAddress"}.
     */
    public Object[] checkAddress(String from)
    {

        Iterator iter = null;
        boolean found = false;

        try {
            String[] fromTokens = TooltipLabelRenderer.splitTooltip(from);

            // loop through white-list (if enabled)
            iter = whitelistAddresses.iterator();
            if (fromTokens.length > 0) {
                fromTokens[0].trim();
                if ((fromTokens[0].length() < 1) || (fromTokens[0].equals("")) || (fromTokens[0].indexOf("Unknown") > -1)) {
                    return new Object[]{new Boolean(true), "Address"};
                }
            }

            if (fromTokens.length > 1) {
                fromTokens[1].trim();
                if ((fromTokens[1].length() < 1) || (fromTokens[1].equals("")) || (fromTokens[1].indexOf("Unknown") > -1)) {
                    return new Object[]{new Boolean(true), "Address"};
                }
            }

            // loop through white-list (if enabled)
            Object[] rv = null;
            if (filterWhitelist) {
                String white = null;
                for (iter = whitelistAddresses.iterator(); iter.hasNext();) {
                    white = (String) iter.next();
                    if (fromTokens.length > 1) {
                        if (white.equalsIgnoreCase(fromTokens[1]) || white.equalsIgnoreCase(fromTokens[0]) || (from.indexOf(white) > -1)) {
                            found = true;
                            rv = new Object[]{new Boolean(false), "makeException"};
                            return rv;
                        }
                    } else if (fromTokens.length == 1) {
                        if ((white.equalsIgnoreCase(fromTokens[0])) || (from.indexOf(white) > -1)) {
                            found = true;
                            rv = new Object[]{new Boolean(false), "makeException"};
                            return rv;
                        }
                    }
                }

                // check addressbook whitelist
                if (!found && filterAddressbookWhitelist) {

                    ContactBook ab = AddressBook2.getContactBook();
                    String id = null;
                    
                    for (Iterator iterator = ab.getContactIds(); iterator.hasNext();) {
                        id = (String) iterator.next();
                        List addressList = AddressBook2.getContact(id).getIdentity().getEmailAddresses();

                        String address = null;
                        EmailAddress emailAddress = null;

                        for (int i = 0, z = addressList.size(); i < z; i++) {
                            emailAddress = (EmailAddress) addressList.get(i);
                            address = emailAddress.getAddress();
                            if (fromTokens.length == 1) {
                                if (address.equalsIgnoreCase(fromTokens[0])) {
                                    found = true;
                                    rv = new Object[]{new Boolean(false), "makeException"};
                                    return rv;
                                }
                            } else if (fromTokens.length == 2) {
                                if (address.equalsIgnoreCase(fromTokens[0]) || address.equalsIgnoreCase(fromTokens[1])) {
                                    found = true;
                                    rv = new Object[]{new Boolean(false), "makeException"};
                                    return rv;
                                }
                            }
                        }
                    }
                }
            }

            // loop through black-list
            String black = null;
            for (iter = blockedAddresses.iterator(); !found && iter.hasNext();) {
                black = (String) iter.next();
                if (fromTokens.length > 1) {
                    if (black.equalsIgnoreCase(fromTokens[1]) || black.equalsIgnoreCase(fromTokens[0])) {
                        return new Object[]{new Boolean(true), "badAddress"};
                    } else {
                        if (fromTokens[0].indexOf(black) > -1) {
                            return new Object[]{new Boolean(true), "badAddress"};
                        }
                        if (fromTokens[1].indexOf(black) > -1) {
                            return new Object[]{new Boolean(true), "badAddress"};
                        }
                    }
                } else if (fromTokens.length == 1) {
                    if (black.equalsIgnoreCase(fromTokens[0])) {
                        return new Object[]{new Boolean(true), "badAddress"};
                    } else {
                        if (fromTokens[0].indexOf(black) > -1) {
                            return new Object[]{new Boolean(true), "badAddress"};
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
        }
        return new Object[]{new Boolean(false), "boringAddress"};
    }

    /**
     * Returns true when the subject should be filtered: no subject at all, a keyword hit, a zero
     * threshold, or a word score at or above the threshold, tested in that order.
     */
    private boolean checkSubject(MimeMessage msg)
    {
        String subject = MessageInfo.getSubjectText(msg);
        if (null == subject) {
            return true;
        }
        if (subjectContainsKeyword(subject)) {
            return true;
        }
        if (spamThreshold == 0) {
            return true;
        }

        List subjectList = MailUtils.extractWords(subject);
        if (scoreExceeds(subjectList, MessageFilter.this.spamThreshold)) {
            return true;
        }
        return false;
    }

    /**
     * Both tests are case-sensitive substring searches. With a folder full name of "Work Inbox",
     * the subject "Inbox cleanup" matches on the token "Inbox".
     */
    private boolean subjectContainsKeyword(String subject)
    {
        if (subject.indexOf(emailAddress) > -1) {
            //user mentioned own email address in subject line
            return true;
        }
        String folderName = (String) folder.getFullName();
        StringTokenizer st = new StringTokenizer(folderName, " ");
        String[] folderNames = new String[st.countTokens()];
        int count = 0;
        while (st.hasMoreTokens()) {
            folderNames[count++] = (String) st.nextToken();
        }
        for (int i = 0; i < folderNames.length; i++) {
            if (subject.indexOf(folderNames[i]) > -1) {
                //user mentioned folder name in subject
                return true;
            }
        }
        return false;
    }
    
    /**
     * Stops at the first filter phrase whose percentage reaches the cutoff; the comparison is
     * inclusive, so a score exactly equal to the cutoff counts.
     */
    public boolean scoreExceeds(List subjectList, int cutoff)
    {
        boolean overThreshold = false;
        /* Filters are stored as:  "a b c d" */
        List scoresList = computeScores(subjectList, subjectFilters);
        float score = 0.0f;
        for (int i = 0, j = scoresList.size(); i < j; i++) {
            score = ((Float) scoresList.get(i)).floatValue();
            if (score >= cutoff) {
                overThreshold = true;
            }
            if (overThreshold) {
                break;  //we have a spammy subject
            }
        }
        return overThreshold;
    }

    /**
     * Returns one percentage per filter phrase, in the order of the filters. Subject words [cheap,
     * pills, now] against the filter "cheap pills" score 2, giving 2/3*100 ≈ 66.7, which exceeds a
     * threshold of 40 (filter.spf 60). An empty subject word list gives 0/0, which is NaN, and NaN
     * is never >= the cutoff.
     */
    private List computeScores(List subjectList, List filters)
    {
        ArrayList rv = new ArrayList();

        float score = 0.0f;
        float total = 0.0f;
        float wordsCount = 0.0f;
        float subjectWordCount = subjectList.size();
        float filterWordCount = 0.0f;

        StringTokenizer stringTokenizer = null;
        String filter = null;
        String subjectWord = null;
        String filterWord = null;
        int filterWordSize = -1;
        ArrayList filterWordList = null;
        int countTokens = -1;

        for (int i = 0, j = filters.size(); i < j; i++) {
            // build string tokenizer
            filter = (String) filters.get(i);
            stringTokenizer = new StringTokenizer(filter);
            countTokens = stringTokenizer.countTokens();
            filterWordList = new ArrayList();
            for (int x = 0; x < countTokens; x++) {
                filterWordList.add(stringTokenizer.nextToken());
            }

            filterWordCount = filterWordList.size();

            // number of matching terms is score
            score = 0.0f;
            // loop through words in subject
            for (int w = 0; w < subjectWordCount; w++) {
                subjectWord = (String) subjectList.get(w);
                filterWordSize = filterWordList.size();
                for (int k = 0; k < filterWordSize; k++) {
                    filterWord = (String) filterWordList.get(k);

                    /* here we increase score for each subject word matching
                     * a filter word.  Note we can have duplicate filter words
                     * and the score may also exceed the number of words in the
                     * subject.
                     */
                    if (subjectWord.equalsIgnoreCase(filterWord)) {
                        score++;
                    }
                }
            }
            rv.add(new Float((score / subjectWordCount) * 100));
        }
        return rv;
    }

    /**
     * Builds the actions in a fixed order: "log" and "bounce" if those switches are on, then
     * exactly one of "delete" or "mark-for-delete". With log and delete on the result is
     * ["log","delete"].
     */
    private String[] buildActions(String message)
    {
        List list = new ArrayList();
        if (filterLog) {
            list.add("log");
        }
        if (filterBounce) {
            list.add("bounce");
        }
        /* Return delete if the user specified it or if
         * no content type was reported.
         */
        if ((filterDelete == true) || ("ContentType".equals(message))) {
            list.add("delete");
        } else {
            list.add("mark-for-delete");
        }

        String[] rv = new String[list.size()];

        int i = -1;
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            i++;
            rv[i] = (String) iter.next();
        }

        return rv;
    }

    /**
     * The single action returned when no filter matched or the sender was whitelisted.
     */
    private String[] downloadAction()
    {
        return new String[]{"download"};
    }

}
