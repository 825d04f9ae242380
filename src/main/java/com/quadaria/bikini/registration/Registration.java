package com.quadaria.bikini.registration;

import com.quadaria.bikini.database.RegistrationStore;
import com.quadaria.bikini.database.SqlBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Holds string key/value pairs. It is stored by RegistrationStore and externalized as a format
 * version followed by the map.
 */
public class Registration extends SqlBuilder implements Externalizable {

  static final long CLASS_VERSION = 1L;

  /** Format version of this class */
  static final int FORMAT_VERSION = 1;
  
  /** Only one is needed - this is "Singleton" */
  private static Registration instance = null;

  private HashMap values = new HashMap();

	private Registration() {
	}

	
	/**
	 * Allows for a single instance of the registration.
	 * 
	 * @return The instance of Registration
	 */
	public static Registration getInstance() {
		if (instance == null) {
			instance = new Registration();
		}
		return instance;
	}

	/**
	 * Save the registration to the database.
	 * 
	 * @return True if the registration was saved
	 */
	public boolean save() {
		try {
			// Saves the shared instance; any SQLException becomes false.
			RegistrationStore.saveRegistration(instance);
		} catch (SQLException sqle) {
			return false;
		}
		return true;
	}

	public String describeSettings() {
		return null;
	}

	public String describeWithName() {
		return null;
	}

	/**
	 * Replaces any earlier value for the key and always returns true.
	 */
	public boolean putValue(String key, String val) {
		values.put(key, val);
		return true;
	}

	public String getValue(String key) {
		return (String) values.get(key);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(31);
		sb.append("Registration: not null");
		return sb.toString();
	}

  /*
   * (non-Javadoc)
   * 
   * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
   */
  public void readExternal(ObjectInput in) throws IOException,
                                          ClassNotFoundException {
    // Get the format version archived
    int formatVersion = in.readInt();
    // A format version below 1 leaves the current map unchanged.
    if (formatVersion >= 1) {
      values = (HashMap)in.readObject();
    }
  }  
  
  /*
   * (non-Javadoc)
   * 
   * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Give the object some indicator of the format
    out.writeInt(FORMAT_VERSION);

    // Must stay in the same order as readExternal: version int first, then the map.
    out.writeObject(values);
  }
  
}
