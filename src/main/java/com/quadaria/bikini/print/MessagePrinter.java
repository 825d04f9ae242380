package com.quadaria.bikini.print;

import com.quadaria.bikini.mail.BodyFormat;

import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;

import javax.mail.internet.MimeMessage;

/**
 * This class handles printing a retrieved message.
 */
public class MessagePrinter implements Runnable {
    private MimeMessage message;
    private BodyFormat account;
    private PageFormat pageFormat;
    private MessagePreview preview;
    
	/**
     * Constructor. Starts out with the default page format.
     */
	protected MessagePrinter() {
        super();
        pageFormat = PrinterJob.getPrinterJob().defaultPage();        
    }
    
    /**
     * Constructor. The parameters identify the message
     * to be printed.
     * @param message the message being printed
     * @param account the account associated with the message
     */
	public MessagePrinter(MimeMessage message, BodyFormat account) {
		this();
        this.message = message;
        this.account = account;
        try {
            // If the message cannot be read, preview stays null and the later page setup or print
            // calls throw NullPointerException, which both methods declare.
            preview = new MessagePreview(message, account, pageFormat);
        } catch (IOException ex) {}
	}
	
	/**
     * Shows the page setup dialog box.
     */
    public void showPageSetup()
        throws NullPointerException {
            
        // pageDialog returns null when the dialog is cancelled, so the field is left null and a
        // later print call passes that null format to setPrintable.
        pageFormat = PrinterJob.getPrinterJob().pageDialog(pageFormat);
        if (null != pageFormat)
            preview.paginate(pageFormat);
    }
    
	/**
     * Shows the print dialog and prints the message if it is confirmed.
     */
    protected void printMessage()
        throws NullPointerException {
            
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // The preview is paginated against pageFormat, so the same format must be passed here or
        // the page breaks will not match the printed area.
        printJob.setPrintable(preview, pageFormat);
        // Printing only happens when the user confirms the dialog; print errors are dropped
        // silently.
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException ex) {}
        }
    }
    
    /**
     * Runnable interface method.
     */
    public void run() {
        printMessage();
    }
        
}
