package com.quadaria.bikini.folders;

import com.quadaria.bikini.database.MailboxFolderTable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This file is a singleton class for holding and managing the folders
 * in the folders window.
 */
public class FolderCache implements Externalizable {
    static final long serialVersionUID = 1;
    static final int VERSION = 1;
    
    private static FolderCache instance;
    private static String lastAccount;
    
    static {
        instance = null;
        lastAccount = null;
    }
    
	private HashMap folders;
	
	/**
	 * Singleton class - protected from anyone who would like
	 * to create an instance.
	 */
	private FolderCache() {
        folders = new HashMap();
    }
	
	/** 
     * This method is used to grab the singleton instance and make it
     * available to others.
     */
    public static FolderCache getInstance() {
        if (null == instance)
            instance = new FolderCache();
        return instance;
    }
    
	/**
     * Update the selected folder in the folder panel.
     * @param account the account of the folder
     * @param name the folder name
     * @param update boolean on whether to update the DB with the current folder
     * @return the selected folder
     */
    public Folder openFolder(String account, String name, boolean update) {
        Folder folder = null;
        
        /*
         * Insure that we're grabbing the right account, since
         * we'll be hopping form account to account possibly.
         */
        if (lastAccount != account) {
            // The cache holds the folders of one account at a time and is keyed only by folder
            // name.
            folders.clear();
        }
        lastAccount = account;
        
        /*
         * First, try and see if the folder already exists
         * in our cache.
         */
        if (folders.containsKey(name)) {
            folder = (Folder) folders.get(name);
        
        /*
         * If the folder was not found, then we need to grab it from
         * the database table.
         */
        } else {
            try {
                // A folder is cached under the name it reports, not under the requested name. If
                // the table returns null, put throws NullPointerException.
                folder = MailboxFolderTable.getFolder(account, name);
                folders.put(folder.getName(), folder);
            } catch (SQLException ex) {}
        }
        
        /*
         * If this is an update call, store the folder as the
         * current one in the database.
         */
        if (update)
            saveFolder(folder);
            
        return folder;
	}
    
    /**
     * This method stores a folder into the cache unless a folder
     * with the same name is already there.
     */
    public void cacheFolder(Folder folder) {
        if (!folders.containsKey(folder.getName()))
            folders.put(folder.getName(), folder);
    }
    
	/**
     * This method handles renaming a folder.
     */
    public void renameFolder(Folder folder, String name) {
        // containsValue uses Folder.equals, so it matches on account and name. The folder actually
        // renamed is the cached instance, which may not be the argument object.
        if (folders.containsValue(folder)) {
            try {
                String old = folder.getName();
                Folder newFolder = (Folder)folders.remove(old);
                // The old key must be removed before the rename, because the key comes from the
                // name and would be lost once the name changes.
                newFolder.rename(name);
                folders.put(name, newFolder);
                MailboxFolderTable.renameFolder(old, newFolder);
            } catch (SQLException ex) {
            }
        }
    }
    
    /**
     * This method deletes a folder from the cache and the database.
     */
    public boolean deleteFolder(Folder folder) {
        try {
            // The cache entry is removed even when the database delete fails and false is
            // returned.
            folders.remove(folder.getName());
            MailboxFolderTable.deleteFolder(folder);
        } catch (SQLException ex) {
            return false;
        }
        return true;
    }
    
    /**
     * List the folders for a given account.
     * @return the list of folders
     */
    public Iterator listFolders(String account) {
        /*
         * Insure that we're grabbing the right account, since
         * we'll be hopping form account to account possibly.
         */
        if (lastAccount != account) {
            folders.clear();
        }
        lastAccount = account;
      
        try {
            // The cache is refilled from the table; database errors are ignored, and whatever is
            // already cached gets returned.
            MailboxFolderTable.cacheFolders(account);
        } catch (SQLException ex) {}
      
        // The iterator is live over the map, so changes to the cache while iterating throw
        // ConcurrentModificationException.
        return folders.values().iterator();
    }
    
	/**
     * This method saves the current folder to the database.
     * @param folder the current folder to save
     */
    public void saveFolder(Folder folder) {
        try {
            MailboxFolderTable.setCurrentFolder(folder);
        } catch (SQLException ex) {}
    }
    
	/**
     * This method returns the current folder of the account, creating
     * and storing the Inbox folder if there is none.
     */
    public Folder getInbox(String account) {
        Folder folder = null;
        
        try {
            folder = MailboxFolderTable.getCurrentFolder(account);
            // The first time an account is seen, an Inbox folder is created and stored as the
            // current folder.
            if (folder == null) {
                folder = new Folder(account, "Inbox");
                MailboxFolderTable.setCurrentFolder(folder);
            }
        } catch (SQLException ex) {
            return null;
        }
        
        return folder;
    }
    
    /**
     * This method validates that the current folder object is the one
     * stored in the database table.
     * @param folder the folder to validate
     * @return boolean indicating whether or not the folder is the one stored
     *         in the database.
     */
    public boolean isStored(Folder folder) {
        Folder inbox = null;
        
        try {
            inbox = MailboxFolderTable.getCurrentFolder(folder.getAccount());
            if (inbox == null) {
                return false;
            } else {
                // Equality is by account and folder name, not by identity.
                return inbox.equals(folder);
            }
        } catch (SQLException ex) {}
        
        return false;
    }
    
    /**
     * This method reads the cached folders from
     * the stream.
     * @param input the data stream to read from
     */
    public void readExternal(ObjectInput input)
        throws IOException, ClassNotFoundException {
        int version;
        
        version = input.readInt();
        // The version number is read first so older stream formats can be told apart; an unknown
        // lower version leaves the existing map in place.
        if (version >= 1)
            folders = (HashMap)input.readObject();
    }
    
    /**
     * This method writes the cached folders to
     * the stream.
     * @param output the data stream to write to
     */
    public void writeExternal(ObjectOutput output)
        throws IOException {
        output.writeInt(VERSION);
        output.writeObject(folders);
    }

}
