/*
 * Shows the full text of a mail message in a scrollable monospaced area with a Close button, and
 * offers a right-click edit menu on that text. The constructor puts the message subject in the
 * title when a message is given, lays out the components, sets focus and the default button, and
 * then fills the area from MessageUtil.toText. The caller shows the window by calling run, which
 * centres it, and Close and the window's close box both hide and dispose it.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.mail.MessageInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.quadaria.bikini.AppLauncher;

/**
 * Window for viewing the source of a MimeMessage.
 */
public class MailSourceFrame extends JFrame implements Runnable {
    /**
     * Context menu for messageArea; setupFocus creates it and showPopupMenu displays it.
     */
    private EditPopupMenu popupMenu;

	//GUI components
	private JButton closeButton;
	private JPanel contentPanel;
	private JPanel buttonPanel;
	private JScrollPane scrollPane;
	private JTextArea messageArea;

	public MailSourceFrame(MimeMessage message) {
		StringBuffer title = new StringBuffer("Mail Source");
		// A null message gives the plain title "Mail Source"; otherwise the subject is appended
		// after a dash.
		if(message != null)
			title.append(" - ").append(MessageInfo.getSubjectText(message));
        this.setTitle(title.toString());
		this.setIconImage(AppLauncher.appIcon.getImage());
		// initComponents must come first, because setupFocus and showSource use closeButton and
		// messageArea, which it creates.
		this.initComponents();
        setupFocus();
		this.showSource(message);
	}

    private void setupFocus() {
        // Enter triggers Close, and focus is requested for the text area so that it becomes the
        // focus owner within this window.
        getRootPane().setDefaultButton(closeButton);
        popupMenu = new TextEditActions();
        this.requestFocus();
        messageArea.requestFocusInWindow();
    }

    private void showSource(MimeMessage message) {
        String s = MessageUtil.toText(message);
        // A null or empty result is replaced by a placeholder, so the area never opens blank.
        if (s == null || s.length() < 1)
            s = "Nothing selected to view";
        messageArea.setText(s);
        // Moves the caret to the start so the scroll pane opens at the top of the text.
        messageArea.setCaretPosition(0);
    }

    private void initComponents() {
		GridBagConstraints gridBagConstraints1;

		contentPanel = new JPanel();
		scrollPane = new JScrollPane();
		messageArea = new JTextArea();
		buttonPanel = new JPanel();
		closeButton = new JButton();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onWindowClosing(e);
			}
		});

		contentPanel.setLayout(new GridBagLayout());

		contentPanel.setPreferredSize(new Dimension(600, 550));
		contentPanel.setMinimumSize(new Dimension(600, 550));
        messageArea.setFont(Fonts.getMonoFont());
		messageArea.setBackground(new Color(231, 230, 230));
        messageArea.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }
        });


        scrollPane.setViewportView(messageArea);

		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 5);
		contentPanel.add(scrollPane, gridBagConstraints1);

		getContentPane().add(contentPanel, BorderLayout.CENTER);

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

		closeButton.setFont(Fonts.getLabelFont());
		closeButton.setText("Close");
		// Close is fixed at 73 by 26 pixels for its preferred, maximum and minimum sizes, so the
		// layout can neither stretch nor shrink it.
		closeButton.setPreferredSize(new Dimension(73, 26));
		closeButton.setMaximumSize(new Dimension(73, 26));
		closeButton.setMinimumSize(new Dimension(73, 26));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onClose(e);
			}
		});

		buttonPanel.add(closeButton);

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		pack();
	}

    private void showPopupMenu(MouseEvent e) {
        // Reacts to the release of any button except the first, or to the platform's popup
        // trigger. Cut, delete and paste are switched off each time before the menu is shown at
        // the click point.
        if(e.isPopupTrigger() || e.getButton() > MouseEvent.BUTTON1) {
            messageArea.grabFocus();
            popupMenu.setCutEnabled(false);
            popupMenu.setDeleteEnabled(false);
            popupMenu.setPasteEnabled(false);
            popupMenu.show(messageArea, e.getX(), e.getY());
        }
    }

	private void onClose(ActionEvent e) {
		this.hide();
		this.dispose();
	}

	private void onWindowClosing(WindowEvent e) {
		this.hide();
		this.dispose();
	}

	/**
	 * Centres the packed window; for example, a 1920x1080 screen and a 620x600 frame give the
	 * location (650, 240).
	 */
	public void run() {
		final Toolkit toolkit = Toolkit.getDefaultToolkit();
		final Dimension screenSize = toolkit.getScreenSize();
		final Dimension selfSize = this.getSize();
		this.setLocation((screenSize.width - selfSize.width) / 2,
				(screenSize.height - selfSize.height) / 2);

		this.show();
	}
}
