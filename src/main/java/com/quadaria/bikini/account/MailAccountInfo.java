/*
 * Declares the account record that AccountManager stores, searches and saves: a getter and setter
 * pair for each setting, plus reset, restore from an array, text descriptions and a check for
 * unsaved changes. MailAccount implements it and sets the modified state from every setter.
 */
package com.quadaria.bikini.account;

public interface MailAccountInfo {
	/** Re-initialize all properties */
	public void resetDefaults();
	
	/**
	 * Set the fields of this record from an Object array
	 */
	public void restoreFromArray(Object[] data);

	/** @return true if this mail account needs to be saved */
	public boolean isModified();

	/** @return String describing this MailAccount */
	public String describeSettings();

	/** @return String describing this MailAccount, including its name*/
	public String describeWithName();

	/**
	 * AccountManager's getDefaultAccount returns the first record it finds with this flag, so its
	 * default-handling methods clear the flag on other accounts.
	 */
	public boolean isDefaultAccount();
	public void setDefaultAccount(boolean defaultValue);

	/**
	 * AccountManager uses this value as the map key when a record is put.
	 */
	public String getAccountName();
	public void setAccountName(String value);

	public String getFullName();
	public void setFullName(String value);

	public String getUserName();
	public void setUserName(String value);

	public String getPassword();
	public void setPassword(String value);

	/**
	 * AccountManager's searches compare this value ignoring case.
	 */
	public String getEmail();
	public void setEmail(String value);

	public String getIncomingServer();
	public void setIncomingServer(String value);

	public String getOutgoingServer();
	public void setOutgoingServer(String value);

	/**
	 * MailAccount returns only the name, email and default flag here, not the full 21-slot layout
	 * that restoreFromArray reads.
	 */
	public Object[] toArray();

	public String getDisplayName();

	/**
	 * Declared again so implementations give readable text; MailAccount returns the same "name
	 * <email>" form as getDisplayName.
	 */
	public String toString();

	public String getOrganization();
	public void setOrganization(String value);

	public String getReplyTo();
	public void setReplyTo(String value);

	public int getPop3Port();
	public void setPop3Port(int value);

	public int getSmtpPort();
	public void setSmtpPort(int value);

	public boolean isLeaveMail();
	public void setLeaveMail(boolean value);

	public boolean isRemoteDeleteDaysEnabled();
	public void setRemoteDeleteDaysEnabled(boolean value);

	public int getRemoteDeleteNumDays();
	public void setRemoteDeleteNumDays(int value);

	public boolean isDeleteOnMoveEnabled();
	public void setDeleteOnMoveEnabled(boolean value);

	public boolean isEmptyTrashOnExitEnabled();
	public void setEmptyTrashOnExitEnabled(boolean value);

	public boolean isSmtpAuthenticationEnabled();
	public void setSmtpAuthenticationEnabled(boolean value);

	public boolean isSmtpAuthenticationSameSettings();
	public void setSmtpAuthenticationSameSettings(boolean value);

	public String getSmtpAuthenticationUsername();
	public void setSmtpAuthenticationUsername(String value);

    public String getSmtpAuthenticationPassword();
    public void setSmtpAuthenticationPassword(String value);
}
