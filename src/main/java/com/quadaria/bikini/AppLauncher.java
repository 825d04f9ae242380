/*
 * Starts the application: the constructor prepares settings, the data directory, a database table,
 * the registration state and the Swing look and feel, and run() then shows the splash window. The
 * order of these steps matters: properties load first, copying a bundled default file on first
 * start, because later steps read them. Registration is checked before the look and feel is
 * chosen, since an unregistered user's theme other than Metal or Native is not applied. The static
 * registered flag and the registrationStore field carry that check into run(), which then drops
 * the store.
 */
package com.quadaria.bikini;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.kunststoff.KunststoffLookAndFeel;
import com.quadaria.bikini.ui.Fonts;
import com.quadaria.bikini.ui.MainFrame;
import com.quadaria.bikini.ui.SplashWindow;
import com.quadaria.bikini.registration.KeyGenerator;
import com.quadaria.bikini.registration.Registration;
import com.quadaria.bikini.registration.RegistrationException;
import com.quadaria.bikini.database.OffensiveContentTable;
import com.quadaria.bikini.database.RegistrationStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.SQLException;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * This class handles application launch.
 *
 */
public class AppLauncher implements Runnable
{
	/**
	 * Static, so it outlives the launcher instance; set only in checkRegistration and read by
	 * applyLookAndFeel and run.
	 */
	private static boolean registered = false;

	/**
	 * Holds the store from checkRegistration until run() reads the name and key code and clears
	 * it; it stays null when loading threw SQLException.
	 */
	private Registration registrationStore = null;

	/* These constants make the calls to getResource
	 * automatically resolve to the right location. */
	public static String RESOURCES_PATH = "/resources/";
	/**
	 * Each path builds on the one before; for example, ICON_PATH is /resources/img/icons/. They
	 * are joined once at class load, so reassigning RESOURCES_PATH later does not rebuild the
	 * others.
	 */
	public static String CSS_PATH = RESOURCES_PATH + "css/";
	public static String IMAGE_PATH = RESOURCES_PATH + "img/";
	public static String ICON_PATH = IMAGE_PATH + "icons/";
	public static String THEME_PATH = IMAGE_PATH + "themes/";
	public static String ANIMATION_PATH = IMAGE_PATH + "animation/";
	
	/**
	 * Set only by detectJvmVersion and read through getModernJvm.
	 */
	private static boolean modernJvm;

	/**
	 * Icon used by this application.
	 */
	public static ImageIcon appIcon = null;

	/**
	 * This determines if frame borders
	 * should be decorated by the application.
	 */
	private static boolean decorateBorders;


	public AppLauncher()
	{
		// Runs first because the border key read below and the theme key read in applyLookAndFeel
		// come from these properties.
		loadPropertiesFile();

		createDataDirectory();

		initDatabase();

		// Resolved on the classpath under IMAGE_PATH, giving /resources/img/cabana16.gif.
		appIcon = new ImageIcon(

				getClass().getResource(
						IMAGE_PATH + "cabana16.gif"));

		// Boolean parsing treats only a case-insensitive true as true, so a missing key, which is
		// null, gives false.
		decorateBorders = new Boolean(AppSettings
				.getProperty(AppConstants.THEME_DECORATE_BORDERS_KEY)).booleanValue();

		/* We must call this before applying look and feel. */
		checkRegistration();

		// Only sets the flag read through getModernJvm; applyLookAndFeel does not use it.
		detectJvmVersion();
		applyLookAndFeel();
	}


	private static void detectJvmVersion()
	{
		String version =
				System.getProperties().getProperty("java.vm.version");

		// Any version string without the text 1.4 counts as modern; for example, 1.4.2_05 gives
		// false and 1.5.0 gives true, and a null property gives false.
		if(version != null && version.indexOf("1.4") < 0)
			modernJvm = true;
		else modernJvm = false;
	}


	public static boolean getModernJvm()
	{
		return modernJvm;
	}


	/**
	 * Creates the directory that stores data files.
	 */
	public static void createDataDirectory()
	{
		String path = AppSettings.getDataDirectory();

		File dir = new File(path);

		// If the directory is missing and cannot be made, a write-error dialog is shown and
		// startup goes on.
		if(!dir.exists() && !dir.mkdir())
			MainFrame.showWriteErrorDialog();
	}


	private void initDatabase()
	{
		try
		{
			OffensiveContentTable.createOffensiveContentTable();
		}
		catch (SQLException e)
		{
			// The exception is printed, and construction carries on with the following steps.
			e.printStackTrace();
		}
	}


	public void loadPropertiesFile()
	{
		// Its return value is not used here.
		AppSettings.getDataDirectory();

		File file = AppSettings.getPropertiesFile();

		// Only when no properties file exists yet is the bundled default copied to it, line by
		// line.
		if(!file.exists())
		{
			try
			{
				InputStream is = getClass().getResourceAsStream(RESOURCES_PATH +
						AppConstants.PROPERTIES_FILE);

				/* Open input stream with a reader. */
				BufferedReader reader =
					new BufferedReader(new InputStreamReader(is));

				/* Use an output stream simply for its convenience methods. */
				PrintStream ps = new PrintStream(
						new FileOutputStream(file));

				String line = null;

				/* Read line by line. */
				while(reader.ready())
				{
					// ready() ends the loop once no more input is buffered; a null line marks end
					// of stream, after which two line breaks are written and the copy stops.
					line = reader.readLine();

					if(line != null)
						ps.println(line);
					else {
						ps.println("\n");
						break;
					}
				}

				// I/O failures are caught below with no action, so loadProperties then reads
				// whatever file exists.
				ps.flush();
				ps.close();
			}

			catch(FileNotFoundException e)
			{
			}

			catch(IOException e)
			{
			}
		}

		// After loading, each key tested below that is missing is set to true, so a fresh default
		// file and an older file lacking these keys both end up with them.
		AppSettings.loadProperties();

		if(AppSettings.getProperty("agree.cabana.license") == null)
			AppSettings.setProperty("agree.cabana.license", "true");

		if(AppSettings.getProperty(AppConstants.PREVIEW_ATTACHMENTS) == null)
			AppSettings.setProperty(AppConstants.PREVIEW_ATTACHMENTS, "true");

		if(AppSettings.getProperty(AppConstants.CONFIRM_MAIL_TTL) == null)
			AppSettings.setProperty(AppConstants.CONFIRM_MAIL_TTL, "true");

		if(AppSettings.getProperty(AppConstants.SIGNATURES_ENABLED) == null)
			AppSettings.setProperty(AppConstants.SIGNATURES_ENABLED, "true");

		if(AppSettings.getProperty(AppConstants.AUTOVIEW_FOLDED) == null)
			AppSettings.setProperty(AppConstants.AUTOVIEW_FOLDED, "true");
	}


	private void checkRegistration()
	{
		try
		{
			// On SQLException the store stays null and registered stays false, so run() takes the
			// unregistered branch and never reads the null store.
			registrationStore = RegistrationStore.loadRegistration();
		}
		catch(SQLException e)
		{
			registered = false;
			
			return;
		}

		try 
		{
			// A missing key code leaves keyCode null, and keyCode.equals then throws
			// NullPointerException, which is caught below as unregistered.
			String keyCode =
				registrationStore.getValue(AppConstants.REG_KEY_CODE_KEY);

			// The name is read but not kept here; run() reads it again from the store.
			registrationStore.getValue(AppConstants.REG_NAME_KEY);

			String email =
				registrationStore.getValue(AppConstants.REG_EMAIL_KEY);

			// Registration holds only if the stored key code equals the key generated from the
			// stored email; a stored key code made from another email leaves registered false.
			String authenticationKey =
				KeyGenerator.getInstance().generateKey(email);

			if(keyCode.equals(authenticationKey)) {
				registered = true;
			}
			else registered = false;
		}

		catch(NullPointerException e)
		{
			/* No registered user or registration had been
			 * tampered with since the last access. */
			registered = false;
		}


		catch(RegistrationException e)
		{
			/* This is thrown when the registration key
			 * has failed verification. */
			registered = false;
		}
	}


	private void applyLookAndFeel()
	{
		try
		{
			/******************************************
			 * Get the theme name.
			 ******************************************/
			String theme = AppSettings.getProperty(AppConstants.THEME_CURRENT_KEY);

			/* Return if user not registered.
			 * The user should only be using the
			 * built-in L&Fs. */
			if(!registered && !AppConstants.THEME_METAL.equalsIgnoreCase(theme) &&
					!AppConstants.THEME_NATIVE.equalsIgnoreCase(theme))
			{
				// The return leaves the look and feel Swing already has, and also skips the
				// ClassLoader entry and updateAllUIs after the try.
				theme = AppConstants.THEME_METAL;

				return;
			}

			Fonts.setCurrentValue(theme);

			// These global Alloy settings are in place before any branch below constructs an
			// AlloyLookAndFeel.
			AlloyLookAndFeel.setProperty("alloy.isToolbarEffectsEnabled", "false");

			/******************************************
			 * Enable frame decorations if requested.
			 ******************************************/
			if(decorateBorders)
				AlloyLookAndFeel.setProperty("alloy.isLookAndFeelFrameDecoration", "true");

			/******************************************
			 * Set the Alloy license. Please do not remove
			 * this line!!!
			 ******************************************/
			AlloyLookAndFeel.setProperty("alloy.licenseCode", "ALLOY_LICENSE_CODE");

			// Names match ignoring case; a theme matching no branch, including null, installs
			// nothing and keeps the current look and feel.
			if(AppConstants.THEME_METAL.equalsIgnoreCase(theme))
			{
				com.incors.plaf.alloy.themes.glass.GlassTheme t = null;

				if(decorateBorders)
				{
					// With decorated borders, an Alloy glass instance is created before Metal is
					// installed, but that instance is not installed itself.
					AlloyLookAndFeel.setProperty("alloy.theme", "glass");

					new AlloyLookAndFeel();
				}

				UIManager.setLookAndFeel(new MetalLookAndFeel());
			}
			else if(AppConstants.THEME_KUNSTSTOFF.equalsIgnoreCase(theme))
			{
				com.incors.plaf.alloy.themes.glass.GlassTheme t = null;

				if(decorateBorders)
				{
					AlloyLookAndFeel.setProperty("alloy.theme", "glass");

					new AlloyLookAndFeel();
				}

				UIManager.setLookAndFeel(new KunststoffLookAndFeel());
			}

			else if(AppConstants.THEME_DEFAULT.equalsIgnoreCase(theme))
			{
				// The Alloy themes set the lower-case theme name on the alloy.theme property, then
				// install a fresh AlloyLookAndFeel.
				AlloyLookAndFeel.setProperty("alloy.theme", "default");

				UIManager.setLookAndFeel(new AlloyLookAndFeel());
			}
			else if(AppConstants.THEME_ACID.equalsIgnoreCase(theme))
			{
				AlloyLookAndFeel.setProperty("alloy.theme", "acid");

				UIManager.setLookAndFeel(new AlloyLookAndFeel());
			}
			else if(AppConstants.THEME_BEDOUIN.equalsIgnoreCase(theme))
			{
				AlloyLookAndFeel.setProperty("alloy.theme", "bedouin");

				UIManager.setLookAndFeel(new AlloyLookAndFeel());
			}
			else if(AppConstants.THEME_GLASS.equalsIgnoreCase(theme))
			{
				AlloyLookAndFeel.setProperty("alloy.theme", "glass");

				UIManager.setLookAndFeel(new AlloyLookAndFeel());
			}
			else if (AppConstants.THEME_NATIVE.equalsIgnoreCase(theme)) 
			{
				// Installs the platform's own look and feel by its class name.
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
		}

		catch(ExceptionInInitializerError e)
		{
			/* The default L&F is kept in such case. */
		}

		catch(Exception e)
		{
			/* The default L&F is kept in such case. */
		}

		// Reached after a branch succeeds or after a caught failure; it stores this class's loader
		// under ClassLoader in the look-and-feel defaults, then refreshes every UI.
		UIManager.getLookAndFeelDefaults().put("ClassLoader", getClass().getClassLoader());
		
		AlloyLookAndFeel.updateAllUIs();
	}


	public void run()
	{
		SplashWindow splashFrame = SplashWindow.getInstance();
		
		// Unregistered users get the splash window's run(); registered ones get showRegistration
		// with the stored name and key code.
		if(!registered)
			splashFrame.run();
		else
			splashFrame.showRegistration(registrationStore.getValue(AppConstants.REG_NAME_KEY),
					registrationStore.getValue(AppConstants.REG_KEY_CODE_KEY));

		/* Drop the reference to the registration store. */
		registrationStore = null;

		// A request to the JVM only, made right after the store reference was cleared.
		System.gc();
	}
}
