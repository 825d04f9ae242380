package com.quadaria.bikini.csv;

import com.quadaria.bikini.contact2.BusinessAddress;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Contact2;
import com.quadaria.bikini.contact2.HomeAddress;
import com.quadaria.bikini.contact2.OtherInfo;
import com.quadaria.bikini.contact2.PersonalInfo;

import org.relique.jdbc.csv.CsvResultSet;

/**
 * Base class for different types of records
 * that pull contact data artifacts out of a 
 * resultset from a parsed CSV file row.
 * 
 */
public abstract class CsvRecordReader {

	/**
	 * Shared by all the read methods, which all read whatever row the result set is on now.
	 */
	protected CsvResultSet resultSet;
	
	public CsvRecordReader(CsvResultSet resultSet) {
		this.resultSet = resultSet;
	}

	/**
	 * Builds a whole contact from the current row; the other methods each read one section of it.
	 */
	public abstract Contact readContact();
	protected abstract Contact2 readName();
	protected abstract HomeAddress readAddress();
	protected abstract BusinessAddress readBusiness();
	protected abstract PersonalInfo readExtras();
	protected abstract OtherInfo readNotes();
}
