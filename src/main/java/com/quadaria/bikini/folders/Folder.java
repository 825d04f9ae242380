package com.quadaria.bikini.folders;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.database.MailboxFolderTable;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.SqlBuilder;
import com.quadaria.bikini.mail.HeaderHolder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;

import javax.swing.ImageIcon;

/**
 * This class represents a folder within the folders window.
 * It assists in displaying the folders as well as being a
 * data structure for folder information.
 */
public class Folder extends SqlBuilder
	implements Comparator, Externalizable {

    static final long serialVersionUID = 1;
    static final int VERSION = 1;
    
    private String account;       // Name of the account associated w/this folder
	private String name;          // Name of this folder
    private ImageIcon icon;       // Icon associated with this folder
    private boolean expanded;
    private HashMap messages;     // Message headers in this folder, keyed by message ID
    
	/**
	 * This is the constructor, creating a folder
	 * object given the following parameters.
     * @param account the associated account owner
     * @param name the name of the folder
	 */
	public Folder(String account, String name) {
        super();
        this.account = account;
        this.name = name;
        this.icon = loadIcon();
        this.messages = new HashMap();
	}
	
	/**
     * Returns a string that contains simple where-clause
     * information.
     * @return string that represents a where-clause
     */
     public String describeSettings() {
        StringBuffer clause = new StringBuffer(71);
        
        // isStored runs a database query, so each call to describeSettings also reaches the
        // database.
        clause.append(equalsString("folderName", name)).append(", ")
            .append(equalsBoolean("current", FolderCache.getInstance().isStored(this)));
        
        return clause.toString();
    }
    
    /**
     * Not used for folders.
     * @return always null
     */
    public String describeWithName() { return null; }
    
    /**
     * Moves the folder one place up in the stored folder order.
     */
    public boolean moveUp() {
        try {
            MailboxFolderTable.moveFolderUp(this);
        } catch (SQLException ex) {
            return false;
        }
        return true;
    }
    
    /**
     * Moves the folder one place down in the stored folder order.
     */
    public boolean moveDown() {
        try {
            MailboxFolderTable.moveFolderDown(this);
        } catch (SQLException ex) {
            return false;
        }
        return true;
    }
    
	/**
     * This method places a message into the folder object's store.
     * @param header the header of the incoming message
     */
    public void putMessage(HeaderHolder header) {
        // A header with the same ID replaces the earlier one.
        messages.put(header.getId(), header);
    }
    
    /**
     * This method removes a message from the folder object's store.
     * @return Headerholder the header that was removed
     */
    public HeaderHolder removeMessage(String id) {
        return (HeaderHolder) messages.remove(id);
    }
    
    /**
     * Returns the headerholder for a given message ID.
     * @return headerholder the header that was found
     */
    public HeaderHolder getMessage(String id) {
        return (HeaderHolder) messages.get(id);
    }
    
    /**
     * Returns the number of unread messages in this folder.
     * @return int the total number of unread messages
     */
    public int countUnread() {
        int count = 0;
        try {
            // A database error makes this return 0, so a count of 0 does not tell a failure from
            // an empty folder.
            count = MailboxStore.countMessages(account, "unread", name);
        } catch (SQLException ex) {}
        return count;
    }
    
	/**
     * Renames this folder.
     * @param name the new name for the folder
     */
    public void rename(String name) {
        this.name = name;
    }
	
    /**
     * This method loads the image icon that matches the folder name.
     */
    private ImageIcon loadIcon() {
		String path = null, file = null;
        
        if ("Inbox".equalsIgnoreCase(name))
            file = "inbox16.gif";
        else if ("Outbox".equalsIgnoreCase(name))
            file = "inbox16.gif";
        else if ("Drafts".equalsIgnoreCase(name))
            file = "drafts16.gif";
        else if ("Sent Items".equalsIgnoreCase(name))
            file = "inbox16.gif";
        else if ("Trash".equalsIgnoreCase(name))
            file = "trash16.gif";
        else
            file = "folder16.gif";
            
        path = AppLauncher.ICON_PATH + file;
        // getResource returns null when the icon file is missing, and the ImageIcon(URL)
        // constructor then throws.
        return new ImageIcon(getClass().getResource(path));
    }
    
    /**
     * Is this folder the same as the current folder?
     */
    public boolean isCurrent() {
        return FolderCache.getInstance().isStored(this);
    }
    
	/** Returns the account name */
    public String getAccount() { return account; }
    
	/** Returns the folder name */
	public String getName() { return name; }
    
    /** Returns the image icon associated with the folder */
    public ImageIcon getIcon() { return icon; }
    
	/** Returns the folder name */
    public String toString() { return name; }
	
    /**
     * This method is used by sort method to determine how two nodes are
     * compared in the tree.
     */
    public int compare(Object obj1, Object obj2) { return 0; }
    
    /**
     * This method is used compare two folder objects to see if the
     * are inherently the same.
     */
    public boolean equals(Object obj) {
        try {
            Folder folder = (Folder) obj;
            // A null argument or a null field throws NullPointerException, which is caught and
            // gives false.
            return ((account.equals(folder.getAccount())) &&
                (name.equals(folder.getName())));
        } catch (ClassCastException ex) {
        } catch (NullPointerException ex2) {}
        return false;
    }
    
    /**
     * This method reads the folder from
     * the stream.
     * @param input the data stream to read from
     */
    public void readExternal(ObjectInput input)
        throws IOException, ClassNotFoundException {
        int version;
        
        version = input.readInt();
        if (version >= 1) {
            account = (String)input.readObject();
            name = (String)input.readObject();
            // The icon is stored as part of the stream rather than loaded again from the folder
            // name.
            icon = (ImageIcon)input.readObject();
            messages = (HashMap) input.readObject();
        }
    }
    
    /**
     * This method writes the folder to
     * the stream.
     * @param output the data stream to write to
     */
    public void writeExternal(ObjectOutput output)
        throws IOException {
        // The version must be written first, since readExternal reads it before anything else.
        output.writeInt(VERSION);
        output.writeObject(account);
        output.writeObject(name);
        output.writeObject(icon);
        // The expanded flag is not written, so it always reads back as false.
        output.writeObject(messages);
    }

}
