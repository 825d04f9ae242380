package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.contact2.AddressBook2;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.log.MessageLog;
import com.quadaria.bikini.mail.FormatHolder;
import com.quadaria.bikini.rules.RuleManager;
import com.quadaria.bikini.rules.RuleWriter;
import com.quadaria.bikini.ui.AccountManagerFrame;
import com.quadaria.bikini.ui.MainFrame;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Saves session data for later session use.
 */
public class SaveSessionAction
   extends AbstractAction {
   
   ////////////////////////////////////////////////
   // constructor
   ////////////////////////////////////////////////
   
   public SaveSessionAction() {
      super("Serialize");
   }

   public void actionPerformed(ActionEvent e) {
      // kick off save
      saveSession();
   }

   /**
    * Stores view settings, and when accounts exist also saves the log, rules, empty trash and
    * address book, writing properties last. Any NullPointerException aborts the rest silently.
    */
   public void saveSession() {
      // get MainFrame instance
      MainFrame main_frame = MainFrame.getInstance();
      try {
         // store current view settings in the properties
         AppSettings.setProperty("view.style",
            FormatHolder.getInstance().getFormat().toString());
         
         // save the rest only when accounts are set up
         if (main_frame.isAccountsMissing() == false) {
            // save MessageLog payload
            MessageLog message_log = MessageLog.getInstance();
            // The log is written only when filtering is enabled.
            if (message_log.isFilterEnabled() == true) {
               try {
                  message_log.writeLog();
               }
               catch (FileNotFoundException e) {
                  // can't do anything about this;
                  // but don't let this prevent addressbook save
               }
            }
            
            // save rules and empty trash (where applicable)
            if (RuleManager.getInstance().isChanged() == true) {
               new RuleWriter().save();
            }
            String accountName = null;
            MailAccountInfo account = null;
            List accounts = AccountManagerFrame.getAccounts();
            Iterator i = accounts.iterator();
            // Trash failures are caught per account so one account cannot stop the others.
            while (i.hasNext()) {
               account = (MailAccountInfo)i.next();
               accountName = account.getAccountName();
               
               // empty trash where account option is enabled
               if (account.isEmptyTrashOnExitEnabled() == true) {
                  try {
                     MailboxStore.emptyTrash(accountName);
                  }
                  catch (SQLException e) {
                     // trash is not available
                  }
               }
            }
            
            // save the addressbook if anything in it was modified
            if (AddressBook2.isContactsModified() == true ||
                  AddressBook2.getContactBook().isModified() == true ||
                  AddressBook2.getCategories().isModified() == true ||
                  AddressBook2.getGroups().isModified() == true) {
               // Saved only if the contact list or any part of the book reports a change.
               AddressBook2.save();
            }
            
            // save properties last
            AppSettings.saveProperties();
         }
      }
      catch (NullPointerException ex) {
         // nothing to save
      }
   }
}
