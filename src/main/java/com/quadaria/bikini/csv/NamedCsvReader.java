/*
 * Maps a CSV row onto a Contact by looking up columns by header label instead of position.
 * readContact calls five section readers on the shared result set's current row. Each field gets
 * its own try block, so a missing column leaves only that field null, and many fields try a second
 * header label when the first lookup throws.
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
 * Reads the contact fields of a CSV row by their
 * column names, trying an alternate header name
 * where exporters differ.
 * 
 */
public class NamedCsvReader extends CsvRecordReader {

	/**
	 * Creates a NamedCsvReader for the current row of the given result set.
	 * 
	 * @param resultSet the query result into which the row has been stored.
	 */
	public NamedCsvReader(CsvResultSet resultSet) {
		super(resultSet);
	}

	/**
	 * Reads all sections of the current row into a contact.
	 */
	public Contact readContact() {
		
		// The five section readers run left to right on the same current row, and no exception
		// from them reaches the caller, so a row with none of the expected headers still yields a
		// Contact whose fields are all null.
		return new Contact(readName(), readAddress(),
							readBusiness(), readExtras(), readNotes());
	}
	
	protected Contact2 readName() {
		String firstName = null;
		String middleName = null;
		String lastName = null;
		String title = null;
		String displayName = null;
		String nickname = null;
		String emailAddress = null;
		
		// getString by label throws SQLException when the label does not match a column; the empty
		// catch blocks treat that as absent data and move to the next field.
		try {
			firstName = resultSet.getString("first name");
		}
		catch (SQLException e) {
			// try next
		}
		try {
			middleName = resultSet.getString("middle name");
		}
		catch (SQLException e) {
			// try next
		}
		// The second-name label is tried only when last name throws, so if both columns exist,
		// last name wins.
		try {
			lastName = resultSet.getString("last name");
		}
		catch (SQLException e) {
			try {
				lastName = resultSet.getString("second name");
			}
			catch (SQLException e2) {
				// try next
			}
		}
		try {
			title = resultSet.getString("title");
		}
		catch (SQLException e) {
			// try next
		}
		// Display name falls back to the plain name column; the fallback runs only when display
		// name is missing, not when it is present but empty.
		try {
			displayName = resultSet.getString("display name");
		}
		catch (SQLException e) {
			try {
				displayName = resultSet.getString("name");
			}
			catch (SQLException e2) {
				// try next
			}
		}
		try {
			nickname = resultSet.getString("nickname");
		}
		catch (SQLException e) {
			// try next
		}
		// Only one e-mail column is read, first under the longer label and then under the shorter
		// one.
		try {
			emailAddress = resultSet.getString("E-mail Address");
		}
		catch (SQLException e) {
			try {
				emailAddress = resultSet.getString("E-mail");
			}
			catch (SQLException e2) {
				// try next
			}
		}

		// The list always gets exactly one entry, passed true, even when no e-mail column was
		// found and the address is null.
		List emailAddresses = new ArrayList();
		emailAddresses.add(new EmailAddress(emailAddress, true));
		
		Contact2 readName = new Contact2(firstName, middleName, lastName, title, 
									displayName, nickname, emailAddresses, false);
		
		return readName;
	}
	
	protected HomeAddress readAddress() {
		
		String street = null;
		String city = null;
		String state = null;
		String postalCode = null;
		String country = null;
		String phoneNum = null;
		String faxNum = null;
		String mobileNum = null;
		String webPage = null;
		
		// Home fields pair a short label with a longer alternate; city, phone, fax and mobile have
		// no alternate and stay null if their single label is absent.
		try {
			street = resultSet.getString("home street");
		}
		catch (SQLException e) {
			try {
				street = resultSet.getString("home street address");
			}
			catch (SQLException e2) {
				// try next
			}
		}
		try {
			city = resultSet.getString("home city");
		}
		catch (SQLException e) {
			// try next
		}			
		try {
			state = resultSet.getString("home state");
		}
		catch (SQLException e) {
			try {
				state = resultSet.getString("home state province");
			}
			catch (SQLException e2) {
				// try next 
			}
		}			
		try {
			postalCode = resultSet.getString("home postal code");
		}
		catch (SQLException e) {
			try {
				postalCode = resultSet.getString("home zip code");
			}
			catch (SQLException e2) {
				// try next
			}
		}			
		try {
			country = resultSet.getString("home country/region");
		}
		catch (SQLException e) {
			try {
				country = resultSet.getString("home country region");
			}
			catch (SQLException e2) {
				// try next
			}
		}			
		try {
			phoneNum = resultSet.getString("home phone");
		}
		catch (SQLException e) {
			// try next
		}
		// Home fax fills the HomeAddress argument that IndexedCsvReader fills with its secondary
		// home phone.
		try {
			faxNum = resultSet.getString("home fax");
		}
		catch (SQLException e) {
			// try next
		}
		try {
			mobileNum = resultSet.getString("mobile phone");
		}
		catch (SQLException e) {
			// try next
		}
		try {
			// Personal web page is tried first and home web page only if that label is missing.
			webPage = resultSet.getString("personal web page");
		}
		catch (SQLException e) {
			try {
				webPage = resultSet.getString("home web page");
			}
			catch (SQLException e2) {
				// try next
			}
		}			
		HomeAddress readAddress = new HomeAddress(street, city, state,
							postalCode, country, false, phoneNum,
							faxNum, mobileNum, webPage);

		return readAddress;
	}

	protected BusinessAddress readBusiness() {
		
		String company = null;
		String street = null;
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

		// Company, job title, department, office location, phones, pager and web page each have a
		// single label; street, city, state, postal code and country each have an alternate.
		try {
			company = resultSet.getString("company");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			street = resultSet.getString("business street");
		}
		catch (SQLException e) {
			try {
				street = resultSet.getString("business street address");
			}
			catch (SQLException e2) {
				// ignore missing column
			}
		}
		try {
			city = resultSet.getString("business city");
		}
		catch (SQLException e) {
			try {
				city = resultSet.getString("business city address");
			}
			catch (SQLException e2) {
				// ignore missing column
			}
		}
		try {
			state = resultSet.getString("business state");
		}
		catch (SQLException e) {
			try {
				state = resultSet.getString("business state province");
			}
			catch (SQLException e2) {
				// ignore missing column
			}
		}
		try {
			postalCode = resultSet.getString("business postal code");
		}
		catch (SQLException e) {
			try {
				postalCode = resultSet.getString("business zip code");
			}
			catch (SQLException e2) {
				// ignore missing column
			}
		}
		try {
			country = resultSet.getString("business country/region");
		}
		catch (SQLException e) {
			try {
				country = resultSet.getString("business country region");
			}
			catch (SQLException e2) {
				// ignore missing column
			}
		}
		try {
			jobTitle = resultSet.getString("job title");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			department = resultSet.getString("department");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			officeLocation = resultSet.getString("office location");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			phoneNum = resultSet.getString("business phone");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			faxNum = resultSet.getString("business fax");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			mobileNum = resultSet.getString("business mobile phone");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			pagerNum = resultSet.getString("pager");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		try {
			webPage = resultSet.getString("business web page");
		}
		catch (SQLException e) {
			// ignore missing column
		}
		
		// IP phone is never read, so it always reaches BusinessAddress as null.
		BusinessAddress readBusiness = new BusinessAddress(street, city,
								  	state, postalCode, country, false, 
								  	phoneNum, faxNum, mobileNum, webPage, company, 
								  	jobTitle, department, officeLocation, pagerNum,
								  	ipPhoneNum);

		return readBusiness;
	}

	protected PersonalInfo readExtras() {
		
		// No headers map to personal information, so every row yields an empty PersonalInfo.
		PersonalInfo readExtras = new PersonalInfo();
		
		return readExtras;
	}

	protected OtherInfo readNotes() {
		
		String notes = null;
		
		// The comment column is consulted only when notes is missing; the text is stored without
		// the labelled blocks IndexedCsvReader builds.
		try {
			notes = resultSet.getString("notes");
		}
		catch (SQLException e) {
			try {
				notes = resultSet.getString("comment");
			}
			catch (SQLException e2) {
				// ignore missing column
			}
		}

		OtherInfo otherInfo = new OtherInfo();
		otherInfo.setNotes(notes);
		
		return otherInfo;
	}
}
