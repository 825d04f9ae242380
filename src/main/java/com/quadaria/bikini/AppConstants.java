/*
 * Holds the application's shared constants: preference keys, default values, labels, file names,
 * JDOM elements and colors. The private constructor makes it a pure static holder. AppLauncher
 * reads several of these keys through AppSettings, for example the theme, border-decoration and
 * registration keys. Defaults are kept as strings so they can be stored as property values
 * directly and parsed where they are read. Several pairs of constants hold identical text, so
 * changing one spelling does not change its twin.
 */
package com.quadaria.bikini;

import java.awt.Color;

import org.jdom.Element;

/**
 * Everything here is static and fixed at class load, except the non-final element and color fields
 * further down, which can be reassigned.
 */
public class AppConstants 
{
	/* Class prevents instantiation. */
	private AppConstants() {}

	/**
	 * Time in milliseconds per day
	 */
	public static final long MILLIS_PER_DAY = 86400000;
	
	/**
	 * Version of Cabana
	 */
	 public static final String VERSION = "1.0";
	 
	 /******************
	  * Header constants
	  ******************/
	public static final String HEADERS_TAG = "headers";
	/**
	 * Header names as plain strings, matched by whatever uses them, so a change of spelling
	 * changes which header is found; the two Z- names sit beside the common mail header names.
	 */
	public static final String HEADER_MESSAGE_STATUS = "Z-Message-Status";
	public static final String HEADER_ATTACHMENT = "Z-Attachment";
	/**
	 * X-Priority is a widely used header carrying a number from 1 (highest) to 5 (lowest), the
	 * same scale the PRIORITY_* labels below spell out.
	 */
	public static final String HEADER_PRIORITY = "X-Priority";
	/**
	 * Message-Id, References and In-Reply-To are the standard mail headers that let a reply be
	 * linked to the message it answers.
	 */
	public static final String HEADER_MESSAGE_ID = "Message-Id";
	public static final String HEADER_REFERENCES = "References";
	public static final String HEADER_IN_REPLY_TO = "In-Reply-To";
	public static final String HEADER_IMPORTANCE = "Importance";
	public static final String HEADER_FROM = "From";
	public static final String HEADER_SUBJECT = "Subject";
	public static final String HEADER_DATE = "Date";
	public static final String HEADER_RECIPIENTS = "Recipients";
	public static final String HEADER_TO = "To";
	public static final String HEADER_CC = "Cc";
	public static final String HEADER_BCC = "Bcc";
	/**
	 * Size, Attachment and UID are names kept alongside the true headers and are compared as the
	 * same kind of plain string.
	 */
	public static final String HEADER_SIZE = "Size";
	public static final String HEADER_ATTACHMENT_LABEL = "Attachment";
	public static final String HEADER_ORGANIZATION = "Organization";
	public static final String HEADER_UID = "UID";
	public static final String HEADER_RETURN_PATH = "Return-Path";
	
	/**
	 * Names for the parts of an address: the whole Address, its display Name and its Email.
	 */
	public static final String FIELD_ADDRESS = "Address";
	public static final String FIELD_NAME = "Name";
	public static final String FIELD_EMAIL = "Email";
	
	
	/* This block contains window size and position property keys. */
	/*************************************/
	public static final String MAIN_WINDOW_WIDTH = "main.size.width";
	/**
	 * Keys under which the main window's size, position and divider are stored;
	 * DEFAULT_MAIN_WIDTH, DEFAULT_MAIN_HEIGHT and DEFAULT_DIVIDER below pair with them.
	 */
	public static final String MAIN_WINDOW_HEIGHT = "main.size.height";
	public static final String MAIN_WINDOW_X = "main.position.x";
	public static final String MAIN_WINDOW_Y = "main.position.y";
	public static final String MAIN_DIVIDER = "main.divider";
	
	/**
	 * Same four keys for the email window, all under the email. prefix; defaults are
	 * DEFAULT_EMAIL_WIDTH and DEFAULT_EMAIL_HEIGHT.
	 */
	public static final String EMAIL_WINDOW_WIDTH = "email.size.width";
	public static final String EMAIL_WINDOW_HEIGHT = "email.size.height";
	public static final String EMAIL_WINDOW_X = "email.position.x";
	public static final String EMAIL_WINDOW_Y = "email.position.y";
	
	/**
	 * Same four keys for the send-to window, under the send-to. prefix.
	 */
	public static final String SEND_TO_WIDTH = "send-to.size.width";
	public static final String SEND_TO_HEIGHT = "send-to.size.height";
	public static final String SEND_TO_X = "send-to.position.x";
	public static final String SEND_TO_Y = "send-to.position.y";
	/*************************************/
	
	/* This block contains default values. */
	/*************************************/
	public static final String DEFAULT_MAIN_WIDTH = "950";
	/**
	 * Defaults as strings, not ints, so they can be written straight into the properties and
	 * parsed when read; the main window defaults to 950 by 575.
	 */
	public static final String DEFAULT_MAIN_HEIGHT = "575";
	public static final String DEFAULT_DIVIDER = "145";
	public static final String DEFAULT_EMAIL_WIDTH = "650";
	public static final String DEFAULT_EMAIL_HEIGHT = "700";	
	public static final String DEFAULT_SEND_TO_WIDTH = "670";
	public static final String DEFAULT_SEND_TO_HEIGHT = "520";
	/**
	 * -1 for each axis marks a position that has not been set, stored as a string like the sizes
	 * above.
	 */
	public static final String UNSET_POSITION_X = "-1";
	public static final String UNSET_POSITION_Y = "-1";
	/*************************************/
	
	public static final String ADDRESS_BOOK_LAST_CATEGORY =
		"addressbook.lastCategory";
	
	/**
	 * CONFIRM_UPDATE_ACCOUNT_ALT below holds this same string, so both constants read and write
	 * one preference entry.
	 */
	public static final String CONFIRM_UPDATE_ACCOUNT = "confirm.update.account";
	public static final String CONFIRM_DELETE_EMAIL = "confirm.delete.email";
	public static final String CONFIRM_DELETE_ACCOUNT = "confirm.delete.account";
	public static final String CONFIRM_UPDATE_ACCOUNT_ALT = "confirm.update.account";
	
	/**
	 * Label compared and shown as exact text.
	 */
	public static final String ALL_LABEL = "All";
	
	/**
	 * The OPTION_DEFAULT_ON_n and OPTION_DEFAULT_OFF_n values are only the strings true and false.
	 * Their numbers say nothing of which option each one serves, so find where one is used before
	 * changing it.
	 */
	public static final String OPTION_DEFAULT_ON_1 = "true";
	public static final String OPTION_DEFAULT_ON_2 = "true";
	public static final String OPTION_DEFAULT_ON_3 = "true";
	
	/**
	 * Preference key; like the others, it is looked up by exact text.
	 */
	public static final String TIP_OF_DAY = "tipOfDay";
	
	public static final String OPTION_DEFAULT_ON_4 = "true";
	
	/**
	 * Preference key for logging, separate from LOG_FILE_NAME, which is the file name itself.
	 */
	public static final String LOGGING_LOG_FILE_KEY =
		"logging.log";
	
	public static final String LOG_FILE_NAME = "log.txt";
	
	public static final String ADV_SIGNATURE_KEY =
		"adv.sig";
	
	/**
	 * Keys for the message view: preview, auto-view and its location and folded state, and the
	 * view style.
	 */
	public static final String VIEW_PREVIEW = "view.preview";
	public static final String VIEW_AUTOVIEW = "view.autoview";
	public static final String AUTOVIEW_LOCATION = "autoview.location";
	public static final String AUTOVIEW_FOLDED = "autoview.folded";
	public static final String VIEW_STYLE = "view.style";
	/**
	 * VIEW_HEADERn_TEXT and VIEW_HEADERn_WIDTH pair by n from 1 to 6, giving one text key and one
	 * width key per column.
	 */
	public static final String VIEW_HEADER1_TEXT = "view.header1.text";
	public static final String VIEW_HEADER2_TEXT = "view.header2.text";
	public static final String VIEW_HEADER3_TEXT = "view.header3.text";
	public static final String VIEW_HEADER4_TEXT = "view.header4.text";
	public static final String VIEW_HEADER5_TEXT = "view.header5.text";
	public static final String VIEW_HEADER6_TEXT = "view.header6.text";
	public static final String VIEW_HEADER1_WIDTH = "view.header1.width";
	public static final String VIEW_HEADER2_WIDTH = "view.header2.width";
	public static final String VIEW_HEADER3_WIDTH = "view.header3.width";
	public static final String VIEW_HEADER4_WIDTH = "view.header4.width";
	public static final String VIEW_HEADER5_WIDTH = "view.header5.width";
	public static final String VIEW_HEADER6_WIDTH = "view.header6.width";
	/**
	 * Keys for the folder list's sort; SORT_ASCENDING and SORT_DESCENDING below are the strings
	 * named for the order.
	 */
	public static final String FOLDER_SORT_ORDER = "folder.sort.order";
	public static final String FOLDER_SORT_COLUMN = "folder.sort.column";
	
	/**
	 * Filter settings, each a separate boolean-style entry under the common filter. prefix.
	 */
	public static final String FILTER_ENABLED = "filter.enabled";
	public static final String FILTER_HEADER = "filter.header";
	public static final String FILTER_SUBJECT = "filter.subject";
	public static final String FILTER_ADDRESS = "filter.address";
	public static final String FILTER_SAFETY = "filter.safety";
	public static final String FILTER_WHITELIST = "filter.whitelist";
	public static final String FILTER_WHITELIST_ADDRESSBOOK = "filter.whitelist.addressbook";
	public static final String FILTER_DELETE = "filter.delete";
	public static final String FILTER_BOUNCE = "filter.bounce";
	public static final String FILTER_LOG = "filter.log";
	public static final String FILTER_SPF = "filter.spf";
	
	/**
	 * AppLauncher.loadPropertiesFile sets this key to true when it is missing.
	 */
	public static final String PREVIEW_ATTACHMENTS =
			"preview.attachments";
	
	/**
	 * Preference key for the mail TTL confirmation.
	 */
	public static final String CONFIRM_MAIL_TTL =
		"prefs.misc.confirm.mail.ttl";
	
	/**
	 * Preference key controlling whether signatures
	 * are enabled.
	 */
	public static final String SIGNATURES_ENABLED =
		"prefs.sigs.enabled";
	
	/**
	 * Style name compared as exact text.
	 */
	public static final String STYLE_PLAIN = "plain";
	
	/******************************
	 * Some standard mime constants
	 ******************************/
	public static final String MIME_TEXT_PLAIN = "text/plain";

	/**
	 * Standard media type; MIME_TEXT_PLAIN_2 further down repeats text/plain.
	 */
	public static final String MIME_TEXT_HTML = "text/html";

	/**
	 * Unlike the two above, this is not a registered media type.
	 */
	public static final String MIME_SOURCE_HTML = "source/html";
	
	/**
	 * Kept exactly as written; whatever compares against it sets its meaning.
	 */
	public static final String ENCODED_FLAG_1 = "0010xfd0a";
	
	public static final String OPTION_DEFAULT_ON_5 = "true";
	
	public static final String OPTION_DEFAULT_ON_6 = "true";
	
	/**
	 * 200 as a string, like the other defaults, so it can be stored as a property value.
	 */
	public static final String DEFAULT_LIMIT_200 = "200";
	/**
	 * Same text as MIME_TEXT_PLAIN, so either one matches text/plain.
	 */
	public static final String MIME_TEXT_PLAIN_2 = "text/plain";
	
	/**
	 * Each of these is the string false, or true for OPTION_DEFAULT_ON_7; only their use gives
	 * them a meaning.
	 */
	public static final String OPTION_DEFAULT_OFF_1 = "false";
	public static final String OPTION_DEFAULT_OFF_2 = "false";
	public static final String OPTION_DEFAULT_ON_7 = "true";
	public static final String OPTION_DEFAULT_OFF_3 = "false";
	public static final String OPTION_DEFAULT_OFF_4 = "false";
	public static final String OPTION_DEFAULT_OFF_5 = "false";
	public static final String OPTION_DEFAULT_OFF_6 = "false";
	public static final String OPTION_DEFAULT_OFF_7 = "false";
	public static final String OPTION_DEFAULT_OFF_8 = "false";
	public static final String OPTION_DEFAULT_OFF_9 = "false";
	
	/**
	 * 75 as a string, stored and parsed like the other defaults.
	 */
	public static final String DEFAULT_PERCENT_75 = "75";
	
	/****************************
	 * Theming Constants
	 ****************************/
	public static final String THEME_CURRENT_KEY = "theme.current";
	/**
	 * Both keys are read by AppLauncher: the theme name at look-and-feel time, and the border flag
	 * in the constructor.
	 */
	public static final String THEME_DECORATE_BORDERS_KEY =
			"theme.decorate.borders";
	
	/**
	 * THEME_NATIVE_NAME below holds the same text; AppLauncher compares against THEME_NATIVE.
	 */
	public static final String THEME_NATIVE = "Native";
	
	public static final String OPTION_DEFAULT_ON_8 = "true";
	
	public static final String THEME_NATIVE_NAME = "Native";
	/**
	 * AppLauncher matches theme names ignoring case, so a stored metal also selects this theme.
	 */
	public static final String THEME_METAL = "Metal";
	public static final String THEME_KUNSTSTOFF = "Kunststoff";
	public static final String THEME_GLASS = "Glass";
	
	/* These are Alloy themes. */
	public static final String THEME_BEDOUIN = "Bedouin";
	/**
	 * AppLauncher maps these to the Alloy theme property values acid and default, sets that
	 * property, then installs an Alloy look and feel.
	 */
	public static final String THEME_ACID = "Acid";
	public static final String THEME_DEFAULT = "Default";
	
	
	/***********************************************
	 * XML element containing all filters
	 ***********************************************/
	public static Element FILTER_ELEMENT = new Element("filter");
	
	/**
	 * Shared JDOM elements, each created once at class load. The fields are static but not final,
	 * and JDOM elements are mutable, so children added through one reference are seen by every
	 * user. JDOM lets an element have one parent at a time, so attaching one to a second document
	 * needs it detached first.
	 */
	public static Element HEADERS_ELEMENT = new Element("headers");
	
	public static Element SUBJECTS_ELEMENT = new Element("subjects");
	
	public static Element ADDRESSES_ELEMENT = new Element("addresses");
	
	public static Element EXCEPTIONS_ELEMENT = new Element("exceptions");
	
	/***********************************************
	 * XML element of the address book
	 ***********************************************/
	public static Element ADDRESS_BOOK_ELEMENT = new Element("addressBook");
	
	/***********************************************
	 * XML element containing all address book contacts
	 ***********************************************/
	public static Element CONTACTS_ELEMENT = new Element("contacts");
	
	/***********************************************
	 * XML element containing all address book categories
	 ***********************************************/
	public static Element CATEGORIES_ELEMENT = new Element("categories");
	
	/***********************************************
	 * XML element containing all group labels
	 ***********************************************/
	public static Element GROUPS_ELEMENT = new Element("groups");
	
	/***********************************************
	 * XML element containing all user created mail rules
	 ***********************************************/
	public static Element MAIL_RULES_ELEMENT = new Element("mailRules");
	
	/* This section defines mail rule fields. */
	public static final String RULE_SUBJECT = "subject";
	/**
	 * Field names a mail rule can test; RULE_TO_OR_CC is the single text to or cc, kept as one
	 * value.
	 */
	public static final String RULE_SENDER = "sender";
	public static final String RULE_BODY = "body";
	public static final String RULE_TO = "to";
	public static final String RULE_CC = "cc";
	public static final String RULE_TO_OR_CC = "to or cc";
	public static final String RULE_DATE = "date";

	
	/* This section defines operation items. */
	public static final String OP_STARTS_WITH = "starts with";
	/**
	 * Rule operators as display text with spaces and apostrophes, so a comparison must use exactly
	 * this spelling.
	 */
	public static final String OP_ENDS_WITH = "ends with";
	public static final String OP_CONTAINS = "contains";
	public static final String OP_NOT_CONTAINS = "doesn't contain";
	public static final String OP_IS = "is";
	public static final String OP_ISNT = "isn't";
	
	/**********************************************
	 * Minimum column width
	 **********************************************/
	public static final int COLUMN_WIDTH_MIN = 110;
	/**********************************************
	 * Minimum row height
	 **********************************************/
	public static final int COLUMN_HEIGHT_MIN = 25;

	
	/* This section defines account things. */
	public static final String PROTOCOL_POP3 = "pop3";
	
	/************************************************
	 * Label for e-mail display name
	 ************************************************/
	public static final String DISPLAY_NAME_LABEL = "Display Name";
	
	
	/***********************************************
	 * Default column widths and heights
	 ***********************************************/
	public static final String DEFAULT_COLUMN_WIDTH_20 = "20";
	/**
	 * Column widths and a row height as strings, parsed where they are read, like the other
	 * defaults.
	 */
	public static final String DEFAULT_ROW_HEIGHT_20 = "20";
	public static final String DEFAULT_COLUMN_WIDTH_40 = "40";
	public static final String DEFAULT_COLUMN_WIDTH_75 = "75";
	public static final String DEFAULT_COLUMN_WIDTH_300 = "300";
	public static final String DEFAULT_COLUMN_WIDTH_100 = "100";
	
	/***********************************************
	 * String indiciating that sort order should be
	 * descending.
	 ***********************************************/
	public static final String SORT_DESCENDING = "descending";
	/**
	 * Same text as SORT_DESCENDING, so either one matches a stored descending order.
	 */
	public static final String SORT_DESCENDING_ALT = "descending";
	/***********************************************
	 * String indiciating that sort order should be
	 * ascending.
	 ***********************************************/
	public static final String SORT_ASCENDING = "ascending";
	
	/************************************************
	 * Label of date column
	 ************************************************/
	public static final String SORT_DATE_COLUMN = "Date";
	
	/********************
	 * Define folder constants
	 ********************/
	public static final String FOLDER_INBOX = "Inbox";
	/**
	 * Folder names used as plain strings; Sent Items includes its space.
	 */
	public static final String FOLDER_OUTBOX = "Outbox";
	public static final String FOLDER_SENT_ITEMS = "Sent Items";
	public static final String FOLDER_DRAFTS = "Drafts";
	public static final String FOLDER_TRASH = "Trash";
	
	/**
	 * Action values matched as spelled: two use underscores, delete_ttl and download_delete, while
	 * mark-for-delete uses hyphens.
	 */
	public static final String ACTION_BOUNCE = "bounce";
	public static final String ACTION_DELETE = "delete";
	public static final String ACTION_DELETE_TTL = "delete_ttl";
	public static final String ACTION_DOWNLOAD = "download";
	public static final String ACTION_DOWNLOAD_DELETE = "download_delete";
	public static final String ACTION_LEAVE = "leave";
	public static final String ACTION_LOG = "log";
	public static final String ACTION_MARK_FOR_DELETE = "mark-for-delete";
	public static final String ACTION_RESTORE = "restore";
	
	/*****************
	 * Status constants
	*****************/
	public static final String STATUS_READ = "read";
	/**
	 * Message status values; not-sent uses a hyphen.
	 */
	public static final String STATUS_UNREAD = "unread";
	public static final String STATUS_NOT_SENT = "not-sent";
	public static final String STATUS_SENT = "sent";
	public static final String STATUS_SAVED = "saved";
	
	/**
	 * Same text as STATUS_NOT_SENT, so either one matches.
	 */
	public static final String STATUS_NOT_SENT_ALT = "not-sent";
	
	/******************
	 * Priority Constants
	******************/
	public static final String PRIORITY_HIGHEST = "1 (highest)";
	/**
	 * The leading digit of each label is its X-Priority number from 1 to 5; for example,
	 * PRIORITY_NORMAL begins with 3.
	 */
	public static final String PRIORITY_HIGH = "2 (high)";
	public static final String PRIORITY_NORMAL = "3 (normal)";
	public static final String PRIORITY_LOW = "4 (low)";
	public static final String PRIORITY_LOWEST = "5 (lowest)";

	
	/**********
	 * Colors
	**********/
	public static Color COLOR_HEADER_BLUE = new Color(140, 165, 215);
	/**
	 * These are static Color fields that are not final. java.awt.Color is immutable, so a new
	 * color means replacing the field, not altering the object.
	 */
	public static Color COLOR_GREEN = new Color(129, 190, 25);
	/**
	 * Points to the same object as COLOR_GREEN at load; reassigning either field later does not
	 * change the other.
	 */
	public static Color COLOR_SELECTED = COLOR_GREEN;
	public static Color COLOR_RED = new Color(225, 62, 24);
	public static Color COLOR_YELLOW = new Color(234, 236, 76);
	public static Color COLOR_WHITE = new Color(255, 255, 255);
	/**
	 * Same RGB as COLOR_WHITE, but a separate object, so equals matches them while == does not.
	 */
	public static Color COLOR_WHITE_ALT = new Color(255, 255, 255);
	/**
	 * A light gray, 239 on each channel.
	 */
	public static Color COLOR_LIGHT_GRAY = new Color(239, 239, 239);


	public static final String UNKNOWN_LABEL = "Unknown";
	public static final String MESSAGE_ID_DEFAULT = "[Id_<root@127.0.0.1>]";
	/**
	 * Includes the leading dot, so it can be appended straight to a base name.
	 */
	public static final String CABANA_EXTENSION = ".cabana";
	/**
	 * APP_NAME_INTERNAL further down holds the same text.
	 */
	public static final String APP_NAME = "Cabana";
	public static final String COMPANY_LOCATION = "Example Software, USA";
	/**
	 * Simple string literals representing numbers
	 */
	public static final String ONE_STRING = "1";
	/**
	 * Numbers as text; TWO_DIGIT_SIX keeps a leading zero, so as strings it does not equal
	 * SIX_STRING.
	 */
	public static final String THREE_STRING = "3";
	public static final String SIX_STRING = "6";
	public static final String TWO_DIGIT_SIX = "06";
	
	/******************
	 * Version constants
	******************/
	public static final String BUILD_STAGE = "beta";
	/**
	 * Version label text, separate from VERSION above.
	 */
	public static final String VERSION_LABEL = "Ver.1";
	
	/********************
	 * Registration keys
	 ********************/
	public static final String REG_NAME_KEY = "Name.1";
	/**
	 * Keys under which the registration store holds the name, email and key code;
	 * AppLauncher.checkRegistration compares the stored key code with one generated from the
	 * stored email.
	 */
	public static final String REG_EMAIL_KEY = "Email.1";
	public static final String REG_KEY_CODE_KEY = "Key-Code.1";
	
	/********************
	 * Hash algorithm name
	 ********************/
	public static final String HASH_ALGORITHM_MD5 = "MD5";
	
	/**
	 * Labels for import sources, compared or shown as exact text.
	 */
	public static final String IMPORT_INCREDIMAIL = "IncrediMail Xe";
	public static final String IMPORT_OUTLOOK_EXPRESS = "Microsoft Outlook Express";
	public static final String IMPORT_MOZILLA = "Mozilla Mail";
	/**
	 * Subject label with its brackets included.
	 */
	public static final String NO_SUBJECT_LABEL = "[No Subject]";
	
	/**
	 * Name of file holding user prefs
	 */
	public static final String PROPERTIES_FILE = "cabana.properties";
	
	/**
	 * Name of file containing filters
	 */
	public static final String FILTER_FILE = "filter.xml";
	
	/**
	 * Name of file containing address book data
	 */
	public static final String ADDRESS_BOOK_FILE = "addressBook.xml";
	
	/**
	 * Extension used by other files
	 */
	public static final String DATA_EXTENSION = ".data";
	
	/**
	 * Unlike DATA_EXTENSION, this starts with an underscore rather than a dot.
	 */
	public static final String DATA_SUFFIX = "_data";
	
	/**
	 * Data file names, each with its own .dat extension rather than DATA_EXTENSION.
	 */
	public static final String PREVIEW_DATA_FILE = "preview.dat";
	
	public static final String EMAIL_DATA_FILE = "email.dat";
	
	/***************************************************
	 * Action names.
	 ***************************************************/
	public static final String ACTION_ACCOUNTS_FRAME = "accountsFrameAction";
	/**
	 * Action names used as lookup keys, each in camel case ending in Action.
	 */
	public static final String ACTION_ATTACHMENT = "attachmentAction";
	public static final String ACTION_NEW_MESSAGE = "newMessageAction";
	public static final String ACTION_SEND = "sendAction";
	public static final String ACTION_SAVE = "saveAction";
	public static final String ACTION_PRINT = "printAction";
	public static final String ACTION_SIGNATURE = "signatureAction";
	public static final String ACTION_ADDRESS_BOOK = "addressBookAction";
	
	/***************************************************
	 * Edit command labels.
	 ***************************************************/
	public static final String EDIT_CUT = "Cut";
	/**
	 * Edit command labels shown and matched as exact text.
	 */
	public static final String EDIT_COPY = "Copy";
	public static final String EDIT_PASTE = "Paste";
	public static final String EDIT_SELECT_ALL = "Select All";
	
	/**
	 * Reply mode labels; REPLY and REPLY_ALL differ only by the trailing All.
	 */
	public static final String REPLY_NORMAL = "Normal";
	public static final String REPLY_ALL = "Reply All";
	public static final String REPLY = "Reply";
	public static final String FORWARD = "Forward";
	public static final String REPEAT = "Repeat";
	
	/***************************************************
	 * These constants are transition effect convenience values.
	 ***************************************************/
	public static final String TRANSITION_ABA = "Aba";
	/**
	 * Transition names; TRANSITION_NONE_2 below holds the same None.
	 */
	public static final String TRANSITION_NONE = "None";
	public static final String TRANSITION_FADE = "Fade";
	public static final String TRANSITION_WIPE = "Wipe";
	
	public static final String TRANSITION_NONE_2 = "None";
	
	/* Scope constants */
	public static final String SCOPE_ANY = "any";
	/**
	 * Scope values, all lower case.
	 */
	public static final String SCOPE_ALL = "all";
	public static final String SCOPE_REMOTE = "remote";
	public static final String SCOPE_LOCAL = "local";
	
	/**
	 * Like ENCODED_FLAG_1, these are kept exactly as written and get their meaning only where they
	 * are compared.
	 */
	public static final String ENCODED_FLAG_2 = "11111x01";
	
	public static final String ENCODED_FLAG_3 = "00000x10";
	
	public static final String ENCODED_FLAG_4 = "66abfd01xcc";
	public static final String ENCODED_FLAG_5 = "83effa00x00";
	public static final String ENCODED_FLAG_6 = "00010011x08";
	public static final String ENCODED_FLAG_7 = "11010001xff";
	
	/**
	 * Marker text compared as written.
	 */
	public static final String NO_ATTACHMENT_FLAG = "noatt";
	
	/**
	 * LOG_TYPE holds the same log text as ACTION_LOG, so a bare string comparison cannot tell them
	 * apart.
	 */
	public static final String DATABASE_TYPE = "db";
	public static final String LOG_TYPE = "log";
	
	/**
	 * Name of the database configuration file.
	 */
	public static final String DATABASE_CONFIG_FILE = "db.conf";
	
	/**
	 * Same text as APP_NAME.
	 */
	public static final String APP_NAME_INTERNAL = "Cabana";
	
	public static final String PARADISE_CODE = "paradise";
}
