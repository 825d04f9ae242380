package com.quadaria.bikini.actions;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.database.MessageTable;
import com.quadaria.bikini.io.ZipFileFilter;
import com.quadaria.bikini.ui.ArchiveWindow;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.WaitFrame;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.plaf.basic.BasicFileChooserUI;

/**
 * Exports the mail of the given folders to a ZIP archive.
 */
public class ArchiveMailAction
   extends AbstractAction
   implements Runnable {
   
   ////////////////////////////////////////////////
   // constants
   ////////////////////////////////////////////////
   
   private static final String archiveLabel
      = "Archive Mail";
   
   ////////////////////////////////////////////////
   // instance fields
   ////////////////////////////////////////////////
   
   private ImageIcon icon = new ImageIcon(getClass().getResource(
         AppLauncher.ICON_PATH + "archive16.gif"));
   
   /**
    * Account whose folders are exported; set only by the two-argument constructor, so the
    * no-argument form leaves it null and exportArchive cannot run.
    */
   private MailAccountInfo account;
   
   /**
    * Folder names as Strings; each is cast to String when listed and when iterated.
    */
   private Vector folders;
   
   ////////////////////////////////////////////////
   // constructors
   ////////////////////////////////////////////////
   
   public ArchiveMailAction() {
      super(archiveLabel);
      putValue(SHORT_DESCRIPTION, archiveLabel);
      putValue(SMALL_ICON, icon);
   }
   
   /**
    * Builds a ready-to-run export for one account and a list of folder names.
    */
   public ArchiveMailAction(
         MailAccountInfo account, Vector folders) {
      this();
      // save references for later use
      this.account = account;
      this.folders = folders;
   }

   public void actionPerformed(ActionEvent e) {
      // fire off export
      try {
         exportArchive();
      }
      catch (FileNotFoundException ex) {
         showFailureMessage(ex);
      }
      catch (IOException ex) {
         showFailureMessage(ex);
      }
   }

   /**
    * Asks for a destination, writes every message of each folder as a ".eml" entry, and shows
    * progress and a completion notice. Returns quietly if the user cancels or declines to
    * overwrite.
    */
   public void exportArchive()
         throws FileNotFoundException, IOException {
      // access appropriate archive source
      final String accountName = account.getAccountName();

      File archive = null;
      
      // launch file chooser for destination directory
      JFileChooser file_chooser = new JFileChooser();
      file_chooser.setDialogTitle("Export Mail Archive");
      file_chooser.setFileFilter(new ZipFileFilter());
      BasicFileChooserUI ui = (BasicFileChooserUI)file_chooser.getUI();
      // Milliseconds since the epoch make the suggested file name differ on each run.
      long time = new java.util.Date().getTime();
      StringBuffer buffer = new StringBuffer(31);
      buffer.append("Cabana ")
         .append(accountName)
         .append(" Archive - ")
         .append(String.valueOf(time))
         .append(ZipFileFilter.getExtension());
      ui.setFileName(buffer.toString());
      final int rc = file_chooser.showSaveDialog(
            ArchiveWindow.getInstance());
      if (rc == JFileChooser.APPROVE_OPTION) {
         // user has selected whichever directory
         file_chooser.getCurrentDirectory();   // directory
         // Only an approved dialog yields a file; cancel or close leaves archive null.
         archive = file_chooser.getSelectedFile();
      }
      if (archive == null) {
         // no destination chosen
         return;
      }

      // ensure specification of zip file extension
      if (archive.getName().toLowerCase().indexOf(".") < 0) {
         // no period found, append standard zip file extension
         archive = new File(archive.getParentFile(),
            archive.getName() + ZipFileFilter.getExtension());
      }

      // ask before overwriting an existing archive
      if (archive.exists() == true) {
         // archive already exists... determine whether to overwrite
         Object [] options = { "No", "Yes" };
         // Options are ordered No, Yes, so index 0 is No and is also the default.
         int option = JOptionPane.showOptionDialog(
            MainFrame.getInstance(),
               "Would you like to overwrite " + archive.getName() + "?",
               MainFrame.getVersionString(),
               JOptionPane.YES_NO_OPTION,
               JOptionPane.INFORMATION_MESSAGE, null,
               options, options[0]);
         // Closing the dialog returns -1 and, like No, keeps the archive.
         if (option != 1) {
            // archive will not be overwritten
            return;
         }
      }

      // initialize ZIP output stream
      FileOutputStream dest = new FileOutputStream(archive);
      ZipOutputStream out = new ZipOutputStream(dest);
      out.setLevel(Deflater.BEST_COMPRESSION);
      // DEFLATED applies to entries that do not set their own method.
      out.setMethod(ZipOutputStream.DEFLATED);

      // calculate the total number of messages
      int count = 0;
      Vector subjects = null;
      // First pass only counts messages to size the progress meter; a folder that fails here adds
      // nothing but is still tried again below.
      final int f1 = folders.size();
      for (int i = 0; i < f1; ++i) {
         try {
            subjects = MailboxStore.listSubjects(accountName,
                  (String)folders.get(i));
            count += subjects.size();
         }
         catch (SQLException ex) {
            // move to next folder
         }
      }

      // initialize wait frame
      final WaitFrame wait = new WaitFrame(ArchiveWindow.getInstance(),
         "Archiving Mail...", count + 2);
      wait.show();

      // process each desired folder
      String folderName;
      String uid;
      String name;
      byte [] bytes;
      Vector messageSubject;
      Iterator subjectsIterator;
      ZipEntry next_entry;
      Vector savedFilenames = null;
      for (Iterator i = folders.iterator(); i.hasNext(); ) {
         folderName = (String)i.next();

         // list the messages of this folder
         try {
            // Subjects are listed again because the counting pass kept only the last folder's
            // list.
            subjects = MailboxStore.listSubjects(accountName, folderName);
         }
         catch (SQLException ex) {
            // move to the next folder
            continue;
         }
         subjectsIterator = subjects.iterator();
         // Names only need to be unique inside one folder, since the folder name is part of the
         // entry path.
         savedFilenames = new Vector();
         while (subjectsIterator.hasNext()) {
            // get the next message subject and save using a proper name
            // in order to avoid duplicate entry exception
            messageSubject = (Vector)subjectsIterator.next();
            // Each row holds the subject at index 0 and the message uid at index 1.
            name = (String)messageSubject.get(0);
            // Loops because a renamed value can itself be taken, e.g. "Hi" then "Hi_Cabana[1]"
            // then "Hi_Cabana[2]".
            while (savedFilenames.contains(MailUtils.sanitizeFileName(name)) == true) {
               // entry is not unique; append extended name designator
               name = nextArchiveName(name);
            }
            savedFilenames.add(MailUtils.sanitizeFileName(name));

            // save message to file
            StringBuffer entryName = new StringBuffer(31);
            entryName.append("/").append(folderName)
               .append("/").append(MailUtils.sanitizeFileName(name))
               .append(".eml");
            // Entry path is "/folder/subject.eml", e.g. "/Inbox/Hi_Cabana[1].eml".
            next_entry = new ZipEntry(entryName.toString());
            next_entry.setTime(new java.util.Date().getTime());
            uid = (String)messageSubject.get(1);
            try {
               // Bytes are fetched before putNextEntry so a failed fetch leaves no empty entry
               // behind.
               bytes = MessageTable.getMessageBytes(accountName, uid);
               out.putNextEntry(next_entry);
               out.write(bytes);
               out.closeEntry();
            }
            catch (SQLException ex) {
               // skip this message and move to the next one
            }
            catch (IOException ex) {
               // release the file and the progress meter before passing the error on
               releaseArchive(wait, dest);
               throw ex;
            }

            // increment progress count for export processing
            wait.advanceProgress();
         }
      }

      try {
         // flush output stream
         out.flush();

         // increment progress count for export processing
         wait.advanceProgress();

         // clean up
         out.close();
      }
      catch (IOException ex) {
         // release the file and the progress meter before passing the error on
         releaseArchive(wait, dest);
         throw ex;
      }

      // increment progress count for export processing
      wait.advanceProgress();

      // take down progress meter
      wait.hide();
      wait.dispose();

      // tell user we're done
      showCompletionMessage();
   }

   /**
    * Returns the next duplicate name: "Re" becomes "Re_Cabana[1]", "Re_Cabana[1]" becomes
    * "Re_Cabana[2]". Anything after the closing bracket is dropped.
    */
   private static String nextArchiveName(String name) {
      String nextName;
      int index = name.indexOf("_Cabana[");
      if (index < 0) {
         // name does not yet have any extended name designation
         nextName = name.concat("_Cabana[1]");
      }
      else {
         // name already has extended designation; increment it
         int closingIndex = name.indexOf("]", index);
         // 8 is the length of "_Cabana[", so the digits start right after it.
         Integer currentValue = new Integer(
            String.valueOf(name.substring(index + 8, closingIndex)));
         nextName = name.substring(0, index).concat("_Cabana[").concat(
            String.valueOf(currentValue.intValue() + 1)).concat("]");
      }
      return nextName;
   }

   private static void releaseArchive(WaitFrame wait, FileOutputStream dest) {
      wait.hide();
      wait.dispose();
      try {
         dest.close();
      }
      catch (IOException ex) {
         // the original failure is reported instead
      }
   }

   private static void showFailureMessage(IOException ex) {
      JOptionPane.showMessageDialog(
         ArchiveWindow.getInstance(),
         "Archive could not be written: " + ex.getMessage(),
         MainFrame.getVersionString(),
         JOptionPane.ERROR_MESSAGE);
   }

   private static void showCompletionMessage() {
      // export complete; tell user the archive is done
      JOptionPane.showMessageDialog(
         ArchiveWindow.getInstance(),
         "Archive is complete.",
         MainFrame.getVersionString(),
         JOptionPane.INFORMATION_MESSAGE);
   }
   
   /**
    * Lets the export run on its own thread; IO failures are reported as in actionPerformed.
    */
   public void run() {
      // kick off export
      try {
         exportArchive();
      }
      catch (FileNotFoundException e) {
         showFailureMessage(e);
      }
      catch (IOException e) {
         showFailureMessage(e);
      }
   }
}
