package com.quadaria.bikini.mail;

/**
 * An array of flags used to represent marked items in the list.
 */
public class FlagArray {

	/**
	 * An array of flags used to represent marked items in the list.
	 */
	protected boolean [] flags = null;

	/**
	 * Constructor. Creates an array of flags.
	 * @param folderSize the length of this array
	 */
	public FlagArray(int folderSize) {
		super();
		// New Java arrays already hold false. clearAll makes the cleared state explicit.
		flags = new boolean [folderSize];
		clearAll();
	}
	
	/**
	 * Clears all the flags.
	 */
	private void clearAll() {
		for (int flag=0; flag<flags.length; flag++) {
			flags[flag] = false;
		}
	}
	
	/**
	 * Sets a specified flag.
	 * @param index the flag to set
	 * @param truth True=set, False=Unset
	 * @return True if set was successful
	 */
	public boolean setFlag(int index, boolean truth) {
		// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException.
		if (flags.length > index) {
			flags[index] = truth;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gets a specified flag.
	 * @param index the flag to get
	 * @return flag True or False
	 */
	public boolean getFlag(int index) {
		// Indexes past the end read as unset rather than throwing.
		if (flags.length > index) {
			return flags[index];
		} else {
			return false;
		}
	}
	
	/**
	 * Counts the cleared flags from the start up to and including the given index.
	 */
	public int countClearedUpTo(int index) {
		int count = 0;
		for (int flag=0; flag<flags.length; flag++) {
			if (!flags[flag]) count++;
			if (flag == index) return count;
		}
		return count;
	}
}
