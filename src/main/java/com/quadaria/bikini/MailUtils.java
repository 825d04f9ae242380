/*
 * Gathers static helpers for mail text and files: masking banned words, splitting text into
 * keywords, cleaning file names, parsing and formatting mail Date header strings, copying and
 * moving files, and small string transforms. parseDate is the centre of the date path. It tries a
 * fixed list of date patterns in turn and returns a calendar set to the sender's zone, which
 * formatDateTime and formatDateNoDay switch to the local default zone before printing.
 * maskBannedWords reads its word list from the database and calls mask for each hit, and
 * extractWords relies on the strip helpers and the stop-word list. The only static field,
 * lastParsedDate, is written by each successful parseDate call.
 */
package com.quadaria.bikini;

import com.quadaria.bikini.filter.AddressList;
import com.quadaria.bikini.filter.StopWords;
import com.quadaria.bikini.database.OffensiveContentTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class MailUtils {
    
    /**
     * Holds the instant from the latest successful parseDate call; it is static, so every caller
     * and every thread sees the same value.
     */
    private static Date lastParsedDate = null;


    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private MailUtils(){}
        

    
    /**
     * Returns a string of alternating "x" and "X" characters, as long as the String parameter.
     */
    public static String mask(String content){
        int len = content.length();
        // The pattern "(?s)." matches every character, line breaks included because of the DOTALL
        // flag, and each match becomes "xX"; for "abc" this yields "xXxXxX", which the substring
        // below trims to "xXx".
        String newContent = content.replaceAll(Pattern.compile("(?s).").pattern(), "xX");
        // Every character became two, so cut back to the original length.
        try {
            // For an odd length the cut lands inside a pair, so the mask ends in "x"; an empty
            // input gives an empty result.
            newContent = newContent.substring(0,len);
        } catch (StringIndexOutOfBoundsException e){
        }
        return newContent;
    }
    
    
    /**
     * Replaces banned words in String content with "xX" characters.  This method
     * retrieves an AddressList of banned words from OffensiveContentTable.getOffensiveContent()
     * and checks each word against the email message content.  If there is a case-insensitive
     * match, the banned word is replaced with "xX" characters equal to the length of the
     * banned word.
     * @param content the message content to check for banned words
     */
    public static String maskBannedWords(String content){
        Object linz = null;
        try {
            // The list is fetched from the database on every call; an SQLException jumps past the
            // loop, and content is returned with whatever masking was already done.
            AddressList bannedWords = OffensiveContentTable.getOffensiveContent();
            List words = bannedWords.getAddresses();
            Iterator iter = words.iterator();
            while (iter.hasNext()){
                String bannedWord = (String) iter.next();
                int found = -1;
                // Matching is case-insensitive through lowercased copies, and indexOf finds only
                // the first hit, so each banned word is masked at most once per call.
                int loc = content.toLowerCase().indexOf(bannedWord.toLowerCase());
                // If the banned word is found in the content:
                if (loc > -1){
                    try {
                        // The index found in the lowercased copy is applied to the original
                        // string, which is split into three pieces and rejoined with only the
                        // middle one masked, so the length is unchanged; for "Foo bar" and "bar",
                        // loc is 4 and endLoc 7, giving "Foo " + "xXx" + "".
                        int endLoc = loc + bannedWord.length();
                        String start = content.substring(0, loc);
                        String banned = content.substring(loc, endLoc);
                        String end = content.substring(endLoc, content.length());
                        content = start + mask(banned) + end;
                    } catch (StringIndexOutOfBoundsException e){
                        // Ignore and continue with next banned word; this one stays unmasked.
                    }
                }
            }
        } catch (SQLException e){
            // Happens if the DB is inaccessible.
        }

        return content;
    }
    
    
    /**
     * Returns a List of the words in a String in the order in which they appeared, without
     * words of two letters or fewer and without stop words.  The String is tokenized
     * according to spaces.
     */
    public static List extractWords(String wordsString){
        // Only the space character separates words; tabs and line breaks stay inside tokens,
        // although stripNonLetters later trims them from token ends.
        StringTokenizer words = new StringTokenizer(wordsString, " ");
        List wordList = new ArrayList();
        // Create a list of the words, in order.
        while (words.hasMoreTokens()){
            wordList.add(words.nextToken());
        }
        int len = wordList.size();
        // Strip non-letters at the start and end of each word; drop words of two letters or fewer:
        for (int i = 0; i < len; i++){
            // Tokens made only of punctuation or digits come back as "" and are dropped;
            // "(hello)," becomes "hello".
            String word = stripNonLetters((String) wordList.get(i));
            if (word.equals("") || word.length() <= 2){
                wordList.remove(i);
                len--;
                i--;
            } else {
                wordList.set(i, word);
            }
        }
        // Remove any stop words from the wordList List.
        List stopWords = StopWords.createStopWords();
        int wordListSize = wordList.size();
        for (Iterator iter = stopWords.iterator(); iter.hasNext(); ){
            String nextStop = (String) iter.next();
            for (int j = 0; j < wordListSize; j++){
                String currWord = wordList.get(j).toString();
                if (currWord.equalsIgnoreCase(nextStop)){
                    wordList.remove(j);
                    wordListSize--;
                    j--;
                }
            }
        }
        // Returns the list that was built here, with the surviving words in their original order.
        return wordList;
    }
    
    
    
    /**
     * Trailing non-letters go first, then leading ones. For a token with no letters, such as "--",
     * the recursion shrinks it to "", where charAt throws and the catch turns the result into "".
     */
    private static String stripNonLetters(String str){
        String cleanStr = null;
        try {
            cleanStr = stripTrailingNonLetters(str);
            cleanStr = stripLeadingNonLetters(cleanStr);
        } catch (IndexOutOfBoundsException e){
            cleanStr = "";
        }
        return cleanStr;
    }
    
    
    /**
     * Drops one character per recursive call until the last one is a letter, so the recursion
     * depth equals the number of trailing non-letters.
     */
    private static String stripTrailingNonLetters(String str) throws IndexOutOfBoundsException {
        if (!Character.isLetter(str.charAt(str.length()-1))){
            str = stripTrailingNonLetters(str.substring(0, str.length()-1));
        }
        return str;
    }
    
    
    /**
     * Mirrors stripTrailingNonLetters for the front of the string; because trailing non-letters
     * are already gone, a letter remains and stops the recursion at the latest there.
     */
    private static String stripLeadingNonLetters(String str) throws IndexOutOfBoundsException {
        if (!Character.isLetter(str.charAt(0))){
            str = stripLeadingNonLetters(str.substring(1, str.length()));
        }
        return str;
    }
    
    
    
    
    /**
     * Removes each character Windows forbids in file names: backslash, slash, colon, asterisk,
     * question mark, double quote, both angle brackets and the bar. A null name passes through
     * unchanged.
     */
    public static String sanitizeFileName(String fileName){
        if (fileName != null){
            fileName = removeChar(fileName, "\\");
            fileName = removeChar(fileName, "/");
            fileName = removeChar(fileName, ":");
            fileName = removeChar(fileName, "*");
            fileName = removeChar(fileName, "?");
            fileName = removeChar(fileName, "\"");
            fileName = removeChar(fileName, "<");
            fileName = removeChar(fileName, ">");
            fileName = removeChar(fileName, "|");
        }
        return fileName;
    }
    
    
    
    /**
     * Deletes every occurrence by cutting out the first one and recursing on the shortened string,
     * so "a/b/c" with "/" becomes "ab/c" and then "abc". Only the one character at the match
     * position is cut, so offendingChar is meant to be a single character.
     */
    public static String removeChar(String orig, String offendingChar){
        if (orig == null || offendingChar == null){
            return null;
        }
        int loc = orig.indexOf(offendingChar);
        if (loc > -1){
            String start = orig.substring(0, loc);
            String end = orig.substring(loc+1, orig.length());
            return removeChar(start+end, offendingChar);
        } else {
            return orig;
        }
    }
    
    
    
    /**
     * Formats a header date for display in the local default zone as weekday abbreviation,
     * M/D/YYYY, zero-padded 12-hour time and AM or PM; month and day are not padded. A null input,
     * or a string parseDate cannot match, gives "Unknown", while "Unknown" in any letter case is
     * returned exactly as given.
     */
    public static String formatDateTime(String headerDate){
        try {
            if (!headerDate.equalsIgnoreCase("Unknown")){
                GregorianCalendar gregCal = null; 
                try {
                    // parseDate declares StringIndexOutOfBoundsException; that, or a
                    // NullPointerException thrown inside it, ends in "Unknown".
                    gregCal = parseDate(headerDate);
                    
                } catch (StringIndexOutOfBoundsException e){
                    return "Unknown";
                } catch (NullPointerException e1){
                    return "Unknown";
                }
                // parseDate returns null when no pattern matches, and the NullPointerException
                // here falls to the outer catch. Switching the zone keeps the instant but makes
                // the field reads below give local time.
                gregCal.setTimeZone(TimeZone.getDefault());
    
                StringBuffer buff = new StringBuffer(32);
                int dayOfWeek = gregCal.get(GregorianCalendar.DAY_OF_WEEK);
                int month = gregCal.get(GregorianCalendar.MONTH);
                int dayOfMonth = gregCal.get(GregorianCalendar.DAY_OF_MONTH);
                int year = gregCal.get(GregorianCalendar.YEAR);
                // HOUR is the 12-hour field, 0 to 11, and MONTH counts from 0 for January, hence
                // the month++ and the hour fix-up that follow.
                int hour = gregCal.get(GregorianCalendar.HOUR);
                int minute = gregCal.get(GregorianCalendar.MINUTE);
                int amPm = gregCal.get(GregorianCalendar.AM_PM);
    
                month++;
    
                if (dayOfWeek == GregorianCalendar.SUNDAY) buff.append("Sun");
                else if (dayOfWeek == GregorianCalendar.MONDAY) buff.append("Mon");
                else if (dayOfWeek == GregorianCalendar.TUESDAY) buff.append("Tue");
                else if (dayOfWeek == GregorianCalendar.WEDNESDAY) buff.append("Wed");
                else if (dayOfWeek == GregorianCalendar.THURSDAY) buff.append("Thu");
                else if (dayOfWeek == GregorianCalendar.FRIDAY) buff.append("Fri");
                else if (dayOfWeek == GregorianCalendar.SATURDAY) buff.append("Sat");
    
                buff.append(" ").append(month+"/"+dayOfMonth+"/"+year).append(" ");
    
                // Noon and midnight both read as hour 0 and are shown as 12, with AM_PM telling
                // them apart.
                if (hour == 0) hour = 12;
    
                String hourStr = new Integer(hour).toString();
                if (hourStr.length() < 2){ // to have two digits in this spot
                    hourStr = "0"+hourStr;
                }
    
                String minStr = new Integer(minute).toString();
                if (minStr.length() < 2){
                    minStr = "0"+minStr;
                }
    
                buff.append(hourStr+":"+minStr).append(" ");
                if (amPm == GregorianCalendar.AM) buff.append("AM");
                else if (amPm == GregorianCalendar.PM) buff.append("PM");
                return buff.toString();
            } else {
                return headerDate;
            }
        } catch (NullPointerException e){
            // Reached when headerDate itself is null or when parseDate returned null.
            return "Unknown";
        }
    }
    
    
    
    /**
     * Follows the same steps as formatDateTime, but the output starts at the month without the
     * weekday, as M/D/YYYY hh:mm followed by AM or PM.
     */
    public static String formatDateNoDay(String headerDate){
        try {
            if (!headerDate.equalsIgnoreCase("Unknown")){
                GregorianCalendar gregCal = null; 
                try {
                    gregCal = parseDate(headerDate);
                } catch (StringIndexOutOfBoundsException e){
                    return "Unknown";
                } catch (NullPointerException e1){
                    return "Unknown";
                }
                // As in formatDateTime, a null calendar from parseDate ends in the outer catch and
                // returns "Unknown".
                gregCal.setTimeZone(TimeZone.getDefault());
    
                StringBuffer buff = new StringBuffer(32);
                int dayOfWeek = gregCal.get(GregorianCalendar.DAY_OF_WEEK);
                int month = gregCal.get(GregorianCalendar.MONTH);
                int dayOfMonth = gregCal.get(GregorianCalendar.DAY_OF_MONTH);
                int year = gregCal.get(GregorianCalendar.YEAR);
                int hour = gregCal.get(GregorianCalendar.HOUR);
                int minute = gregCal.get(GregorianCalendar.MINUTE);
                int amPm = gregCal.get(GregorianCalendar.AM_PM);
    
                month++;
    
                buff.append(month+"/"+dayOfMonth+"/"+year).append(" ");
    
                // The 12-hour field reads 0 at noon and midnight, shown as 12.
                if (hour == 0) hour = 12;
    
                String hourStr = new Integer(hour).toString();
                if (hourStr.length() < 2){ // to have two digits in this spot
                    hourStr = "0"+hourStr;
                }
    
                String minStr = new Integer(minute).toString();
                if (minStr.length() < 2){
                    minStr = "0"+minStr;
                }
    
                buff.append(hourStr+":"+minStr).append(" ");
                if (amPm == GregorianCalendar.AM) buff.append("AM");
                else if (amPm == GregorianCalendar.PM) buff.append("PM");
                return buff.toString();
            } else {
                return headerDate;
            }
        } catch (NullPointerException e){
            return "Unknown";
        }
    }
    
    
    
    /**
     * Looks up zone IDs whose raw offset equals the given milliseconds and takes the first one.
     * Callers pass 36000 times the numeric offset token, so "+0500" gives 500 × 36000 = 18,000,000
     * ms, which is five hours. If no zone has that offset, "GMT" is returned.
     */
    private static String getTimeZoneId(int offset){
        String tz = null;
        String[] tzs = null;
        try {
            tzs = TimeZone.getAvailableIDs(offset);
        } catch (Exception e){
        }
        if (tzs.length > 0){
            tz = tzs[0];
        } else {
            tz = "GMT";
        }
        return tz;
    }
    
    
    
    /**
     * Parses a date String in the format of RFC822.  This is used to parse Date header 
     * fields, and is used to consistently interpret dates in all cases where date sorting 
     * is required.
     * @param str The date string to parse.
     * @return The date as a GregorianCalendar, or null if no known format matched.
     */
    public static GregorianCalendar parseDate(String str) throws StringIndexOutOfBoundsException {
        // Null or empty input returns null before charAt(0) is reached.
        if (str == null || str.length() < 1){
            return null;
        } else { // Date is probably in proper syntax.

            Date parsedDate = null;
            String tz = null;
            DateFormat df = null;
            boolean letterStart = false;
            
            // A leading letter means the text starts with a weekday name, which decides both the
            // pattern list and the token positions used to find the zone.
            if (Character.isLetter(str.charAt(0))){
                letterStart = true;    
            }
            
            if (letterStart){
                try {
                    // Patterns are tried one after another in nested catches, and the first one
                    // that parses without an exception wins; SimpleDateFormat.parse reads from the
                    // start of the text and may leave trailing text unread.
                    df = new SimpleDateFormat("EEE, d MMM yy HH:mm:ss Z (z)");
                    parsedDate = df.parse(str);
                    // Split on spaces, "EEE, d MMM yy HH:mm:ss Z (z)" gives weekday, day, month,
                    // year, time, offset and zone name, so token 6 is the parenthesised zone name,
                    // which getTokenAt unwraps.
                    tz = getTokenAt(6, str);
                } catch (ParseException e){
                    try {
                        df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
                        parsedDate = df.parse(str);
                        // Without a zone name, the numeric offset at token 5 is turned into a zone
                        // ID; a NumberFormatException from getIntTokenAt is caught like a parse
                        // failure, and the next pattern is tried.
                        tz = getTimeZoneId(36000 * getIntTokenAt(5, str));
                    } catch (Exception e1){
                        try {
                            df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z (z)");
                            parsedDate = df.parse(str);
                            tz = getTokenAt(6, str);
                        } catch (Exception e2){
                            try {
                                df = new SimpleDateFormat("EEE, d MMM yy HH:mm:ss Z (z)"); 
                                parsedDate = df.parse(str);
                                tz = getTokenAt(6, str);
                            } catch (Exception e4){
                                try {
                                    df = new SimpleDateFormat("EEE, d MMM yy HH:mm:ss Z");
                                    parsedDate = df.parse(str);
                                    tz = getTimeZoneId(36000 * getIntTokenAt(5, str));
                                } catch (Exception e5){
                                    try {
                                        // Lowercase z reads a zone name at token 5, the position
                                        // the numeric offset holds in the patterns above.
                                        df = new SimpleDateFormat("EEE, d MMM yy HH:mm:ss z"); // for named time zones
                                        parsedDate = df.parse(str);
                                        tz = getTokenAt(5, str);
                                    } catch (Exception e6){
                                        try {
                                            df = new SimpleDateFormat("EEE, d MMM yy HH:mm:ss"); // for no time zone string at all
                                            parsedDate = df.parse(str);
                                            // The text carries no zone, so the returned calendar
                                            // is set to GMT.
                                            tz = "GMT";
                                        } catch (Exception e7){
                                            try {
                                                // Patterns without seconds are tried only after all
                                                // the patterns with seconds have failed.
                                                df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm Z (z)"); // for times without seconds
                                                parsedDate = df.parse(str);
                                                tz = getTokenAt(6, str);
                                            } catch (Exception e8){
                                                try {
                                                    df = new SimpleDateFormat("EEE, d MMM yy HH:mm Z (z)"); // for times without seconds
                                                    parsedDate = df.parse(str);
                                                    tz = getTokenAt(6, str);
                                                } catch (Exception e9){
                                                    try {
                                                        df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm Z"); // for times without seconds
                                                        parsedDate = df.parse(str);
                                                        tz = getTimeZoneId(36000 * getIntTokenAt(5, str));
                                                    } catch (Exception e10){
                                                        try {
                                                            // Month before day, with no comma after the day; the
                                                            // offset is still token 5.
                                                            df = new SimpleDateFormat("EEE, MMM d yyyy HH:mm Z");
                                                            parsedDate = df.parse(str);
                                                            tz = getTimeZoneId(36000 * getIntTokenAt(5, str));
                                                        } catch (Exception e11){
                                                            try {
                                                                df = new SimpleDateFormat("EEE MM/dd/yyyy hh:mm a");
                                                                parsedDate = df.parse(str);
                                                                // This and the next pattern carry no zone, so both
                                                                // set GMT; the next one has no comma after the
                                                                // weekday and puts the year last.
                                                                tz = "GMT";
                                                            } catch (Exception e12){
                                                                try {
                                                                    df = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy");
                                                                    parsedDate = df.parse(str);
                                                                    tz = "GMT";
                                                                } catch (Exception e13){
                                                                    
                                                                    // No pattern matched, so null is returned and
                                                                    // lastParsedDate keeps its earlier value.
                                                                    return null;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else { // String - not letter - start.
                try {
                    // Without a leading weekday every token shifts down by one, so the offset sits
                    // at token 4 and a parenthesised zone name at token 5.
                    df = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z (z)");
                    parsedDate = df.parse(str);
                    tz = getTokenAt(5, str);
                } catch (Exception e) {
                    try {
                        df = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z");
                        parsedDate = df.parse(str);
                        tz = getTimeZoneId(36000 * getIntTokenAt(4, str));
                    } catch (Exception e1) {
                        try {
                            df = new SimpleDateFormat("d MMM yyyy HH:mm:ss z"); // for named time zones
                            parsedDate = df.parse(str);
                            tz = getTokenAt(4, str);
                        } catch (Exception e2) {
                            try {
                                df = new SimpleDateFormat("d MMM yy HH:mm:ss Z (z)"); // for two-digit years
                                // The zone token is read before parsing here; if parsing fails,
                                // the next pattern sets tz again.
                                tz = getTokenAt(5, str);
                                parsedDate = df.parse(str);
                            } catch (Exception e3){
                                try {
                                    df = new SimpleDateFormat("d MMM yy HH:mm:ss Z"); // for two-digit years
                                    parsedDate = df.parse(str);
                                    tz = getTimeZoneId(36000 * getIntTokenAt(4, str));
                                } catch (Exception e4){
                                    
                                    // Every pattern without a weekday failed, so null is returned.
                                    return null;
                                }
                            }
                        }
                    }
                }
            } // END - String - not letter - start.
            
            // The calendar is built in the default zone, given the parsed instant, then switched
            // to the sender's zone, so the instant is unchanged but field reads give the sender's
            // local time; TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
            TimeZone tmZoneKingston = TimeZone.getDefault();
            TimeZone tmZoneOther = TimeZone.getTimeZone(tz);
            
            // Recorded only after one of the patterns has matched.
            lastParsedDate = parsedDate;
            
            GregorianCalendar gregCal = new GregorianCalendar(tmZoneKingston);
            gregCal.setTime(parsedDate);
            gregCal.setTimeZone(tmZoneOther);
            
            return gregCal;

        } // END - date is in proper syntax.
    }
    
    
    
    /**
     * Returns the token at a zero-based position among space-separated tokens, with surrounding
     * parentheses removed, so "(EST)" becomes "EST"; returns null when the string has fewer
     * tokens.
     */
    private static String getTokenAt(int index, String str){
        StringTokenizer st = new StringTokenizer(str, " ");
        int i = 0;
        while (st.hasMoreTokens()){
            String tk = st.nextToken();
            if (i == index){
                if (tk.startsWith("(") && tk.endsWith(")")){
                    return tk.substring(1, tk.length()-1);
                } else {
                    return tk;
                }
            }
            i++;
        }
        return null;
    }
    
    
    
    /**
     * Strips one leading sign and parses the rest as a decimal int, so "+0500" gives 500. It
     * returns -1 when the string has fewer tokens, and a non-numeric token throws
     * NumberFormatException, which parseDate catches as a failed pattern.
     */
    private static int getIntTokenAt(int index, String str) throws NumberFormatException {
        StringTokenizer st = new StringTokenizer(str, " ");
        int i = 0;
        while (st.hasMoreTokens()){
            String tk = st.nextToken();
            if (i == index){
                if (tk.startsWith("+") || tk.startsWith("-")){
                    tk = tk.substring(1, tk.length());
                }
                return new Integer(tk).intValue();
            }
            i++;
        }
        return -1;
    }
    
    
    
    /**
     * Splits an instant into {year, month, day, hour, minute, second} as seen in tmZone, using one
     * SimpleDateFormat per field; because the patterns are "MM" and "HH", month runs 1 to 12 and
     * hour 0 to 23.
     */
    private static int[] toDateParts(Date date, TimeZone tmZone) {
        // MONTH PART OF DATE.
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        monthFormat.setTimeZone(tmZone);
        int month = new Integer(monthFormat.format(date)).intValue();
        // DAY OF MONTH PART OF DATE.
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        dayFormat.setTimeZone(tmZone);
        int day = new Integer(dayFormat.format(date)).intValue();
        // YEAR PART OF DATE.
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        yearFormat.setTimeZone(tmZone);
        int year = new Integer(yearFormat.format(date)).intValue();
        // HOUR PART OF DATE.
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        hourFormat.setTimeZone(tmZone);
        int hour = new Integer(hourFormat.format(date)).intValue();
        // MINUTE PART OF DATE.
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
        minuteFormat.setTimeZone(tmZone);
        int minute = new Integer(minuteFormat.format(date)).intValue();
        // SECOND PART OF DATE.
        SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
        secondFormat.setTimeZone(tmZone);
        int second = new Integer(secondFormat.format(date)).intValue();
        return new int[]{year, month, day, hour, minute, second};
    }
    
    
    
    private static String validateOffset(String orig, String tz, String offset){
        // Only parses part of a signed offset; the result is always "tryout".
        try {
            String mod = offset.substring(0, 1);
                if (mod.equals("+") || mod.equals("-")){
                    String str = offset.substring(2,4);
                    int zz = new Integer(str).intValue();
                }
        } catch (StringIndexOutOfBoundsException e){ // plain abbrev.
        }
        return "tryout";
    }
    
    
    /**
     * Maps a month name to a two-digit string by its first three letters, ignoring case, so
     * "september" gives "09". Unmatched names give "-1", and input shorter than three characters
     * makes substring throw StringIndexOutOfBoundsException.
     */
    public static String monthToNumber(String mo){
        String month = mo.substring(0, 3);
        if (month.equalsIgnoreCase("Jan")) return "01";
        else if (month.equalsIgnoreCase("Feb")) return "02";
        else if (month.equalsIgnoreCase("Mar")) return "03";
        else if (month.equalsIgnoreCase("Apr")) return "04";
        else if (month.equalsIgnoreCase("May")) return "05";
        else if (month.equalsIgnoreCase("Jun")) return "06";
        else if (month.equalsIgnoreCase("Jul")) return "07";
        else if (month.equalsIgnoreCase("Aug")) return "08";
        else if (month.equalsIgnoreCase("Sep")) return "09";
        else if (month.equalsIgnoreCase("Oct")) return "10";
        else if (month.equalsIgnoreCase("Nov")) return "11";
        else if (month.equalsIgnoreCase("Dec")) return "12";
        else return "-1";
    }
    
    
    /**
     * Replaces control characters (those with values less than 32 except tab, newline, and carriage return)
     * with spaces.  Works on the bytes of the platform's default encoding, so bytes of multi-byte
     * characters are replaced as well.
     */
    public static String replaceControlChars(String text){
        if (text != null){
            // getBytes uses the platform default encoding, and new String below decodes with that
            // same encoding.
            byte[] bytes = text.getBytes();
            String flinz = null;
            for (int i = 0; i < bytes.length; i++){
                int byteVal = new Byte(bytes[i]).intValue();
                // Java bytes are signed, so byte values 0x80 to 0xFF read as -128 to -1 and also
                // pass this test; only tab 9, line feed 10 and carriage return 13 are kept.
                if (byteVal < 32){ // Have a control character!
                    if (byteVal != 9 && byteVal != 10 && byteVal != 13) {
                        // new Byte("32") parses the decimal text 32, the code of a space.
                        bytes[i] = new Byte("32"); // Space.
                    }
                }
            }
            return new String(bytes);
        } else {
            return null;
        }
    }
    
    
    
    /**
     * Sizes the buffer from available(), so a small local file is usually read in one call. An
     * empty file gives a zero-length buffer, read returns 0, the loop is skipped and dest is
     * created empty. Any open, read or write failure returns false.
     */
    public static boolean copyFile(File orig, File dest){
        try {
            FileInputStream fis = new FileInputStream(orig);
            FileOutputStream fos = new FileOutputStream(dest);
            byte[] buff = new byte[fis.available()];
            int read = fis.read(buff);

            while (read > 0){
                fos.write(buff);
                read = fis.read(buff);
            }

            fis.close();
            fos.close();
            return true;
        } catch (FileNotFoundException e){
            return false;
        } catch (IOException e){
            return false;
        }
    }
    
    
    
    /**
     * Deletes orig only after the copy reports success, so a failed copy leaves orig in place; the
     * result is that of orig.delete().
     */
    public static boolean moveFile(File orig, File dest){
        if (copyFile(orig, dest)){
            return orig.delete();
        } else {
            return false;
        }
    }
    
    
    
    /**
     * Returns false both for a missing file and for a delete that fails.
     */
    public static boolean deleteFile(File f){
        if (f.exists()){
            return f.delete();
        } else {
            return false;
        }
    }
    
    
    
    /**
     * Compares each character, as a one-character String, to search, so only a one-character
     * search can match; indexesOf("a,b,c", ",") gives {1, 3}, and no match gives an empty array.
     * Positions are first collected as Integer objects and then copied into the int array.
     */
    public static int[] indexesOf(String str, String search){
        List tempIndexes = new ArrayList();
        for (int i = 0; i < str.length(); i++){
            if (String.valueOf(str.charAt(i)).equals(search)){
                Integer I = new Integer(i);
                tempIndexes.add(I);
            }
        }
        int[] indexes = new int[tempIndexes.size()];
        for (int i = 0; i < indexes.length; i++){
            int value = ((Integer)tempIndexes.get(i)).intValue();
            indexes[i] = value;
        }
        return indexes;
    }
    
    
    
    /**
     * A null name counts as standard; otherwise the match is exact and case-sensitive against the
     * five names from getStandardFolders, so "inbox" is not standard.
     */
    public static boolean isStandardFolder(String folderName){
        if (folderName == null){
            return true;
        }
        List standardFolders = getStandardFolders();
        return standardFolders.contains(folderName);
    }
    
    
    
    /**
     * A new list is built on each call, so changes a caller makes to one list do not carry over to
     * the next call.
     */
    private static List getStandardFolders(){
        List standardFolders = new ArrayList(5);
        standardFolders.add("Inbox");
        standardFolders.add("Outbox");
        standardFolders.add("Sent Items");
        standardFolders.add("Drafts");
        standardFolders.add("Trash");
        return standardFolders;
    }
    
 
    
    /**
     * Returns the given String with every space replaced by an underscore.
     */
    public static String spacesToUnderscores(String spaces){
        // replaceAll takes a regex, but a space is literal there. A round trip through
        // underscoresToSpaces also turns existing underscores into spaces: "My_Mail Box" becomes
        // "My_Mail_Box" and then "My Mail Box".
        spaces = spaces.replaceAll(" ", "_");
        return spaces;
    }
    
    
    /**
     * Returns the given String with every underscore replaced by a space.
     */
    public static String underscoresToSpaces(String underscores){
        underscores = underscores.replaceAll("_", " ");
        return underscores;
    }
    
    
    /**
     * Splits a String with literal commas in it into trimmed tokens, and places them in a List.
     */
    public static List splitCommaList(String orig){
        List list = new ArrayList();
        if (orig != null){
            // StringTokenizer skips empty tokens, so "a,,b" gives [a, b], while "a, ,b" gives [a,
            // "", b] because the middle token trims to empty; null input gives an empty list.
            StringTokenizer st = new StringTokenizer(orig, ",");
            while (st.hasMoreTokens()){
                list.add(st.nextToken().trim());
            }
        }
        return list;
    }
    
    
    /**
     * Returns a String with its inner characters in random order; the first and last
     * characters stay in place.  Strings shorter than four characters are returned as they
     * are, and four-character strings get their two inner characters swapped.
     */
    public static String shuffleInnerChars(String word){
        if (word == null || word.length() < 1){
            return word;
        } else {
            char[] origLetters = word.toCharArray();
            char[] newLetters = new char[origLetters.length];
            newLetters[0] = origLetters[0];
            // First and last letters are copied before the length check, but words under four
            // characters return the original String instead of the array.
            newLetters[newLetters.length-1] = origLetters[origLetters.length-1];
            if (newLetters.length < 4){
                return word;
            } else if (newLetters.length == 4){
                newLetters[1] = origLetters[2];
                newLetters[2] = origLetters[1];
            } else {
                // newIndexes holds the inner positions not yet used, 1 to length-2; for "hello" it
                // starts as {1, 2, 3}.
                int[] newIndexes = new int[origLetters.length-2];
                // Populate newIndexes.
                for (int i = 0; i < newIndexes.length; i++){
                    newIndexes[i] = i+1;    
                }
                
                // Determine random indexes for the inner letters.
                for (int i = 1; i < origLetters.length-1; i++){
                    // Math.random() stays below 1, so the pick runs from 0 to newIndexes.length-1.
                    // The chosen position is then removed from the pool, so each inner letter is
                    // used exactly once; picking index 1 from {1, 2, 3} places the 'l' at position
                    // 2 and leaves {1, 3}.
                    int randomIndex = (new Double(newIndexes.length * Math.random())).intValue();
                    newLetters[i] = origLetters[newIndexes[randomIndex]];
                    newIndexes = removeValue(newIndexes, newIndexes[randomIndex]); 
                }
            }
            return String.valueOf(newLetters);
        }
    }
    
    
    /**
     * Copies origValues, skipping the entry equal to valueToRemove; with the distinct positions
     * shuffleInnerChars passes in, {1, 2, 3} without 2 gives {1, 3}.
     */
    private static int[] removeValue(int[] origValues, int valueToRemove){
        int[] newValues = new int[origValues.length-1];
        // Remove the value.
        int j = 0;
        int i = 0;
        while (i < newValues.length){
            if ( (origValues[j] != valueToRemove) ){
                newValues[i] = origValues[j];
                i++;
            }
            j++;
        }
        return newValues;    
    }
    
  
    
}
