/*
 * Shows a fixed-size window with the app's data directory in a text field and a warning against
 * editing the files there. The window is closed by the OK button or the close box. The constructor
 * builds the layout, attaches an edit popup to the path field and fills the field from
 * AppSettings. It also makes OK the default button, so Enter closes the window. centerOnScreen
 * then places the window and shows it.
 */
package com.quadaria.bikini.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import com.quadaria.bikini.AppLauncher;
import com.quadaria.bikini.AppSettings;

public class WarningFrame extends JFrame {

	private EditPopupMenu popupMenu;
	private JPanel topPanel;
	private JTextField pathField;
	private JLabel warningLineOne;
	private JLabel folderIconLabel;
	private JLabel homeDirLabel;
	private JLabel descriptionLabel;
	private JLabel warningLineTwo;
	private JLabel tipIconLabel;
	private JLabel warningLineThree;
	private JLabel responsibilityLabel;
	private JPanel centerPanel;
	private JPanel southPanel;
	private JPanel warningPanel;
	private JPanel headerPanel;
	private JButton okButton;


	public WarningFrame(String title) {
		super();
		setTitle(title);
		setIconImage(AppLauncher.appIcon.getImage());
		// initComponents must run first: the popup and the path text both use pathField, and the
		// default button needs okButton.
		initComponents();
		setupPopupMenu();
		loadHomePath();
		getRootPane().setDefaultButton(okButton);

	}

	private void setupPopupMenu() {
		popupMenu = new TextEditActions();
		// Cut and delete are turned off in the path field's popup; its other entries stay as
		// TextEditActions sets them.
		popupMenu.setCutEnabled(false);
		popupMenu.setDeleteEnabled(false);
	}

	private void loadHomePath() {
		pathField.setText(AppSettings.getDataDirectory());
	}
	// CHECKSTYLE:OFF
	private void initComponents() {
		topPanel = new JPanel();
		folderIconLabel = new JLabel();
		headerPanel = new JPanel();
		homeDirLabel = new JLabel();
		descriptionLabel = new JLabel();
		centerPanel = new JPanel();
		pathField = new JTextField();
		southPanel = new JPanel();
		warningPanel = new JPanel();
		warningLineOne = new JLabel();
		warningLineTwo = new JLabel();
		tipIconLabel = new JLabel();
		warningLineThree = new JLabel();
		responsibilityLabel = new JLabel();
		okButton = new JButton();

		// The frame keeps the size that pack computes from the fixed preferred sizes set below.
		setResizable(false);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				closeWindow(e);
			}
		});
		// Top band: a white, etched panel with the folder icon at the upper left and the heading
		// and description beside it.
		topPanel.setLayout(new GridBagLayout());
		topPanel.setBackground(Color.white);
		topPanel.setBorder(new EtchedBorder());

		// ---- folderIconLabel ----
		folderIconLabel.setIcon(new ImageIcon(
				getClass()
				.getResource("/resources/img/icons/tree_folder_open.gif")));
		GridBagConstraints gbc1 = new GridBagConstraints();
		gbc1.anchor = GridBagConstraints.NORTH;
		gbc1.insets = new Insets(5, 5, 0, 0);
		topPanel.add(folderIconLabel, gbc1);

		// ======== headerPanel ========
		headerPanel.setLayout(new GridBagLayout());
		headerPanel.setOpaque(false);

		// ---- homeDirLabel ----
		homeDirLabel.setFont(Fonts.getLabelFont());
		homeDirLabel.setText("Home Directory");
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.anchor = GridBagConstraints.WEST;
		gbc2.insets = new Insets(3, 0, 0, 0);
		headerPanel.add(homeDirLabel, gbc2);

		// ---- descriptionLabel ----
		descriptionLabel.setFont(Fonts.getSmallPlainFont());
		descriptionLabel.setText("All related files are stored here");
		GridBagConstraints gbc3 = new GridBagConstraints();
		// Row 1 puts the description under the heading, indented 10 pixels.
		gbc3.gridx = 0;
		gbc3.gridy = 1;
		gbc3.anchor = GridBagConstraints.WEST;
		gbc3.insets = new Insets(5, 10, 0, 0);
		headerPanel.add(descriptionLabel, gbc3);
		GridBagConstraints gbc4 = new GridBagConstraints();
		gbc4.anchor = GridBagConstraints.WEST;
		// weightx 1.0 gives the header all the spare width, so it stays at the left next to the
		// icon.
		gbc4.weightx = 1.0;
		gbc4.insets = new Insets(0, 5, 5, 0);
		topPanel.add(headerPanel, gbc4);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		// ======== centerPanel ========
		centerPanel.setMinimumSize(new Dimension(410, 30));
		// The centre band is fixed at 410 by 30 pixels around a path field 400 pixels wide.
		centerPanel.setPreferredSize(new Dimension(410, 30));

		// ---- pathField ----
		pathField.setFont(Fonts.getMonoFont());
		pathField.setMinimumSize(new Dimension(200, 20));
		pathField.setPreferredSize(new Dimension(400, 20));
		// CHECKSTYLE:OFF
		pathField.addMouseListener(new MouseAdapter() {
			public void mouseReleased(final MouseEvent e) {
				// showPopup decides whether this release opens the menu.
				showPopup(e);
			}
		});
		// CHECKSTYLE:ON
		centerPanel.add(pathField);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		// ======== southPanel ========
		southPanel.setLayout(new GridBagLayout());
		// South band, fixed at 410 by 135: the warning panel above the OK button.
		southPanel.setMinimumSize(new Dimension(410, 135));
		southPanel.setPreferredSize(new Dimension(410, 135));

		// ======== warningPanel ========
		warningPanel.setLayout(new GridBagLayout());
		// The titled border draws "Warning!" in the label font around the text lines.
		warningPanel.setBorder(new TitledBorder(null, "Warning!",
				TitledBorder.DEFAULT_JUSTIFICATION,
				TitledBorder.DEFAULT_POSITION, Fonts.getLabelFont()));
		warningPanel.setToolTipText("");
		warningPanel.setMinimumSize(new Dimension(400, 110));
		warningPanel.setPreferredSize(new Dimension(400, 110));

		// ---- warningLineOne ----
		warningLineOne.setFont(Fonts.getSmallPlainFont());
		warningLineOne.setIcon(new ImageIcon(""));
		warningLineOne.setText("Only handle/edit the files in this directory if you know");
		warningLineOne.setToolTipText("");
		// The warning text fills column 1, rows 0 to 2, beside the tip icon in column 0.
		GridBagConstraints gbc5 = new GridBagConstraints();
		gbc5.gridx = 1;
		gbc5.gridy = 0;
		gbc5.fill = GridBagConstraints.HORIZONTAL;
		gbc5.anchor = GridBagConstraints.WEST;
		gbc5.insets = new Insets(5, 0, 0, 0);
		warningPanel.add(warningLineOne, gbc5);

		// ---- warningLineTwo ----
		warningLineTwo.setFont(Fonts.getSmallPlainFont());
		warningLineTwo.setText("what you're doing. Mistakes can render these files useless");
		warningLineTwo.setToolTipText("");
		GridBagConstraints gbc6 = new GridBagConstraints();
		gbc6.gridx = 1;
		gbc6.gridy = 1;
		gbc6.fill = GridBagConstraints.HORIZONTAL;
		gbc6.anchor = GridBagConstraints.WEST;
		gbc6.insets = new Insets(0, 3, 0, 0);
		warningPanel.add(warningLineTwo, gbc6);

		// ---- tipIconLabel ----
		tipIconLabel.setIcon(new ImageIcon(
				getClass()
				.getResource("/resources/img/icons/TipOfTheDay24.gif")));
		tipIconLabel.setToolTipText("");
		GridBagConstraints gbc7 = new GridBagConstraints();
		gbc7.gridx = 0;
		gbc7.gridy = 0;
		// The icon spans the first two text rows.
		gbc7.gridheight = 2;
		gbc7.fill = GridBagConstraints.BOTH;
		gbc7.anchor = GridBagConstraints.WEST;
		gbc7.insets = new Insets(5, 5, 0, 5);
		warningPanel.add(tipIconLabel, gbc7);

		// ---- warningLineThree ----
		warningLineThree.setFont(Fonts.getSmallPlainFont());
		warningLineThree.setText("and cause your data to be lost.");
		warningLineThree.setToolTipText("");
		GridBagConstraints gbc8 = new GridBagConstraints();
		gbc8.gridx = 1;
		gbc8.gridy = 2;
		gbc8.anchor = GridBagConstraints.WEST;
		gbc8.insets = new Insets(0, 3, 5, 0);
		warningPanel.add(warningLineThree, gbc8);

		// ---- responsibilityLabel ----
		responsibilityLabel.setHorizontalAlignment(SwingConstants.TRAILING);
		responsibilityLabel.setText("We take NO responsibility for your mistakes");
		GridBagConstraints gbc9 = new GridBagConstraints();
		gbc9.gridx = 1;
		// Row 3 holds the responsibility line, aligned to the trailing edge of column 1.
		gbc9.gridy = 3;
		gbc9.fill = GridBagConstraints.HORIZONTAL;
		gbc9.insets = new Insets(0, 0, 5, 0);
		warningPanel.add(responsibilityLabel, gbc9);
		GridBagConstraints gbc10 = new GridBagConstraints();
		gbc10.fill = GridBagConstraints.VERTICAL;
		// weighty 1.0 gives the warning panel the spare height of the south band, which pushes the
		// button to the bottom.
		gbc10.weighty = 1.0;
		gbc10.insets = new Insets(0, 5, 5, 5);
		southPanel.add(warningPanel, gbc10);

		// ---- okButton ----
		okButton.setFont(Fonts.getLabelFont());
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				closeDialog(e);
			}
		});
		GridBagConstraints gbc11 = new GridBagConstraints();
		// Row 1 of the south panel puts the button under the warning panel, anchored to the lower
		// right.
		gbc11.gridx = 0;
		gbc11.gridy = 1;
		gbc11.anchor = GridBagConstraints.SOUTHEAST;
		gbc11.insets = new Insets(0, 0, 5, 5);
		southPanel.add(okButton, gbc11);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		// pack sizes the frame from the preferred sizes set above.
		pack();
	}
	// CHECKSTYLE:ON

	private void showPopup(final MouseEvent e) {
		// Opens the menu at the click point when the event is flagged as a popup trigger or when a
		// button other than the first, e.g. the middle or right button, was used.
		if (e.isPopupTrigger() || e.getButton() > 1 ) {
			popupMenu.show(pathField, e.getX(), e.getY());
		}
	}

	/**
	 * The OK button and the close box both end the same way: the frame is hidden and its resources
	 * released.
	 */
	private void closeDialog(final ActionEvent e) {
		hide();
		dispose();
	}

	private void closeWindow(final WindowEvent e) {
		hide();
		dispose();
	}

	public void centerOnScreen() {
		Dimension fd = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension cd = getSize();
		// The top-left corner is offset by half the spare screen space, rounded down; e.g. a
		// 1280x800 screen and a 420x200 frame give (430, 300). The frame is then made visible.
		setLocation((fd.width - cd.width)/2, (fd.height - cd.height)/2);
		show();
	}
}
