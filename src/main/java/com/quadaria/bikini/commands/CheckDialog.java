package com.quadaria.bikini.commands;

import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.AppSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 
 * This class creates a JDialog that displays a JCheckBox 
 * at the bottom of the dialog.
 *
 */
public class CheckDialog
{
    private Dimension preferredSize = null;
    private JDialog dialog = null;
    private JOptionPane optionPane = null;
    private JPanel checkPanel;
    private JCheckBox checkBox;
    
    private String prefKey = null;
    
    public CheckDialog (Component parent, Object message, String title, int messageType, int optionType)
    {
        // The message is turned into text with toString, so any component passed as the message
        // shows as its string form, and a null message throws here.
        optionPane = new JOptionPane(message.toString(), messageType, optionType);
        
        dialog = optionPane.createDialog (parent, title);
        // The size is read from the option pane before the checkbox panel is added, so it covers
        // only the message and buttons.
        preferredSize = optionPane.getPreferredSize ();
        
        buildPanel ();
        dialog.getContentPane ().add (checkPanel, BorderLayout.SOUTH);
    }
    
    /**
     * @return the index of the chosen option, the Integer value if the pane has
     *         no options, or -1 if the dialog was closed or nothing matched
     */
     public int getChoice ()
     {
         Object[] options = optionPane.getOptions ();
         Object obj = optionPane.getValue ();

         // A null value means the pane was closed without any button being pressed.
         if (obj == null) {
             return -1; /* dialog was closed */
         }
         else if (options == null)
         {
             // With no custom options, the pane stores the pressed button as an Integer such as
             // JOptionPane.YES_OPTION, and that value is returned as is.
             if (obj instanceof Integer) {
                 return ((Integer) obj).intValue ();
             }
             return -1;
         }
         else
         {
             int len = options.length;
             for(int i = 0; i < len; i++) {
                 if (options[i].equals (obj)) {
                     return i;
                 }
             }
             return -1;
         }
     }
     
    /**     Sets the preference key and the checkbox label 
     *
     *@param  key    preference key stored when the checkbox is toggled
     *@param  label  JCheckBox label
     */
    public void setKeyAndLabel (String key, String label) {
        this.prefKey = key;
        // The bold font is set only under the Metal theme, and it replaces the label font that
        // buildPanel set.
        if ("Metal".equalsIgnoreCase (AppSettings.getProperty ("theme.current"))) {
            checkBox.setFont (Fonts.getBoldFont ());
        }
        checkBox.setText (label);
    }
    
    private void buildPanel ()
    {
        // The dialog is sized at build time as 10 pixels wider and 55 pixels taller than the pane;
        // a 300x120 pane gives a 310x175 dialog.
        int preferredHeight = new Double (preferredSize.getHeight ()).intValue ();
        /* make room for the checkbox panel below the option pane */
        setDialogSize (new Double (preferredSize.getWidth ()).intValue () + 10, preferredHeight + 55);
        
        checkBox = new JCheckBox ();
        checkBox.setFont (Fonts.getLabelFont ());
        // The box starts checked, but nothing is stored until the user toggles it.
        checkBox.setSelected (true);
        checkBox.addActionListener (new ActionListener () {
            public void actionPerformed (ActionEvent ae) {
                // Toggles made before setKeyAndLabel is called are not stored.
                if (prefKey == null) {
                    return;
                }
                AppSettings.setProperty (prefKey, String.valueOf (checkBox.isSelected ()));
            }
        });
        
        checkPanel = new JPanel ();
        checkPanel.setLayout (new FlowLayout(FlowLayout.LEFT));
        checkPanel.add (checkBox);
    }
    
    /**    Set the dialog size 
     */
    public void setDialogSize (int width, int height) {
        dialog.setSize (width, height);
    }
    
    /**    Show the dialog 
     */
    public void show () {
        if (dialog == null) {
            return;
        }
        dialog.show ();
    }
}
