/*
 * Shows a folder's messages in a table above a preview of the selected message, split top and
 * bottom by a JSplitPane whose divider position is kept in AppSettings. updateFolderState loads
 * rows from MailboxStore and wraps them in a sortable model and a column filter driven by
 * visibleColumns. showRow and showCurrentMessage load the selected message through MessageUtil
 * into a lazily created MessageViewPanel, and hideMessage swaps it back for an empty placeholder.
 * Changes to the read/unread value in column 0 are written back to MailboxStore and recounted into
 * the status bar labels, while the adding flag keeps tableChanged from writing back a row that
 * addMessage just inserted.
 */
package com.quadaria.bikini.ui;

import com.quadaria.bikini.AppSettings;
import com.quadaria.bikini.action.DeleteAction;
import com.quadaria.bikini.action.NextAction;
import com.quadaria.bikini.action.PreviousAction;
import com.quadaria.bikini.mail.ContentPart;
import com.quadaria.bikini.mail.MessageBean;
import com.quadaria.bikini.mail.MessageUtil;
import com.quadaria.bikini.database.MailboxStore;
import com.quadaria.bikini.commands.TableDragHandler;
import com.quadaria.bikini.ui.grid.ColumnFilteredTableModel;
import com.quadaria.bikini.ui.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;

import javax.mail.internet.MimeMessage;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.TableModelEvent;

public class MessageListPanel2 extends InboxPanel2 implements PropertyChangeListener {

    /**
     * These strings are the values stored in column 0 and compared when counting; they also serve
     * as the filter box choices and the initial label text.
     */
    private final String READ_VALUE = "read";
    private final String UNREAD_VALUE = "unread";
	/**
	 * Recomputed from the whole model by onRowsChanged and adjusted one at a time by
	 * incrementCount and decrementCount.
	 */
	protected int readCount, unreadCount;
    
    /** Helper for message loading. */
    protected MessageUtil messageLoader = null;
    
    /** Mode constants. */
    private int MODE_NONE = 0, MODE_SINGLE = 1, MODE_MULTI = 2;
    
    /** The view showing the selected message below the table. */
    protected MessageViewPanel messageView = null;
    
	protected ContentPart tableSource = null;
    
	/** Layout Specific Field(s). */
	protected boolean suppressDividerEvents;
	/**
	 * dividerLocation holds the last known divider position, so it can be put back after the
	 * bottom component of the split pane is swapped.
	 */
	protected int dividerLocation, minDividerLocation;
	
	/** Custom Actions. */
    protected PreviousAction previousAction;
    protected NextAction nextAction;
    protected DeleteAction trashAction;
    protected JButton nextButton, previousButton;
    
    /** Custom Mail Containers. */
    protected JSplitPane splitPane;
    protected JPanel topPanel;
    protected JPanel emptyPanel;
    protected JLabel emptyLabel;
    /**
     * Created only by this class's initStatusBar; updateCountLabels here dereferences them, so a
     * subclass that builds its own status bar must also override updateCountLabels.
     */
    private JLabel readLabel,  unreadLabel;
    
    public MessageListPanel2(final String name, final String title) {
    	super(name, title);
    	
    	// Assigned here rather than in the declaration, because the field's null initializer runs
    	// only after the superclass constructor has returned.
    	messageLoader = new MessageUtil();
    	setTitleText(title);
    	
    	minDividerLocation = 10;
    	
    	// Reads the saved divider position; if that throws NullPointerException, 200 is used,
    	// while a non-numeric stored value raises NumberFormatException out of the constructor.
    	try {    		
    		dividerLocation = new Integer(AppSettings.getProperty("autoview.location")).intValue();
    	} catch (NullPointerException nex) {
    		dividerLocation = new Integer("200").intValue();
    	}
    	
    	// splitPane must already exist at this point, and this saved value replaces the default of
    	// 175 set in initLayout.
    	splitPane.setDividerLocation(dividerLocation);     	
    }
    
    /* (non-Javadoc)
     * @see com.quadaria.bikini.ui.InboxPanel2#initColumns()
     */
    protected void initColumns() {   	
        // Unlike the compact subclass, this view shows column 0, the read/unread value.
        visibleColumns = new boolean[] {
           		true,
            	true,
            	true,
            	true,
            	false,
            	true,
            	true,
            	true,
            	false,
            	false,
            	false }; 
    }
    
    /* (non-Javadoc)
     * @see com.quadaria.bikini.ui.InboxPanel2#updateFolderState()
     */
    protected void updateFolderState() {
        // On SQLException the trace is printed and tableModel keeps whatever value it had before,
        // so a null model skips the wrapping below.
        try {
            tableModel = MailboxStore.listMessages(folderId, title);
        } catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (tableModel != null) {
			try {
				// The raw model is wrapped first for sorting and then for column hiding, so
				// visibleColumns must be set by initColumns before this runs.
				dataModel = new SortableTableModel(tableModel);
	            columnMapper = new ColumnFilteredTableModel(dataModel, visibleColumns);
			} catch (StackOverflowError err) {
				err.printStackTrace();
			}
		}
    }
    
    /* (non-Javadoc)
     * @see com.quadaria.bikini.ui.InboxPanel2#createTable()
     */
    protected void createTable() {
    	super.createTable();
  
    	// Built after super.createTable so that table and dataModel exist when the drag handler
    	// receives them.
    	dragHandler = new TableDragHandler(table, dataModel, 2);
    }
    
    public void reset() {
    }

    /**
     * Selects and shows the row of the message with this UID, if the list holds it.
     */
    public void selectMessage(String uid) {
        // Scans view rows in order and stops at the first id match; when nothing matches,
        // selection and preview are left unchanged. uid must not be null.
        for (int i = 0; i < table.getRowCount(); i++) {
            if (uid.equals(getIdAt(i))) {
                table.setRowSelectionInterval(i, i);
                showRow(i, false);
                return;
            }
        }
    }
    
    /**
     * Sets the action column of all selected rows and stores the change.
     */
	public void setActionForSelected(final String action) {
		int[] selectedRows = table.getSelectedRows();
		
	    try {
	    	final int totalRows = selectedRows.length;
	    		    	
	    	// With nothing selected the method returns without touching the model or the store.
	    	if (totalRows < 1) {
	    		return;
	    	}
	    	
		    // All model cells are written first and each row is persisted afterwards; if one
		    // update throws SQLException, the remaining rows are not stored and onRowsChanged is
		    // skipped.
		    for (int i=0; i<totalRows; i++) {
		        dataModel.setValueAt(action, selectedRows[i], 0);
		    }
	
    		for (int i=0; i<totalRows; i++) {
    			MailboxStore.updateMessageAction(folderId, 
    					MessageBean.fromValues(
    							getRowData(selectedRows[i])));
    		}

    		// Recounts read and unread rows so the status bar matches the new values.
    		onRowsChanged();
	    } catch (SQLException e) {
				e.printStackTrace();
	    }
	}
	
    public MimeMessage getCurrentMessage() {
        if (messageView == null)
            return null;
        else
            return messageView.getMessage();
    }
    
    protected void createToolbarAction() {
    	trashAction = new DeleteAction();
    	nextAction = new NextAction(false);
    	previousAction = new PreviousAction(false);
    }
    
    protected void createFilterBox() {
        String[] actions = {READ_VALUE, UNREAD_VALUE};
        DefaultComboBoxModel aModel = new DefaultComboBoxModel(actions);
        JComboBox actionBox = new JComboBox(aModel);

        actionBox.setFont(Fonts.getPlainFont());
        setupActionColumn(actionBox);
    }
    
	public void changeFolder(final String name, final String title) {
		super.changeFolder(name, title);

		// Selects and previews the first row of the new folder; for an empty folder the selection
		// call throws and the preview is replaced by the empty panel.
		try {
			table.setRowSelectionInterval(0, 0);
			showRow(0, false);
		} catch (ArrayIndexOutOfBoundsException aioobx) {
			hideMessage();
		} catch (IllegalArgumentException iax) {
			hideMessage();
		}
	}
	
    public void addMessage(final MimeMessage msg, final String cacheFile, 
    						final String msgSize) {
        // The same extracted values feed both the stored MessageBean and the table row, so the two
        // stay in step.
        final Object[] data = MessageBean.extractData(msg, 
        								cacheFile, msgSize, true); 
        final MessageBean mb = MessageBean.fromValues(data);
        
        try {
	        MailboxStore.insertMessage(folderId, title, mb);  

            // While adding is true, tableChanged returns at once, so the freshly inserted row is
            // not written back to the store as an update.
            adding = true;    

            addRow(data);
            adding = false;
        
    		// When insertMessage throws SQLException, none of these run: no row is added and the
    		// counts stay as they were, although the table is still repainted.
    		loadData();
    		incrementCount(mb.getAction());
    	
        } catch (SQLException e) {
			e.printStackTrace();
        }
        
        table.repaint();	
    }
    
    protected void refreshTable() {
    	appManager.getCurrentMailPanel().repaint();
     }
    
    /**
     * Removes the row whose id matches the given cache file.
     */
    public void removeMessage2(final String cacheFile) {
        // An empty table returns early, before the scan.
        int rows = table.getRowCount();

        if (rows < 1)
            return;

        MimeMessage msg = null;

        // Scanning from the bottom means that when several rows share the id, only the lowest one
        // is removed.
        for (int i=rows-1; i>-1; i--)
        	if (getIdAt(i).equals(cacheFile)) {
                dataModel.removeRow(i);
                break;
            }

        onRowsChanged();
    }
    
    /**
     * Moves the selected messages to the Trash folder and selects a neighbouring row.
     */
    public void refreshView() {
        // For each selected message, taken from the last selected row to the first, the stored
        // message is taken out and reinserted under the title "Trash"; an SQLException on one row
        // is printed and the loop goes on.
        int rows[] = table.getSelectedRows();
        String[] unreadSet = null;
        MessageBean mb = null;
        int len = rows.length;
        
        for (int i=len-1; i>-1; i--) {
        	String id = getIdAt(rows[i]);
        	
        	try {
        		mb = MailboxStore.takeMessage(folderId, id);    		
        		MailboxStore.insertMessage(folderId, 
        				"Trash", mb);        		
        	} catch (SQLException e) {
    			e.printStackTrace();
            }
        }
        
        // Every selected row leaves the table, whether or not its store operation succeeded.
        dataModel.removeRows(rows);
              
        // Picks a neighbour to preview. Example: 6 rows with rows 2 and 3 selected leave 4 rows,
        // and 4 > 2, so row 2, the old row 4, is shown. With rows 4 and 5 selected, 4 rows remain
        // and row 3 is shown.
        int highestValue = table.getRowCount();
        
        if (highestValue > 0) {
        	if (rows.length > 0) {
        		if (highestValue > rows[0]) {
        			showRow(rows[0], false);
        		} else {
        			showRow(highestValue-1, false);
        		}
        	} else {
        		showRow(0, false);
        	}
        } else {
        	// An empty table hides the preview and refreshes the action states, which all depend
        	// on selection.
        	hideMessage();
        	loadData();
        }

        onRowsChanged();
    }
    
    /* (non-Javadoc)
     * @see com.quadaria.bikini.ui.InboxPanel2#registerListeners()
     */
    protected void registerListeners() {
    	super.registerListeners();
    	
        // Every divider move is persisted unless suppressDividerEvents is set, so code can move
        // the divider without overwriting the saved position.
        splitPane.addPropertyChangeListener(new PropertyChangeListener() {
    		public void propertyChange(PropertyChangeEvent event) {
    	        String key = event.getPropertyName();
    	        JSplitPane panel = (JSplitPane) event.getSource();

    	        if ("dividerLocation".equals (key)) {
    	            if (!suppressDividerEvents) { 
    	            	saveDividerLocation();
    	            }
    	        }	
    		} 
        });    	    	
    }
    
    /**
     * Stores the divider location unless the divider is near the bottom.
     */
    protected void saveDividerLocation() {
        // Example: with a height of 500, a location of 498 differs by 2 and is not saved, while
        // 200 differs by 300 and is stored.
        dividerLocation = splitPane.getDividerLocation();
        int totalHeight = splitPane.getHeight();
        int difference = dividerLocation - totalHeight;
        
        if (difference < 0)
        	difference *= -1;
        
        if (difference > 5)
	        AppSettings.setProperty("autoview.location",
	                    new Integer(dividerLocation).toString());
    }

    /* (non-Javadoc)
     * @see com.quadaria.bikini.ui.InboxPanel2#initStatusBar()
     */
    protected void initStatusBar() {
	    // Lays out title, total, read and unread labels left to right in one GridBagLayout row;
	    // the texts are refreshed by updateCountLabels.
	    titleLabel = new JLabel();    
	    countLabel = new JLabel();
	    readLabel = new JLabel();
	    unreadLabel = new JLabel();

	    contentPanel.setLayout(new GridBagLayout());

	    titleLabel.setForeground(Color.white);
	    titleLabel.setFont(Fonts.getHeadingFont());
	    
	    GridBagConstraints gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    contentPanel.add(titleLabel, gridBagConstraints);

	    countLabel.setForeground(Color.white);
	    countLabel.setFont(Fonts.getHeadingFont());
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.insets = new Insets(0, 5, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    contentPanel.add(countLabel, gridBagConstraints);

	    readLabel.setForeground(Color.white);
	    readLabel.setText(READ_VALUE);
	    readLabel.setFont(Fonts.getHeadingFont());
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    contentPanel.add(readLabel, gridBagConstraints);

	    unreadLabel.setForeground(Color.white);
	    unreadLabel.setText(UNREAD_VALUE);
	    unreadLabel.setFont(Fonts.getHeadingFont());
	    gridBagConstraints = new GridBagConstraints();
	    gridBagConstraints.insets = new Insets(0, 10, 0, 0);
	    gridBagConstraints.anchor = GridBagConstraints.WEST;
	    // Only the last label takes extra width, which keeps all four labels packed to the left.
	    gridBagConstraints.weightx = 1.0;
	    contentPanel.add(unreadLabel, gridBagConstraints);
    }

    /**
     * Creates the previous/next buttons in the status bar.
     */
    protected void initToolbar() {
    	// The buttons are appended to contentPanel after whatever it already holds, and each
    	// button delegates to showPreviousMessage or showNextMessage.
    	Dimension buttonSize = new Dimension(18, 18);

    	previousButton = new JButton();
    	previousButton.setFocusable(false);
    	previousButton.setFont(Fonts.getLabelFont());
    	// The gray icon is used for both the normal and disabled states, and the action's
    	// "SmallIcon" appears only on rollover.
    	previousButton.setIcon((ImageIcon) previousAction.getValue(PreviousAction.smallGrayIconKey));
    	previousButton.setDisabledIcon((ImageIcon) previousAction.getValue(PreviousAction.smallGrayIconKey));
    	previousButton.setRolloverIcon((ImageIcon) previousAction.getValue("SmallIcon"));
    	previousButton.setRolloverSelectedIcon((ImageIcon) previousAction.getValue("SmallIcon"));
    	previousButton.setIconTextGap(0);
    	previousButton.setText("");
    	previousButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			showPreviousMessage();
    		}
    	});
    	MainFrame.sizeComponent(previousButton, buttonSize);

    	nextButton = new JButton();
    	nextButton.setFocusable(false);
    	nextButton.setFont(Fonts.getLabelFont());
    	nextButton.setIcon((ImageIcon) nextAction.getValue(NextAction.SMALL_GRAY_ICON_KEY));
    	nextButton.setDisabledIcon((ImageIcon) nextAction.getValue(NextAction.SMALL_GRAY_ICON_KEY));
    	nextButton.setRolloverIcon((ImageIcon) nextAction.getValue("SmallIcon"));
    	nextButton.setRolloverSelectedIcon((ImageIcon) nextAction.getValue("SmallIcon"));
    	nextButton.setIconTextGap(0);
    	nextButton.setText("");
    	nextButton.setHorizontalTextPosition(SwingConstants.CENTER);
    	nextButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    	nextButton.addActionListener(new ActionListener() {
    		public void actionPerformed(ActionEvent event) {
    			showNextMessage();
    		}
    	});
    	MainFrame.sizeComponent(nextButton, buttonSize);

    	GridBagConstraints gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.insets = new Insets(2, 2, 2, 0);
    	gridBagConstraints.anchor = GridBagConstraints.WEST;
    	contentPanel.add(previousButton, gridBagConstraints);

    	gridBagConstraints = new GridBagConstraints();
    	gridBagConstraints.insets = new Insets(2, 2, 2, 2);
    	gridBagConstraints.anchor = GridBagConstraints.WEST;
    	contentPanel.add(nextButton, gridBagConstraints);
    }

    protected void initEmptyPanel() {
    	// This placeholder fills the bottom of the split pane whenever no message is being
    	// previewed.
    	emptyPanel = new JPanel();
    	emptyLabel = new JLabel("There are no messages selected to View");

    	emptyPanel.setLayout(new GridBagLayout());
    	emptyLabel.setFont(Fonts.getLabelFont());
    	
		emptyPanel.add(emptyLabel, new GridBagConstraints());
    	emptyPanel.setMinimumSize(new Dimension(400, 100));
	}
    
    /* (non-Javadoc)
     * @see com.quadaria.bikini.ui.InboxPanel2#initLayout()
     */
    protected void initLayout() {
    	initEmptyPanel();

    	// contentPanel, which holds the status bar, and scrollPane, which holds the table, are
    	// stacked in topPanel; the split pane puts topPanel above the placeholder or preview.
    	splitPane = new JSplitPane();
    	topPanel = new JPanel();
    	contentPanel = new JPanel();
    	scrollPane = new JScrollPane();
    	
    	createTable();
    	setLayout(new BorderLayout());
    	
    	splitPane.setDividerLocation(175);
    	// 0 is JSplitPane.VERTICAL_SPLIT, so the table sits above the preview.
    	splitPane.setOrientation(0);
    	splitPane.setMinimumSize(new Dimension(400, 500));
    	splitPane.setPreferredSize(new Dimension(400, 500));
        
    	topPanel.setLayout(new GridBagLayout());
    	     
    	contentPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 2));
    	contentPanel.setBackground(new Color(153, 153, 153));
    	contentPanel.setBorder(new EtchedBorder());
    	
    	final GridBagConstraints gridBagConstraints = new GridBagConstraints();    	
    	gridBagConstraints.fill = GridBagConstraints.BOTH;
    	gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        
    	topPanel.add(contentPanel, gridBagConstraints);
        
        scrollPane.setViewportView(table);
        // Clicks that land on the scroll pane rather than on a table row go to
        // handleBackgroundClick, which clears selection and hides the preview.
        scrollPane.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent evt) { 
        		handleBackgroundClick(evt);   
        	}
        });
        
        /* InnerPanel layout code */
        final GridBagConstraints gridBagConstraints2 = new GridBagConstraints();  
        // The table goes in the row below the status bar and takes all extra space through both
        // weights.
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 1;
    	gridBagConstraints2.fill = GridBagConstraints.BOTH;
    	gridBagConstraints2.insets = new Insets(0, 5, 5, 5);
    	gridBagConstraints2.weightx = 1;
    	gridBagConstraints2.weighty = 1;
    	
        topPanel.add(scrollPane, gridBagConstraints2);
        splitPane.setTopComponent(topPanel);
        splitPane.setBottomComponent(emptyPanel);
        
        add(splitPane, "Center");
    }
    
    public void showNextMessage() {
    	// Runs off the calling thread. With no selection, row 0 is shown; otherwise the row after
    	// the first selected one is shown, and on the last row nothing happens. Example: 4 rows
    	// with row 3 selected gives 4, which is not less than 4, so it returns.
    	new Thread(new Runnable() {
    	    public void run() {   	
    	        int i = 0;
    	    	int[] selection = table.getSelectedRows();

    	        if (selection.length > 0) {
    	        	i = selection[0];
    	        	i++;
    	        	
    	        	if (i >= table.getRowCount())
    	        		return;    	        
    	        }

    	        showRow(i, false);
    	    }
        }).start();
    }
    
    /**
     * Selects the next row.
     * 
     * @return the row id and its message
     */
    public Object[] nextMessageData() {
    	// Moves the selection one row down, or to row 0 when nothing is selected, and loads that
    	// message.
    	MimeMessage msg = null;
    	String cacheFile = null;
    	int[] selection = null;    	    	
    	int i = 0;
    	
		try {
    		if (((selection = table.getSelectedRows()) != null) 
    			&& selection.length >= 1) {
    			
    				i = selection[0];
    				i++;
    		} 

    		// Past the last row this throws IllegalArgumentException; it is swallowed, and both
    		// entries of the returned array stay null.
    		table.setRowSelectionInterval(i, i);
    		cacheFile = getIdAt(i);
    		msg = messageLoader.toMimeMessage(accountInfo, cacheFile);    		
    	} catch (IllegalArgumentException iax) {
    	} catch (ArrayIndexOutOfBoundsException e) {
    	}
    			
    	return new Object[] {cacheFile, msg};
    }
    
    public void showPreviousMessage() {
    	// Mirror of showNextMessage: with the first row selected it returns, and with no selection
    	// it shows row 0.
    	new Thread(new Runnable() {
    	    public void run() {   	
    	        int i = 0;
    	    	int[] selection = table.getSelectedRows();

    	        if (selection.length > 0) {
    	        	i = selection[0];

    	        	i--;
    	        	if (i < 0)
    	        		return;	         
    	        }

    	        showRow(i, false);
    	    }
        }).start();
    }
    
    /**
     * Selects the previous row.
     * 
     * @return the row id and its message
     */
    public Object[] previousMessageData() {
    	// Moves the selection one row up, or to row 0 when nothing is selected; from row 0 the
    	// index becomes -1, the selection call throws, and {null, null} is returned.
    	MimeMessage msg = null;
    	String cacheFile = null;
    	int[] selection = null;    	    	
    	int i = 0;
    	
		try {
    		if (((selection = table.getSelectedRows()) != null) 
    			&& selection.length >= 1) {
    			
    				i = selection[0];
    				i--;
    		} 

    		table.setRowSelectionInterval(i, i);
    		cacheFile = getIdAt(i);
    		msg = messageLoader.toMimeMessage(accountInfo, cacheFile);    		
    	} catch (IllegalArgumentException iax) {
    	} catch (ArrayIndexOutOfBoundsException e) {
    	}
    			
    	return new Object[] {cacheFile, msg};
    }
    
    public void showCurrentMessage() {
    	// UNREAD is used as a column index: 0 is the read/unread column.
    	final int UNREAD = 0;
    	int i = 0;
    	MimeMessage msg = null;
        
    	try {
            int row = table.getSelectedRow();

            if (row < 0)
                i = 0;
            else
                i = row;
            
            table.setRowSelectionInterval(i, i);     	        	            	        	
            
    		String cacheFile = getIdAt(i);
 
    		// The preview panel is created only on first use and reused afterwards; if the message
    		// cannot be loaded, the method returns with the row selected but the view unchanged.
    		if (messageView == null) {
        		msg = messageLoader.toMimeMessage(accountInfo, cacheFile);
        		
        		if (msg == null)
        			return;
        		
        		messageView = new MessageViewPanel(title, msg, cacheFile, false);  		
                splitPane.setBottomComponent(messageView);  
                splitPane.setDividerLocation(dividerLocation);
                
                // Only the first preview, when the panel is created, marks the row read, and only
                // in folders titled "Inbox" or "Drafts".
                if (title.equals("Inbox") || title.equals("Drafts")) {
	    	        dataModel.setValueAt("read", i, UNREAD);
                }
             } else { 
         		
        		msg = messageLoader.toMimeMessage(accountInfo, cacheFile);
           		
        		if (msg == null)
        			return;
        		
        		messageView.showMessage(msg, cacheFile);
            }
    		
    		loadData();      			
    	} catch (IllegalArgumentException iax) {
    		// An out-of-range row, for example in an empty table, lands here; the divider is
    		// recorded and the placeholder is shown.
    		dividerLocation = splitPane.getDividerLocation();
            hideMessage();
    	} catch (ArrayIndexOutOfBoundsException e) {
    		dividerLocation = splitPane.getDividerLocation();
            hideMessage();
    	}
    }
    
    /**
     * Selects and shows the given row, marking it read if it was unread.
     */
    protected void showRow(int i, final boolean markAsRead) {
    	// The markAsRead argument is not consulted; an unread row is marked read whenever it is
    	// shown.
    	Object[] rowData = null;
    	MimeMessage msg = null;
        
    	try {
            // Negative indices are clamped to 0, while indices past the end throw in
            // setRowSelectionInterval and are handled below.
            if (i < 0) {
                i = 0;
            }
	        table.setRowSelectionInterval(i, i);     	        	            	        	
    		
    		final String cacheFile = getIdAt(i);

    		if (messageView == null) {
        		msg = messageLoader.toMimeMessage(accountInfo, cacheFile);
        		
        		if (msg == null) {
        			return;
        		}
        		
        		messageView = new MessageViewPanel(title, msg, cacheFile, false);  			

                splitPane.setBottomComponent(messageView);  
                // Reapplies the remembered position after the bottom component is replaced.
                splitPane.setDividerLocation(dividerLocation);
            } else {            	
        		msg = messageLoader.toMimeMessage(accountInfo, cacheFile);
        		
        		if (msg == null) {
        			return;
        		}
        		
        		messageView.showMessage(msg, cacheFile);
            }

    		rowData = getRowData(i);	  
    		
    		// Row data is read after the preview has loaded, so a message that fails to load is
    		// never marked read.
    		if (UNREAD_VALUE.equals(rowData[0])) {
    			markRowRead(i);
    		}
    		
    		loadData();      	   
    	} catch (IllegalArgumentException iax) {
    		dividerLocation = splitPane.getDividerLocation();
            hideMessage();
    	} catch (ArrayIndexOutOfBoundsException aioobx) {
    		dividerLocation = splitPane.getDividerLocation();
            hideMessage();
    	}
    }          
     
    /**
     * Writes "read" into column 0, persists the row through MailboxStore, recounts, and then
     * reselects the row.
     */
    protected void markRowRead(final int row) {
    	try {
 	        dataModel.setValueAt(READ_VALUE, 
 	                row, 0);
	    	
	    	MailboxStore.updateMessageAction(folderId, 
	    			MessageBean.fromValues(
	    					getRowData(row)));    

			onRowsChanged();
			table.setRowSelectionInterval(row, row);
		} catch (SQLException e) {
			e.printStackTrace();
		}	
    }
	    
    /**
     * Dropping messageView makes the next showRow build a new preview panel.
     */
    protected void hideMessage() {
    	messageView = null;
    	
        // The divider position is captured before the swap and set again after it, so the
        // placeholder appears without moving the divider.
        dividerLocation = splitPane.getDividerLocation();
		splitPane.setBottomComponent(emptyPanel);
	    splitPane.setDividerLocation(dividerLocation);

		splitPane.validate();
    }
    
    public MimeMessage getMessageAt(int row) {
    	// Loads the message fresh from the cache on each call, using the row's id as the cache
    	// key.
    	return messageLoader.toMimeMessage(accountInfo, getIdAt(row));
    }    
    
    /**
     * Handles mouse event on table.
     * 
     * @see com.quadaria.bikini.ui.InboxPanel2#handleMouseRelease(java.awt.event.MouseEvent)
     */
    protected void handleMouseRelease(MouseEvent e) {    	
    	int[] rows = table.getSelectedRows();

        // Popup triggers and any button above the first go to the onSelectionChanged hook; left
        // clicks are split by click count, and every path ends in handleSelectionChange.
        if (e.isPopupTrigger() || e.getButton() > 1) {
        	onSelectionChanged(rows);
        } else {
            if (e.getClickCount() < 2) { 
                handleSingleClick(rows);
            } else if (e.getClickCount() > 1) {
                handleDoubleClick(rows);
            }    
        }
        
        handleSelectionChange(e);
    }
    
    protected void onSelectionChanged(int[] rows) {   	
    }
    
    /**
     * One selected row is previewed, and a multi-row selection hides the preview.
     */
    protected void handleSingleClick(int[] rows) { 
     	if (rows.length < 2)
	   		showRow(rows[0], true);
    	else 
    		hideMessage();	
    } 
    
    /**
     * Only a single-row double-click acts: the inline preview is hidden, and the message opens in
     * a MailFrame on a separate thread.
     */
    protected void handleDoubleClick(final int[] rows) {
        if (rows.length != 1)
        	return;
        
        dividerLocation = splitPane.getDividerLocation();
        hideMessage();
        
    	new Thread(new Runnable() {
    	    public void run() {   	
    	    	new MailFrame(title, getMessageAt(rows[0]), getIdAt(rows[0])).run();    	    	
    	    }
        }).start();
    }
    
    public void tableChanged(final TableModelEvent e) {
		// Events fired while addMessage inserts a row are ignored entirely, including the button
		// refresh.
		if (adding) {
			return;
		}
		
    	if (e != null) {
            // For cell updates, the selected row's values are stored through MailboxStore and the
            // counts are rebuilt; other event types only reach the button refresh.
            if (e.getType() == TableModelEvent.UPDATE) {
            	MessageBean.fromValues(
            			getRowData(table.getSelectedRow()));
		    	
            	try {
	            	MailboxStore.updateMessageAction(folderId, 
	            			MessageBean.fromValues(
	            					getRowData(table.getSelectedRow())));
                } catch (SQLException e1) {
					e1.printStackTrace();
                }
				
            	onRowsChanged();
            }
    	}
 
        // Button states are refreshed only while MessageListPanel reports itself visible.
        if (MessageListPanel.isVisibleFlag()) {
            refreshButtonStates();
        }
    }
    
    protected void handleSelectionChange(MouseEvent e) {
        loadData();
    }
    
    protected void handleBackgroundClick(MouseEvent e) {
        // Clears the selection and disables every selection-dependent action, matching what
        // loadData would set for an empty selection except for the unread and register-required
        // actions, which it also turns off.
        table.clearSelection();
        
        appManager.setSelectionActionsEnabled(false);
        appManager.setUnreadActionsEnabled(false);
        appManager.setRegisterRequiredEnabled(false);
        appManager.setDeleteEnabled(false);
        appManager.setExportEnabled(false);
        appManager.setPrintEnabled(false);
        appManager.setMarkEnabled(false);
        appManager.setMailActionsEnabled(false);
        
        hideMessage();
    }
    
    /**
     * Enables the actions that depend on the current selection.
     */
    public void loadData() {
    	// Selection actions are always disabled. Unread and register-required actions need at
    	// least one row, and the rest need exactly one. Example: with 3 rows selected, only unread
    	// and register-required actions are enabled.
    	int count[] = table.getSelectedRows();
    	
    	appManager.setSelectionActionsEnabled(false);
        appManager.setUnreadActionsEnabled(count.length > 0);
        appManager.setRegisterRequiredEnabled(count.length > 0);
        appManager.setDeleteEnabled(count.length == 1);
        appManager.setExportEnabled(count.length == 1);
        appManager.setPrintEnabled(count.length == 1);
        appManager.setMarkEnabled(count.length == 1);
        appManager.setMailActionsEnabled(count.length == 1);
    }         
    
    public void incrementCount(final String action) {
    	// Only "read" and "unread" change a counter; any other value just refreshes the labels.
    	// action must not be null.
    	if (action.equals(READ_VALUE))
    		readCount++;
    	else if (action.equals(UNREAD_VALUE))
    		unreadCount++;
    	
    	updateCountLabels();
    }
    
    public void decrementCount(final String action) {
    	// Counterpart of incrementCount, with the same rules for other values and null.
    	if (action.equals(READ_VALUE))
    		readCount--;
    	else if (action.equals(UNREAD_VALUE))
    		unreadCount--;
    	
    	updateCountLabels();
    }
    
    /**
     * Recounts read and unread rows.
     */
    public void onRowsChanged() {
    	// Counts from the unsorted tableModel, so the order of rows does not matter.
    	try {
    		int len = tableModel.getRowCount();
	    	readCount = 0;
	    	unreadCount = 0;
	    	
	    	String action = null;
	    	
	    	for (int i = 0; i < len; i++) {
	    		// A null model or a null cell throws NullPointerException, which is swallowed: the
	    		// counts keep partial values and the labels are not refreshed.
	    		action = (String) tableModel.getValueAt(i, 0);
	    		
				if (action.equals(READ_VALUE)) {
		    		readCount++;
	    		} else if (action.equals(UNREAD_VALUE)) {
	    			unreadCount++;
	    		}
	    	}
	    	
	    	updateCountLabels();	
    	} catch (NullPointerException np) {
    	}
    }
    
	protected void updateCountLabels() {
		// The total covers only read plus unread rows. Example: 5 read and 2 unread give "(7)",
		// "read 5" and "unread 2".
		rowTotal = readCount + unreadCount;
		
		countLabel.setText("(" + rowTotal + ")");
		readLabel.setText("read " + readCount);
		unreadLabel.setText("unread " + unreadCount);
	} 
    
    /**
     * Left empty; the divider changes are handled by the anonymous listener added in
     * registerListeners.
     */
    public void propertyChange(PropertyChangeEvent e) {
    }   
	
}
