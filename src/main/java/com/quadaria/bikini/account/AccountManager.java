/*
 * Keeps every mail account record in one shared in-memory map, keyed by account name, and mirrors
 * saves and deletes to AccountTable in the database. Lookups by email, by name and email, or by
 * default flag scan the map values and compare text ignoring case. Changes to the default flag
 * walk the key set and save each record whose flag changes. The map can be written to an object
 * stream after a format number and read back from one.
 */
package com.quadaria.bikini.account;

import com.quadaria.bikini.database.AccountTable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccountManager implements Externalizable {
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Returns the live field, so changes made by the caller change the manager's own map.
	 */
	public HashMap getAccounts() {
		return accounts;
	}

	public boolean hasAccount(String name) {
		return accounts.containsKey(name);
	}

	/**
	 * The key is the record's account name at the time of the call; a record with an existing name
	 * replaces the old entry.
	 */
	public void putAccount(MailAccountInfo value) {
		accounts.put(value.getAccountName(), value);
	}

	public void saveAccount(MailAccountInfo info) {
		// The database is written first, so the in-memory map is only updated once the write succeeds.
		try {
			AccountTable.saveAccount(info);
		}
		catch (SQLException e) {
			// The checked SQLException is wrapped so callers need no throws clause, and the map is
			// not touched when this happens.
			throw new RuntimeException("Account could not be saved", e);
		}
		putAccount(info);
	}

	/**
	 * The map entry is removed before the database delete, so it is gone from memory whatever the
	 * delete does.
	 */
	public void removeAccount (String key) {
		accounts.remove(key);
		try {
			AccountTable.deleteAccount(key);
		}
		catch (SQLException e) {
		}
	}

	/**
	 * Clears the flag on every other account that has it and sets it on the named one, saving each
	 * changed record. With A marked default and B not, setDefaultAccount("B") saves A with false
	 * and B with true. A name with no entry leaves no account marked default.
	 */
	public void setDefaultAccount(String name) {
		String accountName = null;
		MailAccountInfo info = null;

        // Works on an array snapshot of the keys, so the loop is not walking the live key set
        // while saveAccount puts records back into the map.
        Object[] keys = getAccountKeys().toArray();

		for (int i = 0; i < keys.length; i++) {
			accountName = (String)keys[i];
            info = getAccount(accountName);
			if (!accountName.equals(name)) {
				if (info.isDefaultAccount()) {
					info.setDefaultAccount(false);
					saveAccount(info);
				}
			}
			else if (accountName.equals(name)) {
				info.setDefaultAccount(true);
				saveAccount(info);
			}
		}
	}

	/**
	 * Clear any other 'default' designations on accounts (allow only one default account)
	 */
	public void clearOtherDefaults(String name) {
		String accountName = null;
		MailAccountInfo info = null;
		boolean defaultFound = false;

		// Loop over all of the stored accounts
		Iterator iter = getAccountKeys().iterator();

		// The loop stops at the first other account found with the flag set, so at most one record
		// is unset and saved, and the named account itself is never changed.
		while (iter.hasNext() && !defaultFound) {
			accountName = (String)iter.next();
			if (!accountName.equals(name)) {
				// Isn't the account being saved, so check its "default" setting...
				info = getAccount(accountName);
				if (info.isDefaultAccount()) {
					// This is the one designated as default so unset it
					info.setDefaultAccount(false);
					defaultFound = true;
					saveAccount(info);
				}
			}
		}
	}

	public MailAccountInfo getAccount(String name) {
		return (MailAccountInfo)accounts.get(name);
	}

	/**
	 * Returns the first match found; HashMap order is unspecified, so with duplicate name and
	 * email pairs the choice is not fixed. A null address throws NullPointerException, while a
	 * record with a null email simply does not match.
	 */
	public MailAccountInfo findAccountByNameAndEmail(String name, String address) {
		Iterator iter = accounts.values().iterator();
		MailAccountInfo info = null;

		while (iter.hasNext()) {
			info = (MailAccountInfo)iter.next();
			if (address.equalsIgnoreCase(info.getEmail()) && name.equalsIgnoreCase(info.getFullName())) {
				// Cool, they match!
				return info;
			}
		}

		return null; // Not found
	}

	public MailAccountInfo findAccountByEmail(String address) {
		MailAccountInfo info = null;
		Iterator iter = accounts.values().iterator();
		while (iter.hasNext()) {
			info = (MailAccountInfo)iter.next();
			if (address.equalsIgnoreCase(info.getEmail())) {
				// Cool, they match!
				return info;
			}
		}
		return null; // Not found
	}

	/**
	 * Returns the first flagged record met; if several carry the flag, which one comes back
	 * depends on HashMap order.
	 */
	public MailAccountInfo getDefaultAccount() {
		Iterator iter = accounts.values().iterator();
		MailAccountInfo info = null;

		while (iter.hasNext()) {
			info = (MailAccountInfo)iter.next();
			if (info.isDefaultAccount()) {
				return info;
			}
		}

		return null; // Not found
	}

	/**
	 * Builds a new list and sorts it in natural String order, which is case-sensitive, so "Zeta"
	 * sorts before "alpha". An empty map gives an empty list.
	 */
	public List getAccountNames() {
		List list = new ArrayList();

		if (accounts.size() > 0) {
			for (Iterator iter = accounts.keySet().iterator(); iter.hasNext(); ) {
				list.add(iter.next());
			}
			Collections.sort(list);
		}
		return list;
	}

	/**
	 * Applies the same case-insensitive test as findAccountByEmail, but only reports whether a
	 * match exists.
	 */
	public boolean hasEmail(String address) {
		MailAccountInfo info = null;
		Iterator iter = accounts.values().iterator();
		while (iter.hasNext()) {
			info = (MailAccountInfo)iter.next();
			if (address.equalsIgnoreCase(info.getEmail())) {
				// Cool, they match!
				return true;
			}
		}
		return false; // Not found
	}

	/**
	 * The key set is a live view of the map, so removing from it removes the account from memory
	 * without touching the database.
	 */
	public Set getAccountKeys() {
        return accounts.keySet();
    }


    public Set getEntries() {
        return accounts.entrySet();
    }

    public Iterator iterator2() {
        return accounts.values().iterator();
    }

    public int size() {
        return accounts.size();
    }

    /**
     * Reads the format number first, then the whole map; a number below 1 leaves the current map
     * as it is.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int formatVersion = in.readInt();
		if (formatVersion>=1) {
	        accounts = (HashMap)in.readObject();
		}
    }

    public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(FORMAT_VERSION);
		out.writeObject(accounts);
    }

	// --- Private Constants and Variables ------------------------------------

	static final long serialVersionUID = 1l;
	/**
	 * Written at the head of the stream; readExternal accepts any value of 1 or more.
	 */
	static final int FORMAT_VERSION = 1;

	private static AccountManager instance = null;

	/**
	 * Raw map from account name to record, so values are cast to MailAccountInfo when read out.
	 */
	private HashMap accounts = new HashMap();

	// --- Private Methods ----------------------------------------------------

	/** Private to prevent instantiation via the 'new' operator */
	private AccountManager() {}
}
