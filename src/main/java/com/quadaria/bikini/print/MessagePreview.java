package com.quadaria.bikini.print;

import com.quadaria.bikini.mail.BodyFormat;
import com.quadaria.bikini.mail.ContentPart;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.mail.MessageInfo;
import com.quadaria.bikini.ui.ComposePanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.swing.JComponent;

/**
 * This class is the main print panel, used for both printing
 * and the print preview.
 */
public class MessagePreview extends JComponent
    implements Printable {
        
    private int pageIndex;
    private Vector lines;
    private Vector pages;
    private Font font;
    private int lineHeight;
    private Dimension pageSize;
    private BufferedReader reader;
    private InputStreamReader streamReader;
    
    /**
     * Constructor.
     */
    protected MessagePreview() {
        // The font's point size equals the line height, so the line spacing follows whatever size
        // is set here.
        lineHeight = 12;
        font = new Font("Serif", Font.PLAIN, lineHeight);
    }
    
	/**
     * Constructor. The parameters identify the message
     * to be printed.
     * @param message the message being printed
     * @param account the account associated with the message
     */
	public MessagePreview(MimeMessage message, BodyFormat account, PageFormat pageFormat)
        throws IOException {
        
        this();
        // The header lines come first and the body is appended to the same vector, so the headers
        // always print at the top of page one.
        lines = buildHeaders(message);
        try {
            loadBody(message, account, lines);
        } catch (MessagingException ex) {
        } catch (UnsupportedEncodingException ex2) {
        } catch (IOException ex4) {}
        
        // Pagination still runs after a failed body load, so a message that cannot be parsed
        // previews with its headers only.
        paginate(pageFormat);
    }
	
	/**
     * Method to build the header lines of this message.
     * @param message the message being printed
     * @return the header lines
     */
	protected Vector buildHeaders(MimeMessage message) {
        Vector headers = new Vector();
        String from = null, to = null, cc = null, bcc = null,
            date = null, subject = null;
        
        try {
            from = MessageInfo.getFromAddress(message);
        } catch (NullPointerException ex) {}
        try {
            // A null header array throws NullPointerException on length, which leaves that field
            // null. An empty array leaves "", and substring(0, -2) then throws
            // StringIndexOutOfBoundsException, which these catches do not handle.
            String[] toArray = MessageInfo.getToHeaders(message);
            to = "";
            for (int i  = 0; i < toArray.length; i++)
                to = to + toArray[i] + ", ";
            // This drops the final ", ". For example "a, b, " becomes "a, b".
            to = to.substring(0, to.length() - 2);
        } catch (NullPointerException ex2) {}
        try {
            String[] ccArray = MessageInfo.getCcHeaders(message);
            cc = "";
            for (int i  = 0; i < ccArray.length; i++)
                cc = cc + ccArray[i] + ", ";
            cc = cc.substring(0, cc.length() - 2);
        } catch (NullPointerException ex3) {}
        try {
            String[] bccArray = MessageInfo.getBccHeaders(message);
            bcc = "";
            for (int i  = 0; i < bccArray.length; i++)
                bcc = bcc + bccArray[i] + ", ";
            bcc = bcc.substring(0, bcc.length() - 2);
        } catch (NullPointerException ex4) {}
        try {
            date = MessageInfo.getDateText(message);
        } catch (NullPointerException ex5) {}
        try {
            subject = MessageInfo.getSubjectText(message);
        } catch (NullPointerException ex6) {}
        
        if (null != from)
            headers.addElement("From: " + from);
        if (null != to)
            headers.addElement("To: " + to);
        // Cc and Bcc also need a non-empty value, while the other fields only need to be non-null.
        if ((null != cc) && (cc.length() > 0))
            headers.addElement("Cc: " + cc);
        if ((null != bcc) && (bcc.length() > 0))
            headers.addElement("Bcc: " + bcc);
        if (null != date)
            headers.addElement("Date: " + date);
        if (null != subject)
            headers.addElement("Subject: " + subject);
        // The single space is a blank separator line between the headers and the body.
        headers.addElement(" ");
        
        return headers;
    }
    
	/**
     * Method to load the body of the message.
     * @param message the message being printed
     * @param account the account associated with the message
     * @param lines the lines the body is appended to
     */    
    protected void loadBody(MimeMessage message, BodyFormat account, Vector lines)
        throws MessagingException, UnsupportedEncodingException, IOException {
        
        String text, line;
        ByteArrayInputStream stream;
        ContentPart body;
        
        // The body is wrapped at a width of 95 before it is split into lines.
        text = ComposePanel.wrapText(ComposePanel.readBodyText(message, account), 95);

        /*
         * Next, read the text back line by line, encoded
         * in the charset of the message body.
         */
        body = MessageUtil.parseBody(message, account);
        // The text is encoded and decoded with the body charset, so non-ASCII text round-trips
        // regardless of the platform default charset.
        stream = new ByteArrayInputStream(text.getBytes(body.getCharset()));
        reader = new BufferedReader(new InputStreamReader(stream, body.getCharset()));

        /*
         * There is nothing physically wrong with the MimeMessage if it
         * reaches this point.  Therefore, we can now build the lines
         * to print.
         */
        while ((line = reader.readLine()) != null)
            lines.addElement(line);
        reader.close();
        
    }
    
    /**
     * Method to paginate the pages.
     * @param pageFormat the page format object for this printing job
     */
    public void paginate(PageFormat pageFormat) {
        pageIndex = 0;
        pages = new Vector();
        
        // The first page starts one line down, while the following pages start at 0.
        float y = lineHeight;
        Vector page = new Vector();
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            page.addElement((String)lines.elementAt(i));
            y += lineHeight;
            // A break comes when two more lines would not fit in the imageable height. For
            // example, with 12-point lines and a height of 648, y = 624 gives 624 + 24 = 648,
            // which does not exceed 648, so the break waits one more line.
            if ((y + lineHeight * 2) > pageFormat.getImageableHeight()){
                y = 0;
                pages.addElement(page);
                page = new Vector();
            }
        }
       
        // A trailing partial page is kept, but no empty page is ever added, so if lines is empty,
        // pages is empty and painting page 0 throws.
        if (page.size() > 0) pages.addElement(page);
       
        // Fractional points are truncated, so the component size can be up to one point smaller
        // than the printable area.
        pageSize = new Dimension((int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
       
        repaint();
    }
    
    /**
     * Paints the page to the screen.
     * @param graphics the graphics object to paint the print panel onto
     */
    public void paintComponent(Graphics graphics) {
        Graphics2D g2 = (Graphics2D) graphics;
        Rectangle2D.Float my_area = new Rectangle2D.Float(0, 0,
            pageSize.width, pageSize.height);
        g2.setPaint(Color.white);
        g2.fill(my_area);
            
        // pageIndex must be a valid index into pages; paginate resets it to 0.
        Vector page = (Vector) pages.elementAt(pageIndex);
        g2.setFont(font);
        g2.setPaint(Color.black);
  
        float x = 0f;
        float y = (float)lineHeight;
        int size = page.size();
        for (int i = 0; i < size; i++) {
            String s = (String)page.elementAt(i);
            // Empty strings are skipped because drawString gains nothing from them, but they still
            // take up a line.
            if (s.length() > 0) {
                g2.drawString(s, (int)x, (int)y);
            }
            y += lineHeight;
        }
    }
    
    /**
     * Method to print off the page index passed.
     * @param graphics the current graphics object
     * @param pageFormat the current page format
     * @param pageIndex the current page index
     * @return an integer indicating wether the page exists or not.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
        throws PrinterException {
        /*
         * Sanity check that this is correct,
         * as described by the API.
         */
        if (pageIndex >= pages.size())
            return Printable.NO_SUCH_PAGE;
            
        int savePageIndex = this.pageIndex;
        // The current page is swapped in for painting and then restored, so printing does not move
        // the on-screen preview away from the page being viewed.
        this.pageIndex = pageIndex;
        
        Graphics2D g2 = (Graphics2D) graphics;
        // The graphics are shifted to the imageable origin because paintComponent draws from (0,
        // 0).
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        paintComponent(g2);
        
        this.pageIndex = savePageIndex;
        return Printable.PAGE_EXISTS;
    }
    
    /**
     * Returns the preferred size of this component.
     */
    public Dimension getPreferredSize() {
        return pageSize;
    }
   
    /**
     * Gets the current page index.
     * @return current page index
     */
    public int getPageIndex() { return pageIndex; }
   
    /**
     * Returns the number of this book's pages.
     * @return the number of this book's pages
     */
    public int getPageCount() { return pages.size(); }

    /**
     * Advances to the next page if this book is not already
     * at its last page.
     */
    public void nextPage() {
        if (pageIndex < pages.size() - 1)
            pageIndex++;
     
        repaint();
    }

    /**
     * Reverts to the previous page unless the book is already
     * at its first page.
     */
    public void previousPage() {
        if (pageIndex > 0)
            pageIndex--;
     
        repaint();
    }

}
