/*
 * Moves files into and out of mail messages from the Swing UI. As a Runnable, an instance opens a
 * multi-select chooser and hands the picked files, wrapped as PseudoFile objects, to the
 * ComposePanel it was built with. The static saveAttachment asks for a target file and confirms
 * any overwrite. It then copies the attachment into that file, taking the stream from
 * openAttachment. openAttachment looks up the account in AccountTable, rebuilds the MimeMessage
 * and asks MessageInfo for the named part. Failures along that path are shown in dialogs instead
 * of being thrown to the caller.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.account.MailAccountInfo;
import com.quadaria.bikini.commands.PseudoFile;
import com.quadaria.bikini.database.AccountTable;
import com.quadaria.bikini.mail.MessageInfo;
import com.quadaria.bikini.mail.MessageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AttachmentController
  implements Runnable
{
  private static MessageUtil attachmentLoader = new MessageUtil();

  private JFileChooser fileChooser;
  private ComposePanel panel;
  private File[] selectedFiles;

  /**
   * The panel passed in must be a ComposePanel, or the cast throws ClassCastException. The chooser
   * is built once and reused, so it keeps its current directory between runs.
   */
  public AttachmentController(JPanel topForm)
  {
    this.panel = (ComposePanel)topForm;
    this.fileChooser = new JFileChooser();
    this.fileChooser.setMultiSelectionEnabled(true);
  }

  /**
   * Relabels the approve button, shows the modal chooser and returns the selected files, or null
   * when the dialog is not approved.
   */
  private File[] chooseFiles()
  {
    this.fileChooser.setApproveButtonText("Attach");
    this.fileChooser.setApproveButtonToolTipText("Attach the selected files");

    // Zero is JFileChooser.APPROVE_OPTION. If the user cancels, no files are returned, so nothing
    // is attached again.
    int action = this.fileChooser.showDialog(this.panel, "Attach Files");

    if (action == 0)
      this.selectedFiles = this.fileChooser.getSelectedFiles();
    else
      this.selectedFiles = null;
    return this.selectedFiles;
  }

  public void run()
  {
    File[] selectedFiles = chooseFiles();

    if (null != selectedFiles) {
      // Each File is wrapped in order, so pseudoFiles[i] matches selectedFiles[i]. Picking three
      // files hands three attachments to the panel in a single addAttachments call.
      PseudoFile[] pseudoFiles = new PseudoFile[selectedFiles.length];

      for (int i = 0; i < pseudoFiles.length; ++i) {
        pseudoFiles[i] = new PseudoFile(selectedFiles[i]);
      }
      this.panel.addAttachments(pseudoFiles);
    }
  }

  /**
   * The save chooser starts with the attachment's own name, and data is written only when yesOrNo
   * ends non-zero. For example, approving a name that already exists and then clicking No gives
   * answer 1, so yesOrNo is reset to 0 and the existing file is left alone.
   */
  public static void saveAttachment(PseudoFile psFile)
  {
    int yesOrNo = 0;
    JFileChooser fc = new JFileChooser();

    String fileName = psFile.getName();
    fc.setSelectedFile(new File(fileName));
    int action = fc.showSaveDialog(MainFrame.getInstance());

    if (action == JFileChooser.APPROVE_OPTION) {
      yesOrNo = 1;

      File outFile = fc.getSelectedFile();

      if (outFile.exists()) {
        Object[] options = { "Yes", "No" };
        int answer = JOptionPane.showOptionDialog(null, 
          fileName + 
          " already exists.\n" + 
          "Do you wish to overwrite: " + 
          fileName + 
          "?", 
          MainFrame.getVersionString(), 
          JOptionPane.YES_NO_OPTION, 
          JOptionPane.QUESTION_MESSAGE, 
          null, 
          options, 
          options[0]);
        // If the overwrite dialog is closed without an answer, the result is -1 and yesOrNo becomes
        // 0, so the file is not overwritten.
        if (answer == 0)
          yesOrNo = 1;
        else {
          yesOrNo = 0;
        }
      }
      if (yesOrNo != 0)
      {
        // The attachment is copied in 4096-byte chunks, and only the count each read returns is
        // written, so the last partial chunk is not padded.
        byte[] buffer = new byte[4096];

        FileOutputStream fos = null;
        Object[] options = { "OK" };
        try
        {
          fos = new FileOutputStream(outFile);
          InputStream in = openAttachment(psFile);

          // openAttachment returns null for a null PseudoFile or when the account lookup throws
          // SQLException; both cases end in the no-data dialog.
          if (in != null) {
            int read;
            while ((read = in.read(buffer)) != -1)
              fos.write(buffer, 0, read);
          }
          else
          {
            JOptionPane.showOptionDialog(null, 
              "The attachment: " + 
              fileName + 
              " contains no data\n" + 
              "and so cannot be saved.", 
              MainFrame.getVersionString(), 
              JOptionPane.YES_NO_OPTION, 
              JOptionPane.WARNING_MESSAGE, 
              null, 
              options, 
              options[0]);
          }
        }
        catch (MessagingException e) {
          JOptionPane.showOptionDialog(null, 
            "The attachment: " + 
            fileName + 
            " could not be found.", 
            MainFrame.getVersionString(), 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.INFORMATION_MESSAGE, 
            null, 
            options, 
            options[0]);
        }
        catch (NullPointerException e) {
          // A NullPointerException raised while opening the attachment is reported as the file
          // already existing on the computer.
          JOptionPane.showOptionDialog(null, 
            "The attachment: " + 
            fileName + 
            " is attached to this e-mail because it\n" + 
            "already exists on your computer.", 
            MainFrame.getVersionString(), 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.INFORMATION_MESSAGE, 
            null, 
            options, 
            options[0]);
        }
        catch (FileNotFoundException e) {
          // This catch must stay ahead of the IOException one because FileNotFoundException is its
          // subclass, and Java rejects the reverse order.
          JOptionPane.showOptionDialog(null, 
            "The Save Operation failed for: " + 
            fileName, 
            MainFrame.getVersionString(), 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.WARNING_MESSAGE, 
            null, 
            options, 
            options[0]);
        }
        catch (IOException e) {
          JOptionPane.showOptionDialog(null, 
            "The Save Operation failed for: " + 
            fileName, 
            MainFrame.getVersionString(), 
            JOptionPane.YES_NO_OPTION, 
            JOptionPane.WARNING_MESSAGE, 
            null, 
            options, 
            options[0]);
        }
        finally {
          // Closes the output stream on every path; an error while closing is ignored.
          try {
            if (fos != null)
              fos.close(); } catch (IOException ex) {
          }
        }
      }
    }
  }

  /**
   * Rebuilds the message from the PseudoFile. The second part names the account in AccountTable,
   * and the first part is passed with that account to MessageUtil.toMimeMessage. The file's name
   * then selects the attachment stream.
   */
  private static InputStream openAttachment(PseudoFile psFile)
    throws IOException, MessagingException, NullPointerException
  {
    if (psFile == null) return null;

    MimeMessage mesg = null;
    try
    {
      MailAccountInfo account = AccountTable.getAccount(psFile.getSecondPart());

      mesg = MessageUtil.toMimeMessage(account, psFile.getFirstPart());
    }
    catch (SQLException ex)
    {
      // A database failure is not passed on; the null return makes saveAttachment show its no-data
      // dialog.
      return null;
    }
    return MessageInfo.getAttachmentStream(mesg, psFile.getName());
  }
}
