/*
 * Maps a CSV row onto a Contact by fixed 1-based column positions. readContact calls the five
 * section readers in turn, each pulling its columns from the shared result set's current row.
 * Every reader wraps its reads in one try block, so an SQLException stops that section at the
 * failing column: fields read so far keep their values, later ones stay null, and no exception
 * reaches the caller.
 */
package com.quadaria.bikini.csv;

import com.quadaria.bikini.contact2.BusinessAddress;
import com.quadaria.bikini.contact2.Contact;
import com.quadaria.bikini.contact2.Contact2;
import com.quadaria.bikini.contact2.EmailAddress;
import com.quadaria.bikini.contact2.HomeAddress;
import com.quadaria.bikini.contact2.OtherInfo;
import com.quadaria.bikini.contact2.PersonalInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.relique.jdbc.csv.CsvResultSet;

/**
 * Reads the contact fields of a CSV row
 * by their column position.
 * 
 */
public class IndexedCsvReader extends CsvRecordReader {

	/**
	 * Creates an IndexedCsvReader for the current row of the given result set.
	 * 
	 * @param resultSet the query result into which the row has been stored.
	 */
	public IndexedCsvReader(CsvResultSet resultSet) {
		super(resultSet);
	}
	
	/**
	 * Reads all sections of the current row into a contact.
	 */
	public Contact readContact() {
		
		// The caller must already have positioned the result set on a row; each call reads
		// whatever row is current, so advancing between readContact calls is the caller's job.
		return new Contact(readName(), readAddress(),
							readBusiness(), readExtras(), readNotes());
	}

	/**
	 * This reads the name and e-mail elements on the row associated with
	 * this result set.
	 */
	protected Contact2 readName() {
		String firstName = null;
		String middleName = null;
		String lastName = null;
		String title = null;
		String displayName = null;
		String nickname = null;
		
		// If the exception hits before the two add calls, this list stays empty; for example, a
		// failure reading column 3 leaves first and last name set but display name, nickname and
		// the list empty.
		List emailAddresses = new ArrayList();
		
		try {
			// Columns 1 to 6 hold first name, last name, display name, nickname and two e-mails;
			// middle name and title are never read and stay null.
			firstName = resultSet.getString(1);
			lastName = resultSet.getString(2);
			displayName = resultSet.getString(3);
			nickname = resultSet.getString(4);
			String primaryEmail = resultSet.getString(5);
			String secondaryEmail = resultSet.getString(6);

			// Both addresses are added even when their columns are empty or null; the first is
			// passed true and the second false.
			emailAddresses.add(new EmailAddress(primaryEmail, true));
			emailAddresses.add(new EmailAddress(secondaryEmail, false));			
		}
		catch (SQLException e) {
			// ignore exceptions on this read...
		}
		
		Contact2 readName = new Contact2(firstName, middleName, lastName, title, 
									displayName, nickname, emailAddresses, false);

		return readName;
	}

	protected HomeAddress readAddress() {
		
		String street = null;
		String unitNumber = null;
		String city = null;
		String state = null;
		String postalCode = null;
		String country = null;
		String phoneNum = null;
		String phoneNumSecondary = null;
		String mobileNum = null;
		String webPage = null;

		try {
			street = resultSet.getString(12);
			unitNumber = resultSet.getString(13);
			// A non-empty unit number is appended on its own line, so street 12 Main St with unit
			// Apt 4 becomes 12 Main St, a newline, then Apt 4.
			if ((unitNumber != null) && (unitNumber.length() > 0)) {
				street = street + "\n";
				street = street + unitNumber;
			}
			city = resultSet.getString(14);
			state = resultSet.getString(15);
			postalCode = resultSet.getString(16);
			country = resultSet.getString(17);
			
			// Phones come from columns 8, 9 and 11; column 9 also feeds the business fax and
			// column 11 also feeds the business mobile, so one CSV value lands in both sections.
			phoneNum = resultSet.getString(8);
			phoneNumSecondary = resultSet.getString(9);
			mobileNum = resultSet.getString(11);

			webPage = resultSet.getString(28);
		}
		catch (SQLException e) {
			// ignore read errors
		}

		HomeAddress readAddress = new HomeAddress(street, city, state,
								postalCode, country, false, phoneNum,
								phoneNumSecondary, mobileNum, webPage);

		return readAddress;
	}
	
	protected BusinessAddress readBusiness() {

		String company = null;
		String street = null;
		String unitNumber = null;
		String city = null;
		String state = null;
		String postalCode = null;
		String country = null;
		String jobTitle = null;
		String department = null;
		String officeLocation = null;
		String phoneNum = null;
		String faxNum = null;
		String mobileNum = null;
		String pagerNum = null;
		String ipPhoneNum = null;
		String webPage = null;

		try {
			company = resultSet.getString(26);

			// The business street follows the same join as the home street, using columns 18 and
			// 19.
			street = resultSet.getString(18);
			unitNumber = resultSet.getString(19);
			if ((unitNumber != null) && (unitNumber.length() > 0)) {
				street = street + "\n";
				street = street + unitNumber;
			}
			city = resultSet.getString(20);
			state = resultSet.getString(21);
			postalCode = resultSet.getString(22);
			country = resultSet.getString(23);
			
			jobTitle = resultSet.getString(24);
			department = resultSet.getString(25);
			
			// Phone, pager, fax and mobile come from columns 7, 10, 9 and 11; office location and
			// IP phone are never read and are passed to the constructor as null.
			phoneNum = resultSet.getString(7);
			faxNum = resultSet.getString(9);
			mobileNum = resultSet.getString(11);
			pagerNum = resultSet.getString(10);

			webPage = resultSet.getString(27);
		}
		catch (SQLException e) {
			// ignore read errors
		}

		BusinessAddress readBusiness = new BusinessAddress(street, city,
				  					state, postalCode, country, false, 
				  					phoneNum, faxNum, mobileNum, webPage, company, 
				  					jobTitle, department, officeLocation, pagerNum,
				  					ipPhoneNum);

		return readBusiness;
	}
	
	protected PersonalInfo readExtras() {
		
		// No CSV columns map to personal information, so an empty PersonalInfo is returned for
		// every row.
		PersonalInfo readExtras = new PersonalInfo();
		
		return readExtras;
	}
	
	protected OtherInfo readNotes() {
		
		String notes = null;
		String combined = null;
		String custom1 = null;
		String custom2 = null;
		String custom3 = null;
		String custom4 = null;
		
		try {
			custom1 = resultSet.getString(32);
			custom2 = resultSet.getString(33);
			custom3 = resultSet.getString(34);
			custom4 = resultSet.getString(35);
			combined = resultSet.getString(36);
		}
		catch (SQLException e) {
			// ignore read errors
		}
		
		// Each non-empty custom column and the notes column become a labelled block, separated
		// from the previous one by a blank line. With custom1 empty, custom3 set to x and column
		// 36 set to y, the result is custom 3, a newline, x, a blank line, then notes, a newline,
		// y; if all five are empty, notes stays null.
		if ((custom1 != null) && (custom1.length()>0)) {
			notes = "custom 1:\n" + custom1;
		}
		if ((custom2 != null) && (custom2.length()>0)) {
			// When nothing has been collected yet, the ternary uses an empty prefix, so the first
			// block never starts with separator newlines.
			notes = (notes == null ? "" : notes + "\n\n") + "custom 2:\n" + custom2;
		}
		if ((custom3 != null) && (custom3.length()>0)) {
			notes = (notes == null ? "" : notes + "\n\n") + "custom 3:\n" + custom3;
		}
		if ((custom4 != null) && (custom4.length()>0)) {
			notes = (notes == null ? "" : notes + "\n\n") + "custom 4:\n" + custom4;
		}
		if ((combined != null) && (combined.length()>0)) {
			notes = (notes == null ? "" : notes + "\n\n") + "notes:\n" + combined;
		}

		OtherInfo otherInfo = new OtherInfo();
		otherInfo.setNotes(notes);
		
		return otherInfo;
	}

}
