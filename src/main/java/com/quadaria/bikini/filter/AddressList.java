/*
 * Keeps one shared in-memory list of address strings, created on first call to getInstance.
 * addAddress and removeAddress write the change to OffensiveContentTable first and touch the list
 * only if that call does not throw SQLException; addAddressLocal changes the list alone.
 * writeExternal and readExternal store the list behind a leading format number.
 */
package com.quadaria.bikini.filter;

import com.quadaria.bikini.database.OffensiveContentTable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddressList implements Externalizable
{

    static final long serialVersion = 1l;
    static final int formatVersion = 1;

    /**
     * Created lazily by getInstance; every caller of getInstance after the first shares this
     * object and its list.
     */
    private static AddressList instance = null;

    private List addresses = new ArrayList();

    private AddressList()
    {
    }

    public static AddressList getInstance()
    {
        if (instance == null) {
            instance = new AddressList();
        }
        return instance;
    }

    /**
     * Returns true only when the address was absent and the table insert succeeded; on
     * SQLException the list stays as it was and false comes back.
     */
    public boolean addAddress(String address)
    {
        if (!addresses.contains(address)) {
            try {
                OffensiveContentTable.addOffensiveContent(address);
                addresses.add(address);
                return true;
            } catch (SQLException ex) {

            }
        }
        return false;
    }

    /**
     * Same duplicate check as addAddress but with no table write, so the list and the table can
     * differ afterwards.
     */
    public void addAddressLocal(String address)
    {
        if (!addresses.contains(address)) {
            addresses.add(address);
        }
    }

    public boolean removeAddress(String address)
    {
        if (addresses.contains(address)) {
            try {
                OffensiveContentTable.removeOffensiveContent(address);
                addresses.remove(address);
                return true;
            } catch (SQLException ex) {

            }
        }
        return false;
    }

    /**
     * Hands out the live list, so changes made by the caller change the shared instance.
     */
    public List getAddresses()
    {
        return addresses;
    }

    /**
     * Sorts by String natural order, then reverses it, e.g. ["b","a","c"] becomes ["c","b","a"].
     */
    public void sortDescending()
    {
        Collections.sort(addresses);
        Collections.reverse(addresses);
    }

    /**
     * Any stored format number of 1 or more replaces the list; a lower number leaves the current
     * list in place.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int version = in.readInt();
        if (version >= formatVersion) {
            this.addresses = (List) in.readObject();
        }
    }

    /**
     * Writes the format number before the list, the same order readExternal reads them in.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(formatVersion);
        out.writeObject(addresses);
    }
}
