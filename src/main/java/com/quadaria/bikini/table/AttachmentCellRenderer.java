/*
 * Renders an attachment column cell as an opaque label with a paperclip or no-attachment icon and
 * a numbered HTML tooltip of file names. getTableCellRendererComponent asks the delegate renderer
 * for its component only to borrow its background colour. It then returns the label that
 * renderAttachments has just built. The value may be a List of file name strings or one
 * comma-separated string. Any other value, and an empty list, gives a blank label.
 */
package com.quadaria.bikini.table;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.MailUtils;
import com.quadaria.bikini.ui.Fonts;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class AttachmentCellRenderer implements TableCellRenderer {
    /**
     * Never null after construction; a DefaultTableCellRenderer stands in when none is given.
     */
    private TableCellRenderer delegate;
    /**
     * Replaced on each render call, so the returned component is the one built for the cell just
     * rendered.
     */
    private JLabel label = null;

    public AttachmentCellRenderer(TableCellRenderer delegate) {
        this.delegate = delegate;

        if (this.delegate == null) {
            this.delegate = new DefaultTableCellRenderer();
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean isFocus, int row, int col) {
        renderAttachments(delegate.getTableCellRendererComponent(table, value, isSelected, isFocus, row, col), value, isSelected);
        return label;
    }

    private void renderAttachments(Component component, Object value, boolean isSelected) {
        List attachmentList = null;
 
        // A null value fails both instanceof tests and takes the blank branch.
        if (value instanceof List) {
        	attachmentList = (List)value;
        } else if (value instanceof String) {
        	attachmentList = MailUtils.splitCommaList((String) value);
        } else {
        	renderEmpty(component);
        	return;
        }
        
        if (value == null || 
            attachmentList == null || 
            attachmentList.size() < 1) {
        	
            renderEmpty(component);
            return;
        }

        label = new JLabel(attachmentIcon(AppLauncher.ICON_PATH, attachmentList, isSelected));
        label.setOpaque(true);

        //make tooltip list
        StringBuffer tipBuff = null;
        
        // An entry containing "noatt" marks a message with no attachments: it gets its own icon
        // and no tooltip. Otherwise each name is listed, so [a.pdf, b.txt] gives <html>1.
        // a.pdf<br>2. b.txt</html>.
        if (attachmentList != null && 
        		((String)attachmentList.get(0)).indexOf("noatt") < 0) {
        	
        	tipBuff = new StringBuffer(32);
            tipBuff.append("<html>");

            int i = 1;
            
            for (Iterator iter = attachmentList.iterator(); iter.hasNext(); ) {
                String filename = (String) iter.next();

                if (i > 1) {
                    tipBuff.append("<br>");
                }

                tipBuff.append(i + ". " + filename);
                i++;
            }

            tipBuff.append("</html>");
        }
        
        if (tipBuff != null) {
        	label.setToolTipText(tipBuff.toString());
        }
        
        // The label is opaque, so copying the delegate's background keeps the selection and row
        // colours.
        label.setBackground(component.getBackground());
    }

    private void renderEmpty(Component c) {
        label = new JLabel();
        label.setOpaque(true);
        label.setBackground(c.getBackground());
    }

    /**
     * Picks the "-w" icon variant when the row is selected and Fonts.getCurrentValue() is
     * "native". If a resource is missing, getResource returns null and ImageIcon throws
     * NullPointerException; null is then returned and the label shows no icon.
     */
    private ImageIcon attachmentIcon(String aPath, List att, boolean isSelected) {
        try {
        	ImageIcon icon = null;
            
        	if (att != null) {
        		if (((String)att.get(0)).indexOf("noatt") > -1) {
        			if (isSelected && "native".equalsIgnoreCase(Fonts.getCurrentValue())) {
        				icon = new ImageIcon(getClass().getResource(aPath + "noAttachmentInfo-w.gif"));
        			} else {
        				icon = new ImageIcon(getClass().getResource(aPath + "noAttachmentInfo.gif"));
        			}
        		} else {
        			if (isSelected && "native".equalsIgnoreCase(Fonts.getCurrentValue())) {
        				icon = new ImageIcon(getClass().getResource(aPath + "paperclip-w.gif"));
        			} else {
        				icon = new ImageIcon(getClass().getResource(aPath + "paperclip.gif"));
        			}
        		}
        	}
        	
        	return icon;
        } catch (NullPointerException e) {
            return null;
        }
    }

}
