/*
 * Stores the app's local records (favourite locations, favourite journeys, recent drop-offs,
 * feedback entries, trip history, mobile numbers and card entries) in one SQLite database managed
 * through SQLiteOpenHelper. Each public method opens its own connection with getWritableDatabase
 * or getReadableDatabase, runs one insert, query or delete, and closes that connection before
 * returning, so calls share no open database state. Reads pick cursor columns by position in the
 * order of the create statements, so those statements and the constructors fed from them must stay
 * in step. The public read and delete methods catch every exception, close what they opened and
 * return an empty, partial or false result, while the insert methods let exceptions propagate.
 */
package com.obsatix.comfortaust.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obsatix.comfortaust.Parser.AddressLocation;
import com.obsatix.comfortaust.Parser.CreditCardInfo;
import com.obsatix.comfortaust.Parser.HistoryRaw;
import com.obsatix.comfortaust.Parser.Journey;
import com.obsatix.comfortaust.Parser.Mobile;
import com.obsatix.comfortaust.Utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {

	/**
	 * Opens or creates the database file "COMFORT_OURBUS_DB" with the default cursor factory at
	 * schema version 1; raising that number is what makes SQLiteOpenHelper call onUpgrade on an
	 * existing install.
	 */
	public DatabaseHandler(Context context) {
		super(context, "COMFORT_OURBUS_DB", null,
				1);
	}

	/**
	 * Table creation sql statement
	 * */
	private static final String CREATE_TABLE_BOOKING = "create table tableBooking(_id integer primary key autoincrement, BOOKING_DATE TEXT,BOOKING_REFID TEXT,_STATUS TEXT,PHONE_STATUS TEXT,BOOKING_INFO TEXT );";

	/**
	 * Read methods take columns by index, so here _id is 0 and title through PICKUP_POINT are 1 to
	 * 8; adding a column in the middle shifts every later index used by loadFavLocations and
	 * favouriteLocationExists.
	 */
	private static final String CREATE_TABLE_FAV_LOCATION = "create table tableFavLocation(_id integer primary key autoincrement, title TEXT,address TEXT,lat TEXT,lng TEXT,imageid TEXT,ADDRESS_REFERENCE TEXT,ADDRESS_TRADE TEXT,PICKUP_POINT TEXT );";

	/**
	 * Columns sit at index 0 for _id and 1 to 17 for title through DROPOFF_POINT, which
	 * loadFavJourneys and favouriteJourneyExists pass by position to the Journey constructor.
	 */
	private static final String CREATE_TABLE_FAV_JOURNEY = "create table tableFavJourney(_id integer primary key autoincrement, title TEXT,TITLE_PICKKUP TEXT,TITLE_DROPOFF TEXT,ADDRESS_PICKUP TEXT,ADDRESS_DROPOFF TEXT,LAT_PICKUP TEXT,LAT_DROPOFF TEXT,LNG_PICKUP TEXT,LNG_DROPOFF TEXT,IMAGE_PICKUP TEXT,IMAGE_DROPOFF TEXT,TRADE_PICKKUP TEXT,TRADE_DROPOFF TEXT,REF_PICKUP TEXT,REF_DROPOFF TEXT,PICKUP_POINT TEXT,DROPOFF_POINT TEXT );";

	/**
	 * ADDRESS_ROUTE at index 6 is read apart from the constructor, through setName in
	 * loadRecentDropOffs.
	 */
	private static final String CREATE_TABLE_RECENT_DROPOFF = "create table tableRecentDropOff(_id integer primary key autoincrement, address TEXT,lat TEXT,lng TEXT,ADDRESS_REFERENCE TEXT,ADDRESS_TRADE TEXT,ADDRESS_ROUTE TEXT);";

	/**
	 * FEEDBACK_DATE_LONG is an integer column so deleteFeedbackBefore compares it with its cutoff
	 * as a number, while FEEDBACK_DATE keeps the text that loadFeedback returns.
	 */
	private static final String CREATE_TABLE_FEEDBACK = "create table tableFeedback(_id integer primary key autoincrement, FEEDBACK_DATE_LONG integer,FEEDBACK_DATE TEXT,FEEDBACK_EVENT TEXT );";

	/**
	 * HISTORY_DATA at index 3 holds a JSON string whose refId field saveHistory and
	 * historyRefIdExists use to detect duplicates; MOBILE_NO limits loadHistory to one number's
	 * rows.
	 */
	private static final String CREATE_TABLE_HISTORY_TRIP = "create table tableHistoryTrip(_id integer primary key autoincrement, TRIP_DATE TEXT,TRIP_DATE_LONG TEXT,HISTORY_DATA TEXT,MOBILE_NO TEXT );";

	private static final String CREATE_TABLE_MOBILES = "create table tableMobiles(_id integer primary key autoincrement, COUNTRY_CODE TEXT,MOBILE_NO TEXT,MOBILE_STATUS TEXT,TIME_STAMP TEXT );";

	/**
	 * Rows are found by ACCOUNT_TOKEN in deleteCreditCard, and loadCreditCards reads columns 1 to
	 * 6 without _id.
	 */
	private static final String CREATE_TABLE_CREDIT_CARD = "create table creditCard(_id integer primary key autoincrement, CREDIT_CARD_HOLDER_NAME TEXT,ACCOUNT_TOKEN TEXT,CREDIT_CARD_NUMBER TEXT,CREDIT_CARD_SCHEME TEXT,CREDIT_CARD_MONTH TEXT,CREDIT_CARD_YEAR TEXT );";

	/**
	 * Each create helper runs one plain create statement and is called from onCreate on a fresh
	 * database; run against a database that already has the table, execSQL throws because the
	 * statement has no IF NOT EXISTS.
	 */
	public void createFeedbackTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FEEDBACK);
	}


	public void createFavLocationTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FAV_LOCATION);
	}

	public void createBookingTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_BOOKING);
	}

	public void createFavJourneyTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FAV_JOURNEY);
	}

	public void createRecentDropOffTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_RECENT_DROPOFF);
	}

	public void createHistoryTripTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_HISTORY_TRIP);
	}

	public void createMobilesTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_MOBILES);
	}

	public void createCreditCardTable(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_CREDIT_CARD);
	}

	/**
	 * save a Feedback to Database
	 */
	public void saveFeedback(String feedbackDate, String feedbackEvent) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Utility.dateToLong turns the date text into the number stored beside it, and that number
		// is what the cutoff in deleteFeedbackBefore is compared against.
		values.put("FEEDBACK_DATE_LONG",
				Utility.dateToLong(feedbackDate));
		values.put("FEEDBACK_DATE", feedbackDate);
		values.put("FEEDBACK_EVENT", feedbackEvent);

		// Inserting Row
		db.insert("tableFeedback", null, values);
		db.close();
	}

	/**
	 * save a Location to Database
	 */
	public void addFavouriteLocation(AddressLocation favLocation) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Each getter goes to a fixed column: building name to title, unit number to address,
		// postal code to imageid, street number to lat, street name to lng, city to
		// ADDRESS_REFERENCE, region to ADDRESS_TRADE and country to PICKUP_POINT;
		// favouriteLocationExists and deleteFavLocationByReference look rows up by that city
		// value.
		values.put("title", favLocation.getBuildingName());
		values.put("address", favLocation.getUnitNumber());
		values.put("imageid", favLocation.getPostalCode());
		values.put("lat", favLocation.getStreetNumber());
		values.put("lng", favLocation.getStreetName());
		values.put("ADDRESS_REFERENCE", favLocation.getCity());
		values.put("ADDRESS_TRADE", favLocation.getRegion());
		values.put("PICKUP_POINT", favLocation.getCountry());

		// Inserting Row
		db.insert("tableFavLocation", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * getting all Fav Locations
	 */
	public List<AddressLocation> loadFavLocations() {
		List<AddressLocation> AddressList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// The list exists before the query runs, so if reading fails partway the caller gets
			// the rows read so far rather than null.
			AddressList = new ArrayList<AddressLocation>();
			// Select All Query
			String selectQuery = "SELECT  * FROM tableFavLocation";

			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Column 0 (_id) is made a string by concatenation and passed first, followed
					// by columns 1 to 8 in table order and true as the ninth argument.
					AddressList.add(new AddressLocation(cursor.getLong(0) + "",
							cursor.getString(1), cursor.getString(2), cursor
							.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), true, cursor.getString(8)));
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		// Reverses the rows in the order the unordered query returned them; lists of zero or one
		// item are left as they are.
		if (AddressList!=null && AddressList.size()>1){
			Collections.reverse(AddressList);
		}
		return AddressList;
	}

	/**
	 * check whether a fav Location with this reference exists
	 */
	public boolean favouriteLocationExists(AddressLocation AddressLocation) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {

			// Matches rows whose ADDRESS_REFERENCE equals getCity(), the value
			// addFavouriteLocation writes into that column.
			cursor = db.query("tableFavLocation", new String[] {
							"_id", "title",
							"address", "lat",
							"lng", "imageid",
							"ADDRESS_REFERENCE",
							"ADDRESS_TRADE",
							"PICKUP_POINT" }, "ADDRESS_REFERENCE=? ",
					new String[] { String.valueOf(AddressLocation.getCity()) },
					null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();

				try {
					// Building an AddressLocation from the first row is the existence test: on an
					// empty result moveToFirst returns false, getLong(0) then throws, and the
					// catch below turns that into false.
					new AddressLocation(cursor.getLong(0) + "",
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), true, cursor.getString(8));
					cursor.close();
					db.close();
					return true;
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
					return false;
				}

			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return false;
	}

	/**
	 * getting all Feedback
	 */
	public List<String> loadFeedback() {
		List<String> FeedBackList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			FeedBackList = new ArrayList<String>();
			// Select All Query
			String selectQuery = "SELECT  * FROM tableFeedback";

			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Each entry joins FEEDBACK_DATE (column 2) and FEEDBACK_EVENT (column 3) with
					// four spaces, so date "A" and event "B" give "A    B".
					FeedBackList.add(cursor.getString(2) + "    "
							+ cursor.getString(3));
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			// Like loadHistory, this logs the failure under the tag "comfort" before returning the
			// partial list.
			Log.e("comfort", "loadFeedback failed", e);
		}

		return FeedBackList;
	}

	/**
	 * save List History to Database, skipping trips whose refId is already stored
	 */
	public void saveHistory(List<HistoryRaw> listHistory,
							String mobileNo) {
		SQLiteDatabase db = this.getWritableDatabase();

		// One ContentValues is reused for every trip; each insert puts the same four keys again,
		// so nothing from an earlier trip carries over.
		ContentValues values = new ContentValues();
		for (int i = 0; i < listHistory.size(); i++) {

			HistoryRaw raw = listHistory.get(i);

			String orderid = "";
			// The refId comes from the trip's JSON; when the JSON is malformed or lacks refId the
			// exception is only logged and orderid stays empty.
			if (!raw.getHistoryData().equalsIgnoreCase("")) {
				try {
					orderid = new JSONObject(raw.getHistoryData())
							.getString("refId");

				} catch (JSONException e) {
					Log.d("comfort", "JSONException: " + e.toString());
				} catch (Exception e) {
					Log.d("comfort", "Exception: " + e.toString());
				}
			}
			// A trip with an empty refId is always inserted; otherwise only when no stored row has
			// that refId. Because the check uses this same connection, a refId repeated later in
			// listHistory is skipped once its first copy is in: refIds "7", "7" and none, with "7"
			// not yet stored, give two new rows.
			if (orderid.equalsIgnoreCase("")
					|| !historyRefIdExists(db, orderid)) {
				values.put("TRIP_DATE", raw.getTripDate());
				values.put("TRIP_DATE_LONG", raw.getTripDateLong());
				values.put("HISTORY_DATA", raw.getHistoryData());
				values.put("MOBILE_NO", mobileNo);

				// Inserting Row
				db.insert("tableHistoryTrip", null, values);
			}
		}
		db.close();
	}


	private boolean historyRefIdExists(SQLiteDatabase db, String orderid) {
		// LIKE with %refId% narrows the scan to rows whose HISTORY_DATA contains the text
		// anywhere, and the JSON comparison then demands an exact refId, so refId "12" is not
		// found just because a row holds "123". This uses the caller's open connection and closes
		// only its own cursor.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM tableHistoryTrip WHERE HISTORY_DATA LIKE ?",
				new String[] { "%" + orderid + "%" });
		try {
			while (cursor.moveToNext()) {
				try {
					if (orderid.equals(new JSONObject(cursor.getString(3))
							.optString("refId"))) {
						return true;
					}
				} catch (Exception e) {
					// A row whose HISTORY_DATA does not parse as JSON is logged and skipped, so it
					// never counts as a match.
					Log.d("comfort", "Exception: " + e.toString());
				}
			}
		} finally {
			cursor.close();
		}
		return false;
	}

	/**
	 * getting all History from Database
	 */
	public List<HistoryRaw> loadHistory(String mobileNo) {
		List<HistoryRaw> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<HistoryRaw>();
			// Only rows saved under the given MOBILE_NO are returned, in descending TRIP_DATE_LONG
			// order.
			String selectQuery = "SELECT DISTINCT * FROM tableHistoryTrip WHERE MOBILE_NO =? ORDER BY TRIP_DATE_LONG DESC";

			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, new String[] { mobileNo });

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// HistoryRaw gets TRIP_DATE, TRIP_DATE_LONG and HISTORY_DATA from columns 1 to
					// 3; _id and MOBILE_NO are not passed.
					list.add(new HistoryRaw(cursor.getString(1), cursor
							.getString(2), cursor.getString(3)));
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			Log.e("comfort", "loadHistory failed", e);
		}

		return list;
	}

	/**
	 * delete all Fav Locations from Database
	 */
	public void clearFavLocations(List<AddressLocation> list) {
		SQLiteDatabase db = null;
		try {
			// Removes every row of the table in one statement, whatever the list argument holds.
			String selectQuery = "DELETE  FROM tableFavLocation";

			db = this.getWritableDatabase();
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * delete a Location from Database
	 */
	public void deleteFavouriteLocation(AddressLocation AddressLocation) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			// delete row
			db.delete("tableFavLocation", "_id=? ",
					new String[] { String.valueOf(AddressLocation.getArea()) });
			db.close(); // Closing database connection

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * delete a Location from Database
	 */
	public void deleteFavLocationByReference(AddressLocation AddressLocation) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			// delete row
			db.delete("tableFavLocation", "ADDRESS_REFERENCE=? ",
					new String[] { String.valueOf(AddressLocation.getCity()) });
			db.close(); // Closing database connection

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * save a Journey to Database
	 */
	public void addFavouriteJourney(Journey journey) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Journey getters go to fixed columns whatever their names, e.g. getFare to
		// ADDRESS_DROPOFF, getDropoffLabel to REF_PICKUP and getRating to REF_DROPOFF;
		// favouriteJourneyExists and deleteFavJourneyByRoute rely on exactly this mapping.
		values.put("title", journey.getStartTime());
		values.put("TITLE_PICKKUP", journey.getEndTime());
		values.put("TITLE_DROPOFF", journey.getFromStop());
		values.put("ADDRESS_PICKUP", journey.getToStop());
		values.put("ADDRESS_DROPOFF", journey.getFare());
		values.put("LAT_PICKUP", journey.getStatus());
		values.put("LAT_DROPOFF", journey.getDriverName());
		values.put("LNG_PICKUP", journey.getVehicleNo());
		values.put("LNG_DROPOFF", journey.getDistance());
		values.put("IMAGE_PICKUP", journey.getRiderName());
		values.put("IMAGE_DROPOFF", journey.getNotes());
		values.put("TRADE_PICKKUP", journey.getDuration());
		values.put("TRADE_DROPOFF", journey.getPickupLabel());
		values.put("REF_PICKUP", journey.getDropoffLabel());
		values.put("REF_DROPOFF", journey.getRating());
		values.put("PICKUP_POINT", journey.getCreatedAt());
		values.put("DROPOFF_POINT", journey.getUpdatedAt());

		// Inserting Row
		db.insert("tableFavJourney", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * getting all Fav Journey
	 */
	public List<Journey> loadFavJourneys() {
		List<Journey> JourneyList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			JourneyList = new ArrayList<Journey>();
			// Select All Query
			String selectQuery = "SELECT  * FROM tableFavJourney";

			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Passes _id as a string, then the seventeen remaining columns in table order.
					JourneyList.add(new Journey(cursor.getLong(0) + "", cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3), cursor.getString(4), cursor
							.getString(5), cursor.getString(6), cursor
							.getString(7), cursor.getString(8), cursor
							.getString(9), cursor.getString(10), cursor
							.getString(11), cursor.getString(12), cursor
							.getString(13), cursor.getString(14), cursor
							.getString(15), cursor.getString(16), cursor
							.getString(17)));
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Same reversal as loadFavLocations, applied only when there are two or more journeys.
		if (JourneyList!=null && JourneyList.size()>1){
			Collections.reverse(JourneyList);
		}
		return JourneyList;
	}

	/**
	 * check whether a fav Journey with these references exists
	 */
	public boolean favouriteJourneyExists(Journey journey) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {

			// Chooses the lookup key: with an empty rating a journey matches on dropoff label in
			// REF_PICKUP plus fare in ADDRESS_DROPOFF, otherwise on dropoff label plus rating in
			// REF_DROPOFF. Label "X", rating "" and fare "10" search REF_PICKUP='X' AND
			// ADDRESS_DROPOFF='10'. A null rating throws here and the outer catch returns false.
			if (journey.getRating().equals("")) {
				cursor = db.query("tableFavJourney", new String[] {
								"_id", "title",
								"TITLE_PICKKUP",
								"TITLE_DROPOFF",
								"ADDRESS_PICKUP",
								"ADDRESS_DROPOFF",
								"LAT_PICKUP",
								"LAT_DROPOFF",
								"LNG_PICKUP",
								"LNG_DROPOFF",
								"IMAGE_PICKUP",
								"IMAGE_DROPOFF",
								"TRADE_PICKKUP",
								"TRADE_DROPOFF",
								"REF_PICKUP",
								"REF_DROPOFF",
								"PICKUP_POINT",
								"DROPOFF_POINT" },
						"REF_PICKUP=? AND ADDRESS_DROPOFF=?", new String[] {
								String.valueOf(journey.getDropoffLabel()),
								String.valueOf(journey.getFare()) }, null, null,
						null, null);
			} else {
				cursor = db.query("tableFavJourney", new String[] {
								"_id", "title",
								"TITLE_PICKKUP",
								"TITLE_DROPOFF",
								"ADDRESS_PICKUP",
								"ADDRESS_DROPOFF",
								"LAT_PICKUP",
								"LAT_DROPOFF",
								"LNG_PICKUP",
								"LNG_DROPOFF",
								"IMAGE_PICKUP",
								"IMAGE_DROPOFF",
								"TRADE_PICKKUP",
								"TRADE_DROPOFF",
								"REF_PICKUP",
								"REF_DROPOFF",
								"PICKUP_POINT",
								"DROPOFF_POINT" },
						"REF_PICKUP=? AND REF_DROPOFF=?", new String[] {
								String.valueOf(journey.getDropoffLabel()),
								String.valueOf(journey.getRating()) }, null, null,
						null, null);
			}
			if (cursor != null) {
				cursor.moveToFirst();

				try {
					// Building a Journey from the first row is the existence test; with no match
					// getLong(0) throws and the catch returns false.
					Journey fav_Journey = new Journey(cursor.getLong(0) + "",
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(5), cursor.getString(6),
							cursor.getString(7), cursor.getString(8),
							cursor.getString(9), cursor.getString(10),
							cursor.getString(11), cursor.getString(12),
							cursor.getString(13), cursor.getString(14),
							cursor.getString(15), cursor.getString(16),
							cursor.getString(17));
					cursor.close();
					db.close();
					return true;
				} catch (Exception e) {
					return false;
				} finally {
					if (db != null) {
						db.close();
					}
					if (cursor != null) {
						cursor.close();
					}
				}

			}
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			return false;
		} finally {
			// The outer finally closes db on every path, including after the inner finally has
			// already done so.
			db.close();
		}

		return false;
	}

	/**
	 * delete a FavJourney from Database
	 */
	public void deleteFavJourney(Journey journey) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			// delete row
			db.delete("tableFavJourney", "_id=? ",
					new String[] { String.valueOf(journey.getJourneyId()) });
			db.close(); // Closing database connection

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * delete a FavJourneyByRoute from Database
	 */
	public void deleteFavJourneyByRoute(Journey journey) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			// delete row
			db.delete("tableFavJourney",
					"TITLE_PICKKUP=? AND TITLE_DROPOFF=? AND ADDRESS_PICKUP=? AND ADDRESS_DROPOFF=?",
					new String[] { String.valueOf(journey.getEndTime()),
							String.valueOf(journey.getFromStop()),
							String.valueOf(journey.getToStop()),
							String.valueOf(journey.getFare()) });
			db.close(); // Closing database connection

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * delete all Fav Journeys from Database
	 */
	public void clearFavJourneys(List<Journey> list) {
		SQLiteDatabase db = null;
		try {
			// Empties the whole table in one statement, whatever the list argument holds.
			String selectQuery = "DELETE  FROM tableFavJourney";

			db = this.getWritableDatabase();
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * save a RecentDropOff to Database
	 */
	public void addRecentDropOff(AddressLocation AddressLocation) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		// Unit number goes to address and getName to ADDRESS_ROUTE; this table has no title,
		// imageid or PICKUP_POINT column.
		values.put("address", AddressLocation.getUnitNumber());
		values.put("lat", AddressLocation.getStreetNumber());
		values.put("lng", AddressLocation.getStreetName());
		values.put("ADDRESS_REFERENCE", AddressLocation.getCity());
		values.put("ADDRESS_TRADE", AddressLocation.getRegion());
		values.put("ADDRESS_ROUTE", AddressLocation.getName());

		// Inserting Row
		db.insert("tableRecentDropOff", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * getting all Recent DropOffs
	 */
	public List<AddressLocation> loadRecentDropOffs() {
		List<AddressLocation> AddressList = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			AddressList = new ArrayList<AddressLocation>();
			// Select All Query
			String selectQuery = "SELECT  * FROM tableRecentDropOff";

			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Columns 1 to 5 fill the constructor, with empty strings in the second, sixth
					// and last positions; setAccessible(true) and setName from column 6
					// (ADDRESS_ROUTE) are then applied to each entry.
					AddressLocation location = new AddressLocation(
							cursor.getLong(0) + "", "", cursor.getString(1),
							cursor.getString(2), cursor.getString(3), "",
							cursor.getString(4), cursor.getString(5), true, "");
					location.setAccessible(true);
					location.setName(cursor.getString(6));
					AddressList.add(location);
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Same reversal as the other favourite loaders, applied only to two or more entries.
		if (AddressList!=null && AddressList.size()>1){
			Collections.reverse(AddressList);
		}
		return AddressList;
	}

	/**
	 * delete a Location from Database
	 */
	public void deleteRecentDropOff(AddressLocation AddressLocation) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			// delete row
			db.delete("tableRecentDropOff", "address=?",
					new String[] { String.valueOf(AddressLocation
							.getUnitNumber()) });
			db.close(); // Closing database connection

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * check whether a RecentDropOff with this reference exists
	 */
	public boolean recentDropOffExists(AddressLocation AddressLocation) {

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {

			// Matches ADDRESS_REFERENCE against getCity(), the value addRecentDropOff stores
			// there.
			cursor = db.query("tableRecentDropOff", new String[] {
							"_id", "address",
							"lat", "lng",
							"ADDRESS_REFERENCE",
							"ADDRESS_TRADE" }, "ADDRESS_REFERENCE=? ",
					new String[] { String.valueOf(AddressLocation.getCity()) },
					null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();

				try {
					// As in favouriteLocationExists, constructing from the first row throws on an
					// empty result and the catch returns false.
					new AddressLocation(cursor.getLong(0) + "", "",
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3), "", cursor.getString(4),
							cursor.getString(5), true, "");
					cursor.close();
					db.close();
					return true;
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					if (db != null) {
						db.close();
					}
					return false;
				}

			}
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return false;
	}

	/**
	 * delete History older than the given date
	 */
	public void deleteHistoryBefore(long date) {
		SQLiteDatabase db = null;
		try {
			// The cutoff is appended to the statement as a number, and rows for every mobile
			// number are affected, not just one number's.
			String selectQuery = "DELETE FROM tableHistoryTrip WHERE TRIP_DATE_LONG < " + date;

			db = this.getWritableDatabase();
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * delete Feedback older than the given date
	 */
	public void deleteFeedbackBefore(long date) {
		SQLiteDatabase db = null;
		try {
			// Both sides are numeric here, so cutoff 1000 removes a row storing 999 and keeps one
			// storing 1000.
			String selectQuery = "DELETE FROM tableFeedback WHERE FEEDBACK_DATE_LONG < "
					+ date;

			db = this.getWritableDatabase();
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * save Mobile to Database
	 */
	public void saveMobile(String counrty_code, String mobile_no,
						   String status, String time_stamp) {
		// Inserts without looking for an existing row with the same number; hasMobile is the
		// separate check for that.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("COUNTRY_CODE", counrty_code);
		values.put("MOBILE_NO", mobile_no);
		values.put("MOBILE_STATUS", status);
		values.put("TIME_STAMP", time_stamp);

		// Inserting Row
		db.insert("tableMobiles", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * check whether a Mobile Number is in Database
	 */
	public boolean hasMobile(Mobile mobile) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Matches MOBILE_NO only, so the same number saved under another country code still
			// counts as present.
			cursor = db.query("tableMobiles", new String[] {
							"_id", "COUNTRY_CODE",
							"MOBILE_NO", "MOBILE_STATUS",
							"TIME_STAMP" }, "MOBILE_NO=? ",
					new String[] { String.valueOf(mobile.getMobileNumber()) }, null, null,
					null, null);

			if (cursor != null) {
				cursor.moveToFirst();

				try {
					// Building a Mobile from the first row throws when nothing matched; that
					// exception is swallowed and the method falls through to false.
					Mobile lastMobile = new Mobile(cursor.getLong(0)
							+ "", cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4));
					return true;
				} catch (Exception e) {

				} finally {
					cursor.close();
					db.close();
				}
			}
		} catch (Exception e) {

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * count Mobiles from Database
	 */
	public int countMobiles() {
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Select All Query
			String selectQuery = "SELECT  * FROM tableMobiles";

			db = this.getReadableDatabase();
			cursor = db.rawQuery(selectQuery, null);
			// The count comes from getCount on a full select; it stays 0 when opening or querying
			// fails.
			count = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * clear Mobiles from Database
	 */
	public void clearMobiles() {
		SQLiteDatabase db = null;
		try {
			// Empties the mobiles table in one statement; a failure is swallowed after closing the
			// connection.
			String selectQuery = "DELETE  FROM tableMobiles";

			db = this.getWritableDatabase();
			db.execSQL(selectQuery);
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * getting all Mobiles from Database
	 */
	public List<Mobile> loadMobiles() {
		List<Mobile> list = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			list = new ArrayList<Mobile>();
			// Select All Query
			String selectQuery = "SELECT  * FROM tableMobiles";

			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);

			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// Mobile gets _id as a string, then columns 1 to 4 in table order.
					list.add(new Mobile(cursor.getLong(0) + "", cursor
							.getString(1), cursor.getString(2), cursor
							.getString(3), cursor.getString(4)));
				} while (cursor.moveToNext());
			}

			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Removes every row with the given mobile number regardless of country code; failures are
	 * swallowed.
	 */
	public void deleteMobile(Mobile mobile) {
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			// delete row
			db.delete("tableMobiles", "MOBILE_NO=?",
					new String[]{String.valueOf(mobile.getMobileNumber())});
			db.close(); // Closing database connection

		} catch (Exception e) {
			if (db != null) {
				db.close();
			}
		}

	}


	/**
	 *
	 * Save Credit Card Info to db
	 */

	public void saveCreditCard(CreditCardInfo creditcard) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Each getter goes to its own column; no check is made for an existing row with the same
		// ACCOUNT_TOKEN.
		values.put("CREDIT_CARD_HOLDER_NAME", creditcard.getHolderName());
		values.put("ACCOUNT_TOKEN", creditcard.getAccountToken());
		values.put("CREDIT_CARD_NUMBER", creditcard.getCardNumber());
		values.put("CREDIT_CARD_SCHEME", creditcard.getCardScheme());
		values.put("CREDIT_CARD_MONTH", creditcard.getExpiryMonth());
		values.put("CREDIT_CARD_YEAR", creditcard.getExpiryYear());
		db.insert("creditCard", null, values);
		db.close(); // Closing database connection
	}


	/**
	 *
	 * Load credit Cards List from Database
	 */
	public List<CreditCardInfo> loadCreditCards() {
		// The list exists before anything else runs, so even when opening the database fails the
		// result is empty, never null.
		List<CreditCardInfo> creditCardsList = new ArrayList<>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			String selectQuery = "SELECT  * FROM creditCard";
			db = this.getWritableDatabase();
			cursor = db.rawQuery(selectQuery, null);
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				do {
					// The constructor gets holder name, token, number, scheme, month and year from
					// columns 1 to 6; _id is not passed.
					CreditCardInfo creditCard = new CreditCardInfo(
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getString(6));
					creditCardsList.add(creditCard);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			if (db != null)
				db.close();

			if (cursor != null)
				cursor.close();
		}
		return creditCardsList;
	}

	/**
	 *
	 * delete credit Card from Database
	 */
	public boolean deleteCreditCard(CreditCardInfo creditCard) {
		SQLiteDatabase db = null;
		try {
			// Getting writable database
			db = this.getWritableDatabase();
			// Deleting row
			db.delete("creditCard",
					"ACCOUNT_TOKEN=?",
					new String[]{String.valueOf(creditCard.getAccountToken())});
			db.close();

		} catch (Exception e) {
			// Closing database connection
			if (db != null)
				db.close();
			return false;
		}
		return true;
	}

	/**
	 * SQLiteOpenHelper calls this once, when the database file is first created, and all eight
	 * tables are built in one pass.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// creating required tables
		createBookingTable(db);
		createFavLocationTable(db);
		createFavJourneyTable(db);
		createRecentDropOffTable(db);
		createFeedbackTable(db);
		createHistoryTripTable(db);
		createMobilesTable(db);
		createCreditCardTable(db);
	}

	/**
	 * Drops all eight tables, losing every stored row, then rebuilds them through onCreate; IF
	 * EXISTS lets this run when a table is absent. With the version fixed at 1 in the constructor,
	 * it runs only after that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS tableBooking");
		db.execSQL("DROP TABLE IF EXISTS tableFavLocation");
		db.execSQL("DROP TABLE IF EXISTS tableFavJourney");
		db.execSQL("DROP TABLE IF EXISTS tableRecentDropOff");
		db.execSQL("DROP TABLE IF EXISTS tableFeedback");
		db.execSQL("DROP TABLE IF EXISTS tableHistoryTrip");
		db.execSQL("DROP TABLE IF EXISTS tableMobiles");
		db.execSQL("DROP TABLE IF EXISTS creditCard");

		// create new tables
		onCreate(db);
	}
}
