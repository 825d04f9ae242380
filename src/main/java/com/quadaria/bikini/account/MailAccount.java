/*
 * Holds the settings of one mail account: identity, servers, ports, mail-deletion options and SMTP
 * authentication details. A modified flag records whether any setter has run since the record was
 * reset or restored. A record is built empty with defaults, from constructor values, from a
 * 21-slot Object array in fixed order, or from an object stream. The describe methods join the
 * fields through the equalsString, equalsBoolean and equalsInt helpers inherited from SqlBuilder.
 */
package com.quadaria.bikini.account;

import com.quadaria.bikini.database.SqlBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A stored account record
 */
public class MailAccount extends SqlBuilder implements MailAccountInfo, Externalizable {
	/**
	 * Create an empty MailAccount
	 */
	public MailAccount() {
		// Starts from the default values with the modified flag cleared.
		resetDefaults();
	}

	/**
	 * Create a MailAccount with the specified values
	 */
	public MailAccount(String acctName, String fullName, String userName, String passwd, String org, String emailAddr, String repTo, String inSvr, String outSvr) {
		// Defaults are applied first so the ports and flags not passed in still get values. The
		// record is then marked modified, because the given values have not been saved yet.
		resetDefaults();
		accountName = acctName;
		this.fullName = fullName;
		this.userName = userName;
		this.password = passwd;
		this.organization = org;
		email = emailAddr;
		replyTo = repTo;
		incomingServer = inSvr;
		outgoingServer = outSvr;
		modified = true;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// --- MailAccountInfo Methods ------------------------------------------------------------------------------

	/** Re-initialize all properties */
	public void resetDefaults() {
		// Initialize the class members
		accountName = "";
		// Strings start empty rather than null.
		fullName = "";
		userName = "";
		password = "";
		organization = "";
		email = "";
		replyTo = "";
		incomingServer = "";
		outgoingServer = "";
		defaultAccount = false;
		// 110 and 25 are the standard POP3 and SMTP ports.
		pop3Port = 110;
		smtpPort = 25;
		leaveMail = true;
		remoteDeleteDaysEnabled = false;
		// The day count keeps its value even while remoteDeleteDaysEnabled is off.
		remoteDeleteNumDays = 7;
		deleteOnMoveEnabled = false;
		emptyTrashOnExitEnabled = false;
		smtpAuthenticationEnabled = false;
		smtpAuthenticationSameSettings = true;
		smtpAuthenticationUsername = "";
		smtpAuthenticationPassword = "";
		// Fields are assigned directly rather than through the setters, so the flag is cleared
		// last and a reset record counts as unmodified.
		modified = false;
	}

	/**
	 * Set the fields of this record from an Object array
	 */
	public void restoreFromArray(Object[] data) {
		// The slots are fixed: 0 to 8 are strings, 9 to 18 mix Boolean and Integer, 19 and 20 are
		// strings. A shorter array throws ArrayIndexOutOfBoundsException, a wrong type throws
		// ClassCastException, and a null in a Boolean or Integer slot throws NullPointerException.
		// The three-element array from toArray does not fit this layout.
		accountName = (String)data[0];
		fullName = (String)data[1];
		userName = (String)data[2];
		password = (String)data[3];
		organization = (String)data[4];
		email = (String)data[5];
		replyTo = (String)data[6];
		incomingServer = (String)data[7];
		outgoingServer = (String)data[8];
		defaultAccount = ((Boolean)data[9]).booleanValue();
		pop3Port = ((Integer)data[10]).intValue();
		smtpPort = ((Integer)data[11]).intValue();
		leaveMail = ((Boolean)data[12]).booleanValue();
		remoteDeleteDaysEnabled = ((Boolean)data[13]).booleanValue();
		remoteDeleteNumDays = ((Integer)data[14]).intValue();
		deleteOnMoveEnabled = ((Boolean)data[15]).booleanValue();
		emptyTrashOnExitEnabled = ((Boolean)data[16]).booleanValue();
		smtpAuthenticationEnabled = ((Boolean)data[17]).booleanValue();
		smtpAuthenticationSameSettings = ((Boolean)data[18]).booleanValue();
		smtpAuthenticationUsername = (String)data[19];
		smtpAuthenticationPassword = (String)data[20];

		// Restored data matches its source, so the record is not marked as needing a save.
		modified = false;
	}

	/** @return String describing this MailAccount */
	public String describeSettings() {
		// 501 is only the starting buffer size; the buffer grows if the text is longer.
		StringBuffer s = new StringBuffer(501);

		s.append(equalsString("fullName", fullName)).append(", ").
		  append(equalsString("userName", userName)).append(", ").
		  append(equalsString("pswrd", password)).append(", ").
		  append(equalsString("organization", organization)).append(", ").
		  append(equalsString("email", email)).append(", ").
		  append(equalsString("replyTo", replyTo)).append(", ").
		  append(equalsString("incomingServer", incomingServer)).append(", ").
		  append(equalsString("outgoingServer", outgoingServer)).append(", ").
		  append(equalsBoolean("defaultAccount", defaultAccount)).append(", ").
		  append(equalsInt("pop3Port",  pop3Port)).append(", ").
		  append(equalsInt("smtpPort",  smtpPort)).append(", ").
		  append(equalsBoolean("leaveMail",  leaveMail)).append(", ").
		  append(equalsBoolean("remoteDeleteDaysEnabled", remoteDeleteDaysEnabled)).append(", ").
		  append(equalsInt("remoteDeleteNumDays", remoteDeleteNumDays)).append(", ").
		  append(equalsBoolean("deleteOnMoveEnabled", deleteOnMoveEnabled)).append(", ").
		  append(equalsBoolean("emptyTrashOnExitEnabled", emptyTrashOnExitEnabled)).append(", ").
		  append(equalsBoolean("smtpAuthenticationEnabled", smtpAuthenticationEnabled)).append(", ").
		  append(equalsBoolean("smtpAuthenticationSameSettings", smtpAuthenticationSameSettings)).append(", ").
		  append(equalsString("smtpAuthenticationUsername", smtpAuthenticationUsername)).append(", ").
		  append(equalsString("smtpAuthenticationPassword", smtpAuthenticationPassword));

		return s.toString();
	}

	/** @return String describing this MailAccount, including its name*/
	public String describeWithName() {
		StringBuffer s = new StringBuffer(551);

		// The account name is appended after all the settings.
		s.append(describeSettings()).append(", ").append(equalsString("accountName", accountName));

		return s.toString();
	}

	public boolean isDefaultAccount() {
		return defaultAccount;
	}

	/**
	 * Like every setter here, this marks the record modified even when the new value equals the
	 * old one.
	 */
	public void setDefaultAccount(boolean defaultValue) {
		defaultAccount = defaultValue;
		modified = true;
	}

	public String getAccountName() {
		return accountName;
	}

	/**
	 * Renaming does not re-key an entry already held in AccountManager's map, which keeps the name
	 * used when the record was put.
	 */
	public void setAccountName(String value) {
		accountName = value;
		modified = true;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String value) {
		fullName = value;
		modified = true;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		userName = value;
		modified = true;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		password = value;
		modified = true;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		email = value;
		modified = true;
	}

	public String getIncomingServer() {
		return incomingServer;
	}

	public void setIncomingServer(String value) {
		incomingServer = value;
		modified = true;
	}

	public String getOutgoingServer() {
		return outgoingServer;
	}

	public void setOutgoingServer(String value) {
		outgoingServer = value;
		modified = true;
	}

	/**
	 * Holds only the name, email and default flag, in that order.
	 */
	public Object[] toArray() {
		return new Object[]{accountName, email, new Boolean(defaultAccount)};
	}

	// --- end of MailAccountInfo methods ---------------------------------------------------

	public String getDisplayName() {
		// A full name X with email Y gives "X <Y>", the same text as toString.
		StringBuffer s = new StringBuffer().append(getFullName()).append(" <").append(getEmail()).append(">");
		return s.toString();
	}

	public String toString() {
		StringBuffer s = new StringBuffer(64);
		// The same text as getDisplayName, with the buffer sized at 64 to start.
		s.append(getFullName()).append(" <").append(getEmail()).append(">");
		return s.toString();
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String value) {
		organization = value;
		modified = true;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String value) {
		replyTo = value;
		modified = true;
	}

	public int getPop3Port() {
		return pop3Port;
	}

	public void setPop3Port(int value) {
		pop3Port = value;
		modified = true;
	}

	public int getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(int value) {
		smtpPort = value;
		modified = true;
	}

	public boolean isLeaveMail() {
		return leaveMail;
	}

	public void setLeaveMail(boolean value) {
		leaveMail = value;
		modified = true;
	}

	public boolean isRemoteDeleteDaysEnabled() {
		return remoteDeleteDaysEnabled;
	}

	public void setRemoteDeleteDaysEnabled(boolean value) {
		remoteDeleteDaysEnabled = value;
		modified = true;
	}

	public int getRemoteDeleteNumDays() {
		return remoteDeleteNumDays;
	}

	public void setRemoteDeleteNumDays(int value) {
		remoteDeleteNumDays = value;
		modified = true;
	}

	public boolean isDeleteOnMoveEnabled() {
		return deleteOnMoveEnabled;
	}

	public void setDeleteOnMoveEnabled(boolean value) {
		deleteOnMoveEnabled = value;
		modified = true;
	}

	public boolean isEmptyTrashOnExitEnabled() {
		return emptyTrashOnExitEnabled;
	}

	public void setEmptyTrashOnExitEnabled(boolean value) {
		emptyTrashOnExitEnabled = value;
		modified = true;
	}

	/**
	 * Set by every setter and by the values constructor, cleared by resetDefaults and
	 * restoreFromArray, and restored as stored by readExternal.
	 */
	public boolean isModified() {
		return modified;
	}

	public void onSave() {
	}

	public boolean isSmtpAuthenticationEnabled() {
		return smtpAuthenticationEnabled;
	}

	public void setSmtpAuthenticationEnabled(boolean value) {
		// Like the other setters, the four SMTP authentication setters mark the record as modified.
		smtpAuthenticationEnabled = value;
		modified = true;
	}

	public boolean isSmtpAuthenticationSameSettings() {
		return smtpAuthenticationSameSettings;
	}

	public void setSmtpAuthenticationSameSettings(boolean value) {
		smtpAuthenticationSameSettings = value;
		modified = true;
    }

    public String getSmtpAuthenticationUsername() {
    	return smtpAuthenticationUsername;
    }

    public void setSmtpAuthenticationUsername(String value) {
    	smtpAuthenticationUsername = value;
    	modified = true;
    }

	public String getSmtpAuthenticationPassword() {
		return smtpAuthenticationPassword;
    }

    public void setSmtpAuthenticationPassword(String value) {
    	smtpAuthenticationPassword = value;
    	modified = true;
    }


    /**
     * Fields are read in exactly the order writeExternal writes them, after the format number; a
     * number below 1 leaves every field as it is. Any change to one method's order must be made in
     * the other.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int formatVersion = in.readInt();
		if (formatVersion >= 1) {
			modified = in.readBoolean();
			accountName = (String)in.readObject();
			fullName = (String)in.readObject();
			userName = (String)in.readObject();
			password = (String)in.readObject();
			organization = (String)in.readObject();
			email = (String)in.readObject();
			replyTo = (String)in.readObject();
			incomingServer = (String)in.readObject();
			outgoingServer = (String)in.readObject();
			defaultAccount = in.readBoolean();
			pop3Port = in.readInt();
			smtpPort = in.readInt();
			leaveMail = in.readBoolean();
			remoteDeleteDaysEnabled = in.readBoolean();
			remoteDeleteNumDays = in.readInt();
			deleteOnMoveEnabled = in.readBoolean();
			emptyTrashOnExitEnabled = in.readBoolean();
			smtpAuthenticationEnabled = in.readBoolean();
			smtpAuthenticationSameSettings = in.readBoolean();
			smtpAuthenticationUsername = (String)in.readObject();
			smtpAuthenticationPassword = (String)in.readObject();
		}
    }

    public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(FORMAT_VERSION);
		// The modified flag goes into the stream, so a record read back keeps its unsaved state.
		out.writeBoolean(modified);
		out.writeObject(accountName);
		out.writeObject(fullName);
		out.writeObject(userName);
		out.writeObject(password);
		out.writeObject(organization);
		out.writeObject(email);
		out.writeObject(replyTo);
		out.writeObject(incomingServer);
		out.writeObject(outgoingServer);
		out.writeBoolean(defaultAccount);
		out.writeInt(pop3Port);
		out.writeInt(smtpPort);
		out.writeBoolean(leaveMail);
		out.writeBoolean(remoteDeleteDaysEnabled);
		out.writeInt(remoteDeleteNumDays);
		out.writeBoolean(deleteOnMoveEnabled);
		out.writeBoolean(emptyTrashOnExitEnabled);
		out.writeBoolean(smtpAuthenticationEnabled);
		out.writeBoolean(smtpAuthenticationSameSettings);
		out.writeObject(smtpAuthenticationUsername);
		out.writeObject(smtpAuthenticationPassword);
    }

	// --- Private Constants and Variables ------------------------------------

	static final long serialVersionUID = 1l;
	/**
	 * Written first by writeExternal; readExternal reads the fields only when this is 1 or more.
	 */
	static final int FORMAT_VERSION = 1;

	/**
	 * True once any setter has run since the last reset or restore.
	 */
	private boolean modified;
	private String accountName;
	private String fullName;
	private String userName;
	private String password;
	private String organization;
	private String email;
	private String replyTo;
	private String incomingServer;
	private String outgoingServer;
	private boolean defaultAccount;
	private int pop3Port;
	private int smtpPort;
	private boolean leaveMail;
    private boolean remoteDeleteDaysEnabled;
    private int remoteDeleteNumDays; // Default to 7 days
    private boolean deleteOnMoveEnabled;
    private boolean emptyTrashOnExitEnabled;
	private boolean smtpAuthenticationEnabled;
	private boolean smtpAuthenticationSameSettings;
	private String smtpAuthenticationUsername;
	private String smtpAuthenticationPassword;
}
