package com.quadaria.bikini.actions;

import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.rules.RuleManager;
import com.quadaria.bikini.ui.MailRulesSummaryFrame;

import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * Applies rules to existing mail messages in an account's folder.
 */
public class RunNowAction
   extends AbstractAction
   implements Runnable {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   private final static String label = "Run Now";
   
   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////
   
   private RuleManager scheduler;
   
   /**
    * Set only by the two-argument constructor; the no-argument form leaves this, the folder and
    * the rule manager null.
    */
   private MailAccountInfo account;
   
   private String folderName;
   
   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////
   
   public RunNowAction() {
      super(label);
      putValue(SHORT_DESCRIPTION, label);
   }
   
   public RunNowAction(
         MailAccountInfo account, String folderName) {
      this();
      
      // get filter instance reference
      scheduler = RuleManager.getInstance();
      
      // record account and folder for later use
      this.account = account;
      this.folderName = folderName;
   }

   public void actionPerformed(ActionEvent e) {
      // kick off rule processing
      runRules();
   }

   /**
    * Applies the current rules to every message in the folder, shows the summary, then clears the
    * report so the next run starts empty.
    */
   public void runRules() {
      // apply rules to the folder's messages
      final String accountName = account.getAccountName();
      int count = 0;
      Object [] messages = null;
      List list = null;
      try {
         list = MailboxStore.listUidsInFolder(
            accountName, folderName);
      }
      catch (SQLException e) {
         // folder could not be read
      }
      // A read failure leaves list null and ends the run without showing a report.
      if (list == null) {
         // no messages; rules are irrelevant
         return;
      }
      final Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
         final String uid = (String)iterator.next();
         // A message that raises NullPointerException is skipped and the rest are still processed.
         try {
            // apply rules to message
            scheduler.applyRules(
               MessageUtil.toMimeMessage(account, uid), uid);
         }
         catch (NullPointerException e) {
            // skip this message
         }
      }
      
      // show user the rules report
      new MailRulesSummaryFrame(
         scheduler.getReport().summarize()).showCentered();
      
      // reset for next round
      scheduler.resetReport();
   }
   
   public void run() {
      // start rule processing
      runRules();
   }
}
