/*
 * Turns JSON text returned by the app's web service, and by map route and geocode lookups, into
 * model objects such as Setting, BookingInfo, StatusInfo, address and bus-stop lists, receipts and
 * counts. Callers normally go through parseResponse, which stores the Context and picks one parser
 * from the numeric urlId. Most parsers read fields through the static getters at the top, which
 * return "", 0, false or null for absent or mistyped keys instead of throwing. Results come back
 * as Object: a model on success, usually a StatusInfo when the status field reports failure, and
 * null or an empty container when parsing fails, so callers must check the type. A few parsers
 * also read SharedPreferences or write to the local database through the stored Context.
 */
package com.obsatix.comfortaust.Parser;

import android.content.Context;
import android.util.Log;

import com.obsatix.comfortaust.ComfortMainActivity;
import com.obsatix.comfortaust.Constants.APIConstants;
import com.obsatix.comfortaust.Database.DatabaseHandler;
import com.obsatix.comfortaust.Utility.SharePreferenceData;
import com.obsatix.comfortaust.Utility.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHelper {
	/**
	 * Set by parseResponse before it dispatches; countNewRefIds, countNewAnnouncements,
	 * saveBookingHistory and hasNewBookings read preferences or the database through it, so
	 * calling those directly on a fresh instance runs them with a null Context.
	 */
	Context context;
	/**
	 * Returns the array stored under key, or null when the object is null, the key is null or
	 * empty, or the value is missing or not an array (org.json signals both cases with
	 * JSONException).
	 */
	public static JSONArray getJsonArray(String key,
			JSONObject jobject) {
		if (jobject != null && key != null && !key.equals("")) {
			try {
				return jobject.getJSONArray(key);
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the value under key as text, coercing numbers and booleans the way org.json
	 * getString does, for example 12 becomes "12". Absent keys, a null object or an empty key all
	 * give "" rather than null, so callers can call equals on the result without a null check.
	 */
	public static String getStringValue(String key, JSONObject jobject) {
		if (jobject != null && key != null && !key.equals("")) {
			try {
				String value = jobject.getString(key);
				// org.json renders a JSON null as the text "null"; it is mapped to "" so a null
				// field and an absent field look the same. A real string value "null" is blanked
				// too.
				if (value.equals("null"))
					value = "";
				return value;
			} catch (JSONException e) {
				return "";
			}
		} else {
			return "";
		}
	}
	
	/**
	 * Returns true only when the value's text equals "true" ignoring case, so a JSON true, "TRUE"
	 * and "True" all count; any other value, a missing key or bad arguments give false.
	 */
	public static boolean getBoolean(String key, JSONObject jobject) {
		if (jobject != null && key != null && !key.equals("")) {
			try {
				// Reading the value as a string rather than as a boolean lets string-encoded flags
				// from the server pass the same test as real JSON booleans.
				if (jobject.getString(key).equalsIgnoreCase("true")) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reads the value as text and parses it, so both 4.5 and "4.5" give 4.5. A JSON null or a
	 * missing key gives 0.0.
	 */
	public static double getDouble(String key, JSONObject jobject) {
		if (jobject != null && key != null && !key.equals("")) {
			try {
				String value = jobject.getString(key);
				if( !value.equals("null")) {
					// Only JSONException is caught here, so text that is not a number, for example
					// "", lets NumberFormatException escape to the caller, where the parse
					// methods' own catch blocks decide the outcome.
					return Double.parseDouble(value);
				} else {
					return 0.0d;
				}
			} catch (JSONException e) {
				return 0.0d;
			}
		} else {
			return 0.0d;
		}
	}

	/**
	 * Returns the nested object under key, or null when it is missing, is not an object (for
	 * example an array), or the arguments are null or empty. The object-or-array parsers below
	 * rely on that null to try the array form next.
	 */
	public static JSONObject getJsonObject(String key, JSONObject jobject) {
		if (jobject != null && key != null && !key.equals("")) {
			try {
				return jobject.getJSONObject(key);
			} catch (JSONException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Returns the value through org.json getInt, falling back to 0 when the key is missing, the
	 * value cannot be read as an int, or the arguments are null or empty; callers cannot tell a
	 * real 0 from an absent field.
	 */
	public static int getInt(String key, JSONObject jobject) {
		if (jobject != null && key != null && !key.equals("")) {
			try {
				return jobject.getInt(key);
			} catch (JSONException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Builds the app-wide Setting from the settings JSON; it is static so saveBookingHistory can
	 * re-parse the stored settings text. Any failure, including unparseable text or a bad array
	 * element, returns null, not a partly filled Setting.
	 */
	public static Setting parseSetting(String result) {
		try {
			// A null or malformed result throws here and lands in the final catch, which returns
			// null.
			JSONObject parentObj = new JSONObject(result);
			
			if (parentObj != null) {
				String android_update = getStringValue("android_version", parentObj);
				String forceUpdate = getStringValue("android_force_update", parentObj);
				String timeOut = getStringValue("otp_time_out", parentObj);
				String otp_max = getStringValue("otp_max_request", parentObj);
				String otp_max_time = getStringValue("otp_max_request_time",
						parentObj);
				String cab_search_period = getStringValue("cab_search_sec",
						parentObj);
				String reset_adv_badge = getStringValue("reset_adv_badge",
						parentObj);
				// Prefixing "" turns the int into text; a missing count therefore becomes "0", not
				// "".
				String noOfMobile = "" + getInt("numberofmobilenumber",
						parentObj);
				String bannerAdvShowTime = getStringValue("banner_adv_show_time",
						parentObj);	
				// Same int-to-text conversion as above: a missing max_booking_count is stored as
				// "0".
				String maxBooking = "" + getInt("max_booking_count", parentObj);
				String maxCancelBooking = "" + getInt("max_cancel_booking_count",
						parentObj);
				String maxCancelBookingTime = getStringValue(
						"max_cancel_booking_time", parentObj);

				String showBusStops = getStringValue("showNearByTaxi",
						parentObj);
				String cancellationNo = getStringValue("cancellation_no",
						parentObj);
				String advanceBookingMin = getStringValue(
						"advanceBookingMin", parentObj);
				String advanceBookingMax = getStringValue(
						"advanceBookingMax", parentObj);
				String trackingMax = getStringValue("trackingMax",
						parentObj);
				String internal = getStringValue("bookingStatusInteval",
						parentObj);
				String bookingHistoryMaxCount = getStringValue(
						"bookingHistoryMaxCount", parentObj);
				String smsDriverOn = getStringValue("enableSmsDriver", parentObj);			
				String callDriverOn = getStringValue("enableCallDriver",
						parentObj);
				String enableEstFare = getStringValue("enableEstFare", parentObj);
				String booking_print = getStringValue("enableReceipt",
						parentObj);
				String feedbackEmail = getStringValue("feedback_email",
						parentObj);
				String serviceHotline = getStringValue("service_hotline",
						parentObj);
				
				// Stays null, not an empty list, when "taxitypes" is missing or empty, so
				// consumers of Setting must null-check the list.
				List<CarType> commonVipCarTypes = null;
	
				// The "taxitypes" array feeds the first CarType list and "cartypes" feeds the
				// second; both are read with the same per-item keys.
				JSONArray vipTaxiTypeArr = getJsonArray("taxitypes", parentObj);
				if (vipTaxiTypeArr != null && vipTaxiTypeArr.length() > 0) {
				
					commonVipCarTypes = new ArrayList<CarType>();
					
					for (int i = 0; i < vipTaxiTypeArr.length(); i++) {
						
						// getJSONObject throws if an element is not an object, which aborts the
						// whole settings parse and makes the method return null.
						JSONObject tripJobject = vipTaxiTypeArr
								.getJSONObject(i);
						String vipCarTypeStr = getStringValue("id",
								tripJobject);
						
						String str_priority = getStringValue("flatfareType",
								tripJobject);					
						
						String vehicleTypeName = getStringValue("name",
								tripJobject);
						
						String bookingFee = getStringValue(
								"booking_fees", tripJobject);	
						
						String masterpassId = getStringValue(
								"masterpass", tripJobject);
						
						int imageType = getInt(
								"imageType", tripJobject);
						
						String bookingFee_aj = getStringValue(
								"booking_fees_aj", tripJobject);
						
						// CarType takes imageType first and flatfareType last; the many String
						// arguments compile in any order, so keep this exact sequence when
						// editing.
						CarType dummyCarType = new CarType(imageType, vipCarTypeStr,
								vehicleTypeName, bookingFee, bookingFee_aj,masterpassId, str_priority);
						commonVipCarTypes.add(dummyCarType);							
						
					}		
				}
				
				
				// Null when "cartypes" is absent or empty, for the same reason as the first list.
				List<CarType> commonCarTypes = null;
							
				// Elements here are built with the same field mapping as the "taxitypes" loop,
				// only the keys are read in a different order.
				JSONArray taxiTypeArr = getJsonArray("cartypes",
						parentObj);
				
				if (taxiTypeArr != null && taxiTypeArr.length() > 0) {
				
					commonCarTypes = new ArrayList<CarType>();
					
					for (int i = 0; i < taxiTypeArr.length(); i++) {
						
						JSONObject tripJobject = taxiTypeArr
								.getJSONObject(i);
						String vipCarTypeStr = getStringValue("id",
								tripJobject);
						
						String vehicleTypeName = getStringValue("name",
								tripJobject);
						
						String str_priority = getStringValue("flatfareType",
								tripJobject);
						
						String bookingFee = getStringValue(
								"booking_fees", tripJobject);
						
						int imageType = getInt(
								"imageType", tripJobject);
						
						String masterpassId = getStringValue(
								"masterpass", tripJobject);
						
						String bookingFee_aj = getStringValue(
								"booking_fees_aj", tripJobject);
						
						CarType dummyCarType = new CarType(imageType, vipCarTypeStr,
								vehicleTypeName, bookingFee, bookingFee_aj,masterpassId,str_priority);
						commonCarTypes.add(dummyCarType);							
					
					}		
					
			}
		
			
			// Two distinct keys are read here, "bookingStatusIntervalAtHomePage" as an int and
			// "bookingStatusIntevalAtHomePage" as text, and both are passed to Setting; changing
			// either spelling changes which server field is used.
			int bookingStatusIntervalAtHomePage = getInt("bookingStatusIntervalAtHomePage", parentObj);
			String bookingStatusIntevalAtHomePage = getStringValue("bookingStatusIntevalAtHomePage", parentObj);

			int min_keystroke = getInt(
					"minKeystroke", parentObj);
			
			int delayAddressSearch = getInt(
					"delayAddressSearch", parentObj);
				
			boolean enableRewards = getBoolean(
					"enableRewards", parentObj);
			
			String rewardRemindeDuration = getStringValue(
					"rewardsReminderDuration", parentObj);

				String suggestedRoute = getStringValue("enableSuggestedRoute",
						parentObj);					

				String tracking_advance = getStringValue(
						"trackingMaxAdvanceBooking", parentObj);

				String free_text = getStringValue("enableFreeText", parentObj);

				// Stays null unless "splashAdv" is an object with at least one field.
				Advertisement adv = null;
				JSONObject ad = getJsonObject("splashAdv",
						parentObj);
				// length() counts the object's keys, so an empty {} is treated like a missing
				// splash advert.
				if (ad != null	&& ad.length() > 0) {
					String id = getStringValue("id", ad);
					String imageUrl = getStringValue("imageurl", ad);
					String bigImageUrl = getStringValue("url", ad);
					String message = getStringValue("message", ad);

					// The "url" value goes in the second position and "imageurl" in the third, the
					// same positions parseAdBanners uses for those keys; the fourth slot is left
					// "".
					adv = new Advertisement(id, bigImageUrl, imageUrl, "",message);
				}
				
				String preAuth = getStringValue("preAuth",
						parentObj);
				
				String preAuthAmount = getStringValue("preAuthAmount",
						parentObj);

				String fareTime = getStringValue(
						"fareCalculationExpiry", parentObj);
				
				int nonRedemption = getInt("minRedemptionPoint", parentObj);
				
							
				int expiryPeriod = getInt("driverRatingCutoffInDay", parentObj);
				
				// The constructor is purely positional with over forty arguments, mostly Strings,
				// so an argument moved by one place still compiles but lands in the wrong field;
				// match every value to the Setting parameter list when adding a setting.
				Setting setting = new Setting(android_update, forceUpdate, timeOut,
						otp_max, otp_max_time, cab_search_period, reset_adv_badge, noOfMobile, bannerAdvShowTime,
						maxBooking, maxCancelBooking, maxCancelBookingTime,
						showBusStops, advanceBookingMin, advanceBookingMax,
						trackingMax, internal, bookingHistoryMaxCount,
						smsDriverOn, callDriverOn, enableEstFare,
						booking_print, feedbackEmail, serviceHotline,
						commonVipCarTypes, suggestedRoute, tracking_advance,
						adv, free_text,commonCarTypes,preAuth, preAuthAmount, fareTime,
						bookingStatusIntervalAtHomePage, min_keystroke, delayAddressSearch,
						enableRewards,rewardRemindeDuration,
						bookingStatusIntevalAtHomePage, nonRedemption,
						expiryPeriod);

				return setting;
			} else {
				return null;
			}
		} catch (Exception e) {
			// Catches any exception, including the NumberFormatException getDouble can raise
			// elsewhere, and reports failure as null.
			return null;
		}

	}

	/**
	 * Builds a Hashtable from refId to BookingInfo for every object in the "refIds" array. Each
	 * booking's car type is resolved against the shared ComfortMainActivity.carTypes list, so that
	 * list must be filled first. Returns null when the array is missing or empty, and null for the
	 * whole response if any element fails.
	 */
	public Hashtable parseBookingInfos(String result) {
		Hashtable list = null;
		String mobileNo = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				mobileNo = getStringValue("mobileNo", parentObj);
				String countryCode = getStringValue("countrycode", parentObj);
				JSONArray kidsArr = getJsonArray("refIds", parentObj);

				// Shared static list owned by the activity; it is read, not copied, and the
				// matching loop below indexes into it.
				List<CarType> carTypes = ComfortMainActivity.carTypes;

				// list is created only here, so a response without bookings returns null rather
				// than an empty table.
				if (kidsArr != null && kidsArr.length() > 0) {
					list = new Hashtable();
					for (int i = 0; i < kidsArr.length(); i++) {
						JSONObject jobject = kidsArr.getJSONObject(i);
						if (jobject != null) {
							int status = getInt("status", jobject);
							// The JSON key "advancebookingdate" fills bookingDate, while the key
							// "bookingDate" fills postingDate a few lines below; go by the keys,
							// not the variable names.
							String bookingDate = getStringValue(
									"advancebookingdate",
									jobject);
							String taxiTypeStr = getStringValue(
									"taxitype", jobject);

							String startingAddressReference = getStringValue(
									"startingAddressreference", jobject);
							String startingAddress = getStringValue(
									"startingAddress", jobject);
							String startingLat = getStringValue("startingLat",
									jobject);
							String startingLong = getStringValue(
									"startingLong", jobject);
							String endingAddressReference = getStringValue(
									"endingAddressreference", jobject);
							String endingAddress = getStringValue("endingAddress",
									jobject);
							String endingLat = getStringValue("endingLat",
									jobject);
							String endingLong = getStringValue("endingLong",
									jobject);
							String pickupPoint = getStringValue("pickupPoint", jobject);

							String note = getStringValue("driverNote", jobject);
							String deviceType = getStringValue("deviceType", jobject);
							String startingTardeRefId = getStringValue("startingtradeid", jobject);
							// The "flagDownRate" value is what is passed as the BookingInfo's
							// bookingFee argument; the separate "bookingFee" key is read into
							// str_bookingFee further down.
							String bookingFee = getStringValue("flagDownRate", jobject);
							String  postingDate= getStringValue("bookingDate", jobject);
							String url = getStringValue("trackingUrl", jobject);
					
							String cfare = getStringValue("carFare", jobject); 
							

							String str_promoFare = getStringValue("promoFare", jobject);
							
							String promoFareFrom = getStringValue("promoFareFrom", jobject);

							String notificationToken = getStringValue("notificationToken", jobject);	
							
							// Matches getBoolean's rule: only text equal to "true" in any case
							// sets the flag.
							String isAdvanceStr = getStringValue("advancebooking", jobject);
							boolean isAdvance = false;
							if (isAdvanceStr.equalsIgnoreCase("true")) {
								isAdvance = true;
							}
							
							String numOfVehicles = getStringValue("numberOfVehicles", jobject); 
							
							String refId = getStringValue("refId", jobject);
							String driverName = getStringValue("drivername",
									jobject);
							String driverNo = getStringValue(
									"driverhandphonenumber", jobject);
							String vehicleNo = getStringValue("cabnumber",
									jobject);
							String vehicleType = getStringValue(
									"vehicletype", jobject);
							String taxiLat = getStringValue("taxiLat",
									jobject);
							String taxiLong = getStringValue("taxiLong",
									jobject);

							String fare = getStringValue("estFare",
									jobject);
							String payWithStr = getStringValue("payWith", jobject);
							String str_bookingFee = getStringValue("bookingFee", jobject);
							String str_distanceFare = getStringValue("distanceFare", jobject);
							String str_peakFee = getStringValue("peakFee", jobject);
							
							String str_companyName = getStringValue("companyName", jobject);
							String str_taxiTime = getStringValue("confirmationTime", jobject);							

							String promoCode = getStringValue("promocode",
									jobject);
							String promoDetail = getStringValue("promoDetail",
									jobject);
							
							double cabPointsValue = getDouble("cabPointsValue", jobject);
							int cabPoints = getInt("cabPoints", jobject);
							
							String jobNo = getStringValue("jobNo", jobject);
							int numOfPax = getInt("numOfPax", jobject);
							boolean wheelChair = getBoolean("wheelchair", jobject);
							
							String estTimeArrival = getStringValue("EstTimeArrival", jobject);
							
							double flatFare = getDouble("flatFare", jobject);
							
							String fareCalculationTime = getStringValue("fareCalculationTime", jobject);
							String pdtId = getStringValue("pdtId", jobject);
							
							String allowNonComfortTaxiStr = getStringValue("allowNonComfortTaxi", jobject);
							boolean allowNonComfortTaxi = false;
							if (allowNonComfortTaxiStr.equalsIgnoreCase("true")) {
								allowNonComfortTaxi = true;
							}
							
							
							// The search compares each car type's getName() with the taxitype text
							// after a round trip through int, so "07" matches a car type named
							// "7". A non-numeric taxitype throws NumberFormatException, which the
							// empty catch swallows, leaving validCarType1 false.
							CarType carType1 = null;
							
							boolean validCarType1 = false;
							
							try {
								int taxiTypeId = Integer.parseInt(taxiTypeStr);
								int j = 0;
								// A do-while runs the body before testing the size, so an empty
								// carTypes list throws on get(0); that exception is swallowed here
								// too and leads to the fallback below. The loop stops at the first
								// match.
								do {
									if ((carTypes.get(j).getName()).equals(taxiTypeId +"")) {
										carType1 = carTypes.get(j);
										validCarType1 = true;
									}
									j++;
								} while (j < carTypes.size() && !validCarType1);
				
							} catch (Exception e) {
							}
							
							// With an empty or null carTypes list this fallback also throws, and
							// the outer catch turns the whole result into null.
							if(!validCarType1) {
								//no suitable car type. we use the first car type in the list.
								carType1 = carTypes.get(0);
							}
							
							// The two "" arguments fill slots that this response does not supply;
							// as with Setting, the argument order must follow the BookingInfo
							// constructor exactly.
							BookingInfo item = new BookingInfo(postingDate,
									bookingFee, carType1,
									status, taxiTypeStr, startingTardeRefId, startingAddressReference,
									startingAddress, startingLat, startingLong, "",
									endingAddressReference, endingAddress,
									endingLat, endingLong, pickupPoint,
									note, deviceType, notificationToken, isAdvance,
									bookingDate, numOfVehicles, refId,
									driverName, driverNo, vehicleNo,
									vehicleType, estTimeArrival,taxiLat, taxiLong,
									fare, str_bookingFee, str_distanceFare, str_peakFee, promoCode,
									promoDetail, payWithStr, allowNonComfortTaxi, "",
									str_promoFare,
									promoFareFrom, url, cabPoints,
									cabPointsValue, flatFare,fareCalculationTime, pdtId,
									numOfPax, wheelChair);
							
							// These fields are not constructor parameters and are applied
							// afterwards; selection starts cleared for each parsed booking.
							item.setCompanyName(str_companyName);
							item.setSelected(false);
							item.setConfirmationTime(str_taxiTime);
							item.setCarFare(cfare);
							item.setJobNo(jobNo);
							// refId is never null because getStringValue returns "" at worst, so
							// Hashtable accepts it; a repeated refId replaces the earlier booking,
							// and bookings without a refId share the key "".
							list.put(refId, item);

							
						}
					}

				}
			}
		} catch (Exception e) {

			// Any exception discards bookings already parsed and returns null.
			return null;
		}
		return list;
	}

	public String countNewRefIds(String result) {
		int counter = 0;
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				JSONArray kidsArr = getJsonArray("refIds", parentObj);
				if (kidsArr != null && kidsArr.length() > 0) {

					for (int i = 0; i < kidsArr.length(); i++) {
						JSONObject jobject = kidsArr.getJSONObject(i);
						if (jobject != null) {
							int status = getInt("status", jobject);
							String refId = getStringValue("refId", jobject);
							// The no-show list is read from preferences again for every element;
							// it is a single string of refIds joined with "@@@".
							String noShowRefs = SharePreferenceData
									.getNoShowRefs(context);
							// split on an empty string yields one empty element, so the list below
							// is never empty and the size test always passes.
							String[] noShowList = noShowRefs.split("@@@");

							// Bookings in any other status are ignored regardless of the no-show
							// list.
							if (status == 2
									|| status == 1) {

								List<String> stringList = new ArrayList<String>(
										Arrays.asList(noShowList));
								if (stringList != null && stringList.size() > 0) {
									// indexOf compares with equals, so the match is exact and
									// case-sensitive.
									if (stringList.indexOf(refId) == -1) {
										counter++;
									}
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {
			// On any failure the count is reported as "0", never as null.
			return "0";
		}
		return "" + counter;
	}

	/**
	 * Wraps "status" and "message" into a three-argument StatusInfo whose third value is "".
	 * Returns null only when the text cannot be parsed.
	 */
	public Object parseStatus(String result) {
		String status = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				return new StatusInfo(status, message, "");
			} else {
				return null;
			}

		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads routes[0].legs[0].distance.value, divides it by 1000 and returns the result as text.
	 * Every failure path returns the default "3.3" instead of null.
	 */
	public Object parseRouteDistance(String result) {
		// The default that is returned whenever the route, leg or distance object is absent or the
		// text cannot be parsed.
		double distance = 3.3d;
		try {
			JSONObject mainObject = new JSONObject(result);
			if (mainObject != null) {
				JSONArray routesArr = getJsonArray("routes", mainObject);
				if (routesArr != null && routesArr.length() > 0) {
					JSONObject routeObj = routesArr.getJSONObject(0);
					if (routeObj != null) {
						// Unlike the helper getters, getJSONArray and getJSONObject here throw
						// when a key is missing, which jumps to the outer catch and returns the
						// default.
						JSONArray legsArr = routeObj.getJSONArray("legs");
						if (legsArr != null && legsArr.length() > 0) {
							JSONObject legsObj = legsArr.getJSONObject(0);
							if (legsObj != null) {
								JSONObject distanceObj = legsObj
										.getJSONObject("distance");
								if (distanceObj != null) {
									try {
										// 4250 becomes 4.25 and is returned as "4.25". If distance
										// exists but lacks "value", getDouble returns 0.0 and the
										// result is "0.0", not the default.
										distance = getDouble("value", distanceObj) / 1000d;

									} catch (Exception e) {

									}
								}

							}
						}
					}
				}
				// String concatenation formats the double with Java's default rules, so a whole
				// number still carries ".0", as in "5.0".
				return "" + distance;
			} else {
				return "" + distance;
			}
		} catch (Exception e) {
			return "" + distance;
		}

	}

	/**
	 * Same as parseStatus but uses the four-argument StatusInfo so the returned refId reaches the
	 * caller.
	 */
	public Object parseStatusWithRefId(String result) {
		String status = "";
		String message = "";
		String refId = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				refId = getStringValue("refId", parentObj);
				return new StatusInfo(status, message, "", refId);
			} else {
				return null;
			}

		}

		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns an eReceipt when "status" is exactly "TRUE", a StatusInfo holding the server message
	 * for any other status, and null if the text cannot be parsed or a field read throws.
	 */
	public Object parseReceipt(String result) {
		eReceipt receipt = null;
		String status = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {

				String startDate = "";
				String flatFareProduct = "";
				String tripNo = getStringValue("tripNumber",
						parentObj);
				status = getStringValue("status", parentObj);
				// The comparison is case-sensitive, so "true" is treated as a failure status,
				// unlike parseCount which ignores case.
				if (status.equals("TRUE")) {
					String paymentType = getStringValue(
							"paymentType", parentObj);
					message = getStringValue("message", parentObj);
					startDate = getStringValue("startDate", parentObj);
					String endDate = getStringValue("endDate", parentObj);
					// Many local names differ from the keys they read: "meterFare" goes into
					// totalDistance, "totalFare" into descounts, "discount" into cashtoBePaid,
					// "amountPaid" into visaPayment, "distanceRun" into finalPayment,
					// "adminCharge" into toll, "voucher" into change and "balanceDue" into
					// appliedPromoCode. Track values by key and by constructor position.
					double totalDistance = getDouble("meterFare",
							parentObj);
					String companyName = getStringValue("companyName",
							parentObj);
					String gstNumber = getStringValue("gstRegistration",
							parentObj);
					double descounts = getDouble("totalFare",
							parentObj);

					double cashtoBePaid = getDouble("discount",
							parentObj);
					double visaPayment = getDouble("amountPaid",
							parentObj);
					double promoAmt = 0;
					// getDouble can throw NumberFormatException on non-numeric text, which ends
					// the parse with null instead of a receipt.
					double finalPayment = getDouble("distanceRun",
							parentObj);
					double toll = getDouble("adminCharge", parentObj);

					double change = getDouble("voucher", parentObj);
					double appliedPromoCode = getDouble("balanceDue",
							parentObj);

					String rewardsFooter = "";
					double cabRewards = 0;
					double flatFare = 0;
					String foot = getStringValue("footer", parentObj);
					promoAmt = getDouble("promoAmt", parentObj);
					rewardsFooter = getStringValue("rewardsFooter",
							parentObj);	
					
					flatFareProduct = getStringValue("flatFareProduct",
							parentObj);
					
					String meterFare = getStringValue("carFare",
							parentObj);					
					
					cabRewards = getDouble("cabrewards", parentObj);
					flatFare = getDouble("flatFare", parentObj);
					
					
					double gst = getDouble("GST",
							parentObj);
					
					String gstCompanyName = getStringValue("gstCompanyname",
							parentObj);

					// Read with getJSONArray directly, so a successful receipt without a
					// "surcharge" array throws and the method returns null; an empty array passes
					// and leaves list null.
					JSONArray surchargeArr = parentObj.getJSONArray("surcharge");
					
					List<Surcharge> list = null;
					
					if (surchargeArr != null && surchargeArr.length() > 0) {
						list = new ArrayList<Surcharge>();
						for (int i = 0; i < surchargeArr.length(); i++) {
							JSONObject surchargeJobject = surchargeArr
									.getJSONObject(i);
							if (surchargeJobject != null) {		
								String desc = getStringValue("description", surchargeJobject);
								double amount = getDouble("amount", surchargeJobject);
								Surcharge surcharge = new Surcharge(desc, amount);
								list.add(surcharge);								
							}
						}
						
					}

					// The string meterFare here holds the "carFare" value; pass arguments in
					// exactly this order, since eReceipt takes many doubles that would silently
					// swap.
					receipt = new eReceipt(gstCompanyName, list, status, message, tripNo,
							startDate, endDate, finalPayment, totalDistance,
							descounts, cashtoBePaid, change, appliedPromoCode,
							toll, gst, visaPayment, paymentType, companyName, gstNumber,
							foot, promoAmt, meterFare, rewardsFooter,cabRewards, flatFare, flatFareProduct);

					return receipt;
				} else {
					// Failure responses keep the raw status so callers can branch on it, with ""
					// as the third StatusInfo value.
					message = getStringValue("message", parentObj);
					return new StatusInfo(status, message, "");
				}

			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Builds a StatusInfo whose third value is the "thankYouMsg" text; null only when the JSON
	 * cannot be parsed.
	 */
	public Object parseThankYouStatus(String result) {
		String status = "";
		String message = "";
		String reply = "";
		try {
			JSONObject parentObj = new JSONObject(result);

			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				reply = getStringValue("thankYouMsg", parentObj);

				StatusInfo statusInfo = new StatusInfo(status, message, reply);

				return statusInfo;
			} else {
				return null;
			}

		} catch (Exception e) {

			return null;
		}
	}

	/**
	 * Returns the "count" field as a boxed Integer when status equals "TRUE" in any case, and null
	 * for any other status or unparseable text, so callers must cast and null-check.
	 */
	public Object parseCount(String result) {
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				String status = getStringValue("status", parentObj);
				if (status.equalsIgnoreCase("TRUE")) {
					int count = getInt("count", parentObj);
					// A successful response without "count" yields 0, indistinguishable from a
					// real count of zero.
					return count;
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Builds a Driver from the top-level booking fields; status is read as an int, so a
	 * non-numeric status becomes 0. Returns null only when the text is not valid JSON.
	 */
	public Object parseDriver(String result) {
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				int status = getInt("status", parentObj);
				String driverName = getStringValue("drivername",
						parentObj);
				String driverHPnumber = getStringValue(
						"driverhandphonenumber", parentObj);
				String cabNumber = getStringValue("cabnumber", parentObj);
				String vehicleType = getStringValue("vehicletype",
						parentObj);
				String taxiLat = getStringValue("taxiLat", parentObj);
				String taxiLong = getStringValue("taxiLong", parentObj);
				String naMessage = getStringValue("naMessage", parentObj);

				Driver driver = new Driver(naMessage, status, driverName,
						driverHPnumber, cabNumber, vehicleType, taxiLat,
						taxiLong);

				return driver;
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Ignores the response entirely and returns "" so callers get a non-null result for endpoints
	 * whose body is not used.
	 */
	public Object parseEmptyResponse(String result) {
		
		return "";
	}

	/**
	 * Produces a four-argument StatusInfo with uniqueerrorcode in the third position and "" in the
	 * fourth; parseErrorCodeStatus uses the three-argument form for the same fields, so check
	 * which constructor a caller expects.
	 */
	public StatusInfo parseErrorStatus(String result) {

		StatusInfo error = null;
		String status = "";
		String uniqueerrorcode = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				uniqueerrorcode = getStringValue(
						"uniqueerrorcode", parentObj);
				message = getStringValue("message", parentObj);

				error = new StatusInfo(status, message, uniqueerrorcode, "");
			}

		} catch (Exception e) {
			return null;
		}

		return error;
	}
	
	/**
	 * Builds a StatusInfo with the fare-calculation time third and the car fare fourth, so the
	 * same four-argument constructor carries different data than in parseErrorStatus or
	 * parseSurvey.
	 */
	public StatusInfo parseFareStatus(String result) {

		StatusInfo fareStatus = null;
		String status = "";
		String carFare = "";
		String message = "";
		String time = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				carFare = getStringValue("carFare", parentObj);
				message = getStringValue("message", parentObj);	
				time = getStringValue("fareCalculationTime", parentObj);	
						
				// Returned even when status reports failure; callers decide from the status text.
				fareStatus = new StatusInfo(status, message, time, carFare);
			}

		} catch (Exception e) {
			return null;
		}

		return fareStatus;
	}

	/**
	 * Converts a timestamp with a numeric zone offset into epoch milliseconds, returning 0 when
	 * the text is empty or does not match the pattern.
	 */
	public long parseDateMillis(String strDate) {

		long dateMilli = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZZ");
			sdf.setTimeZone(TimeZone.getDefault());
			Date date = sdf.parse(strDate);
			dateMilli = date.getTime();
		} catch (Exception e) {
			e.toString();
		}
		return dateMilli;
	}

	/**
	 * Counts announcements newer than the time saved in preferences and returns it as text. With a
	 * saved time of 0 every announcement counts; with a saved time of 1000 and entries at 500,
	 * 1500 and 2000 ms the result is "2". Needs the context field set by parseResponse.
	 */
	public String countNewAnnouncements(String result) {
		int counter = 0;
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				// getJSONArray throws when "announcements" is missing, which the empty catch turns
				// into "0".
				JSONArray kidsArr = parentObj.getJSONArray("announcements");
				long newsNoti = SharePreferenceData.getNewsNoti(context);
				if (kidsArr != null && kidsArr.length() > 0) {
					// A saved value of 0 is treated as never having seen announcements, so dates
					// are not parsed at all.
					if (newsNoti == 0) {
						counter = kidsArr.length();
					} else {
						for (int j = 0; j < kidsArr.length(); j++) {
							JSONObject jobject = kidsArr.getJSONObject(j);
							if (jobject != null) {
								String strDate = getStringValue(
										"date", jobject);
								long dateMilli = parseDateMillis(strDate);
								// An unparseable date gives 0 from parseDateMillis and is
								// therefore not counted whenever the saved time is positive.
								if (dateMilli > newsNoti) {
									counter++;
								}
							}

						}
					}
				}
			}
		} catch (Exception e) {

		}
		return "" + counter;
	}

	/**
	 * Builds PromotionInfo items from the "promotions" array. Returns null when the array is empty
	 * or missing, or when the text cannot be parsed.
	 */
	public Object parsePromotions(String result) {
		ArrayList<PromotionInfo> items = null;

		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				JSONArray kidsArr = parentObj.getJSONArray("promotions");

				if (kidsArr != null && kidsArr.length() > 0) {
					items = new ArrayList<PromotionInfo>();
					for (int i = 0; i < kidsArr.length(); i++) {
						JSONObject jobject = kidsArr.getJSONObject(i);
						if (jobject != null) {
							String title = getStringValue("title",
									jobject);
							String subTitle = getStringValue("subtitle",
									jobject);
							String dateStr = getStringValue("date",
									jobject);
							String imageUrl = getStringValue("imageUrl",
									jobject);

							String id = getStringValue(
									"promotionid", jobject);
							String url = getStringValue("url", jobject);

							// The first argument is the item's position in the JSON array, not a
							// value from the response.
							PromotionInfo item = new PromotionInfo(i, id,
									imageUrl, dateStr, title, subTitle,
									url);
							items.add(item);
						}

					}
				}
			}
		} catch (Exception e) {

		}
		// items is created before the loop, so an exception part-way through returns the
		// promotions parsed so far instead of null.
		return items;
	}

	/**
	 * Same structure as parsePromotions for the "announcements" array, producing News items with
	 * their array position as the first argument, and returning a partial list if an element
	 * fails.
	 */
	public Object parseAnnouncements(String result) {

		ArrayList<News> items = null;
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				JSONArray kidsArr = parentObj.getJSONArray("announcements");
				if (kidsArr != null && kidsArr.length() > 0) {
					items = new ArrayList<News>();
					for (int i = 0; i < kidsArr.length(); i++) {
						JSONObject jobject = kidsArr.getJSONObject(i);
						if (jobject != null) {
							String title = getStringValue("title",
									jobject);
							String imageUrl = getStringValue("imageUrl",
									jobject);
							String subTitle = getStringValue("subtitle",
									jobject);
							String dateStr = getStringValue("date",
									jobject);
							String url = getStringValue("url", jobject);

							String id = getStringValue(
									"annoucementid", jobject);

							News item = new News(i, id, imageUrl, dateStr,
									title, subTitle, url);
							items.add(item);
						}

					}
				}

			}
		} catch (Exception e) {

		}
		return items;

	}

	/**
	 * Returns a VehicleOption list when status is exactly "FOUND", a StatusInfo for any other
	 * status, and null when "FOUND" comes with no options or the text cannot be parsed.
	 */
	public Object parseVehicleOptions(String result) {
		List<VehicleOption> vehicleList = null;

		String status = "";
		String msg = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				msg = getStringValue("message", parentObj);
				// Only the literal "FOUND" counts as success here, not the "TRUE" used by most
				// other parsers.
				if (status.equals("FOUND")) {

					JSONArray vechileOptionsArr = getJsonArray("vehicleOptions", parentObj);
					if (vechileOptionsArr != null && vechileOptionsArr.length() > 0) {
						vehicleList = new ArrayList<VehicleOption>();

						for (int i = 0; i < vechileOptionsArr.length(); i++) {
							JSONObject jvehicleOptionsObj = vechileOptionsArr.getJSONObject(i);
							if (jvehicleOptionsObj != null) {

								String bookingRef = getStringValue("bookingReference", jvehicleOptionsObj);
								String eta = getStringValue("eta", jvehicleOptionsObj);
								String driverId = getStringValue("driverId", jvehicleOptionsObj);
								String pickupStopSeq = getStringValue("pickupStopSeq", jvehicleOptionsObj);
								String matchType = getStringValue("matchType", jvehicleOptionsObj);
								String destStopSeq = getStringValue("destStopSeq", jvehicleOptionsObj);
								String jobNo = getStringValue("jobNo", jvehicleOptionsObj);
								String vehicleId = getStringValue("vehicleId", jvehicleOptionsObj);
								String driverBusRouteId = getStringValue("driverBusRouteId", jvehicleOptionsObj);

								VehicleOption vehicleObj = new VehicleOption(
										bookingRef, eta, driverId,
										pickupStopSeq, matchType, destStopSeq,
										jobNo, vehicleId, driverBusRouteId);

								vehicleList.add(vehicleObj);
							}

						}
					} else {
						// Explicitly keeps the no-options case as null rather than an empty list.
						vehicleList = null;
					}
				} else {
					// Returning a StatusInfo lets callers show the server message when no vehicle
					// search result is available.
					return new StatusInfo(status, msg, "");
				}

			}
		} catch (Exception e) {
			return null;
		}
		return vehicleList;
	}
	
	/**
	 * Wraps "status" and "message" into a three-argument StatusInfo; the same shape is produced by
	 * parseMessageStatus, parseSimpleStatus, parseStatusPlain and parseStatusBrief.
	 */
	public Object parseStatusMessage(String result) {
		String status = "";
		String msg = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				msg = getStringValue("message", parentObj);	
				
				return new StatusInfo(status, msg, "");
			}

		} catch (Exception e) {

		}

		return null;
		
	}
	
	/**
	 * Reads the outcome from the "result" key instead of "status" and leaves the message null, so
	 * callers must not assume a non-null message here.
	 */
	public Object parseResultStatus(String result) {
		String status = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("result", parentObj);
								
				return new StatusInfo(status, null, "");
			}

		} catch (Exception e) {

		}

		return null;
		
	}
	
	
	/**
	 * Identical mapping to parseStatusMessage, kept under a separate urlId in parseResponse.
	 */
	public Object parseMessageStatus(String result) {
		String status = "";
		String msg = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				msg = getStringValue("message", parentObj);
				
				return new StatusInfo(status, msg, "");
			}

		} catch (Exception e) {

		}

		return null;
		
	}
	
	/**
	 * Builds a BookingFare from the fare, concession fare, fare id, status and message. Both fares
	 * must be numeric; an absent fare gives "" and parseDouble throws, so the whole result becomes
	 * null.
	 */
	public Object parseBookingFare(String result) {

		BookingFare info = null;
		String status = "";
		String fare = "";
		String discounted_fare = "";
		String message = "";
		String fareId = "";
		
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				fare = getStringValue("ticket_fee", parentObj);
				
				message = getStringValue("message", parentObj);
				
				status = getStringValue("status", parentObj);	
				discounted_fare = getStringValue("ticket_fee_concession", parentObj);	
				
				fareId = getStringValue("fare_id", parentObj);	
								
				info = new BookingFare();
				info.setMessage(message);
				info.setStatus(status);
				info.setFareId(fareId);
				// A value such as 2.5 or "2.5" reads back as the text "2.5" and parses to 2.5;
				// getDouble is not used here, so missing values fail rather than default to 0.
				info.setFare(Double.parseDouble(fare));
				info.setConcessionFare(Double.parseDouble(discounted_fare));
				return info;
			}

		} catch (Exception e) {
			return null;
		}

		return null;
	}
	
	/**
	 * Copies "message", "status" and "referralCode" into a ReferralCode; missing fields become "",
	 * and null is returned only when the text cannot be parsed.
	 */
	public Object parseReferralCode(String result) {

		ReferralCode info = null;
		String msg = "";
		String status = "";
		String referralCode = "";
		
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				msg = getStringValue("message", parentObj);
				
				status = getStringValue("status", parentObj);
				
				referralCode = getStringValue("referralCode", parentObj);	
											
				info = new ReferralCode();
				info.setMessage(msg);
				info.setStatus(status);
				info.setReferralCode(referralCode);
				
				return info;
			}

		} catch (Exception e) {
			return null;
		}

		return null;
	}	

	/**
	 * Fills the given FavouriteInfo in place from the JSON text held in its icon field and returns
	 * the same object. Pickup and drop-off are built only when their objects exist and are typed
	 * as bus stops. Any failure is swallowed, so the returned object may be partly updated.
	 */
	public FavouriteInfo populateFavourite(FavouriteInfo favouriteInfo) {
		try {
			String imageId = "";
			String title = "";
			String icon = favouriteInfo.getIcon();
			JSONObject pickupObject = null;
			JSONObject dropOffObject = null;
			AddressLocation pickup = null, dropOff = null;
			// A null or non-JSON icon throws here and the object is returned unchanged.
			JSONObject jobject = new JSONObject(icon);
			if (jobject != null) {
				title = getStringValue("title", jobject);
				imageId = getStringValue("imageId",
						jobject);
				pickupObject = getJsonObject("pickup",
						jobject);
				dropOffObject = getJsonObject("dropOff",
						jobject);
				
				if (pickupObject != null) {
					String address = getStringValue("address",
							pickupObject);
					String latitude= getStringValue("latitude",pickupObject);
					String longitude= getStringValue("longitude", pickupObject);
					String pickupPoint= getStringValue("pickuppoint", pickupObject);
					String addressId= getStringValue("addressID", pickupObject);
					String addressRef= getStringValue("addressRef", pickupObject);

					// AddressLocation takes addressRef before addressId, the reverse of the order
					// the keys are read in, with the pickup point last.
					pickup = new AddressLocation(address, latitude, longitude, addressRef, addressId, pickupPoint);
					pickup.setAddressType(AddressTypeEnum.BUS_STOP);
					favouriteInfo.setPickup(pickup);	
				} 
				
				if (dropOffObject != null) {
					String address = getStringValue("address",
							dropOffObject);
					String latitude= getStringValue("latitude",dropOffObject);
					String longitude= getStringValue("longitude", dropOffObject);
					String addressId= getStringValue("addressID", dropOffObject);
					String addressRef= getStringValue("addressRef", dropOffObject);
					// Drop-offs carry no pickup point, so "" fills the last argument.
					dropOff = new AddressLocation(address, latitude, longitude, addressRef, addressId, "");	
					dropOff.setAddressType(AddressTypeEnum.BUS_STOP);
					favouriteInfo.setDropOff(dropOff);					
				}
				favouriteInfo.setTitle(title);
				favouriteInfo.setImageId(imageId);
			}
			
		} catch (Exception e) {

		}
		// The argument itself is returned, so callers holding the original reference already see
		// the changes.
		return favouriteInfo;
	}
	
	/**
	 * Produces a four-argument StatusInfo with the survey question third and the survey id fourth;
	 * parseSurveyInfo does exactly the same.
	 */
	public StatusInfo parseSurvey(String result) {

		StatusInfo error = null;
		String status = "";
		String question = "";
		String message = "";
		String surveyId = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				question = getStringValue("question", parentObj);
				message = getStringValue("message", parentObj);
				surveyId = getStringValue("surveyId", parentObj);

				error = new StatusInfo(status, message, question, surveyId);
			}

		} catch (Exception e) {
			return null;
		}

		return error;
	}
	
	/**
	 * Entry point for every response: logs the body, stores the Context for the preference-backed
	 * parsers, then picks a parser by urlId. Unknown ids return null.
	 */
	public Object parseResponse(Context context, String result, int urlId) {
		// Starting with the raw text means the URL_SETTING branch, which assigns nothing, returns
		// the unparsed JSON string for the caller to store.
		Object data = result;

		Log.e("**RESPONSE**", result);
		// Must happen before dispatch, because several parsers below read preferences or open the
		// database through this field.
		this.context = context;
		// Returns early with "" and the input is not parsed.
		if (urlId == APIConstants.URL_EMPTY_RESPONSE) {
			return parseEmptyResponse(result);
		} else if (urlId == APIConstants.URL_ERROR_CODE_STATUS) {
			data = parseErrorCodeStatus(result);
		} else if (urlId == APIConstants.URL_FARE_STATUS
				|| urlId == APIConstants.URL_ADVANCE_FARE_STATUS) {
			data = parseFareStatus(result);
		} else if (urlId == APIConstants.URL_ERROR_STATUS) {
			data = parseErrorStatus(result);
		} else if (urlId == APIConstants.URL_STATUS_BRIEF) {
			data = parseStatusBrief(result);
		} else if (urlId == APIConstants.URL_ADDRESSES
				|| urlId == APIConstants.URL_FAVOURITE_ADDRESSES || urlId == APIConstants.URL_SEARCH_ADDRESSES) {
			data = parseAddresses(result);
		} else if (urlId == APIConstants.URL_ADDRESS
				|| urlId == APIConstants.URL_ADD_ADDRESS || urlId == APIConstants.URL_UPDATE_ADDRESS
				|| urlId == APIConstants.URL_ADDRESS_BY_LOCATION) {
			data = parseAddress(result);
		} else if (urlId == APIConstants.URL_BUS_STOPS) {
			data = parseBusStops(result);
		} else if (urlId == APIConstants.URL_BUS_ROUTE_LIST) {
			data = parseBusRouteList(result);
		} else if (urlId == APIConstants.URL_STATUS_CODE) {
			data = parseStatusCode(result);
		} else if (urlId == APIConstants.URL_CAB_POINTS
				|| urlId == APIConstants.URL_REDEEM_CAB_POINTS) {
			data = parseCabPoints(result);
		} else if (urlId == APIConstants.URL_CAB_REWARDS) {
			data = parseCabRewards(result);
		} else if (urlId == APIConstants.URL_NEARBY_ADDRESSES) {
			data = parseNearbyAddresses(result);
		} else if (urlId == APIConstants.URL_NEARBY_BUS_STOPS) {
			data = parseNearbyBusStops(result);
		} else if (urlId == APIConstants.URL_BUS_STOP) {
			data = parseBusStop(result);
		} else if (urlId == APIConstants.URL_NEAREST_BUS_ROUTES) {
			data = parseNearestBusRoutes(result);
		} else if (urlId == APIConstants.URL_BUS_ROUTES) {
			data = parseBusRoutes(result);
		} else if (urlId == APIConstants.URL_BOOKING
				|| urlId == APIConstants.URL_ADVANCE_BOOKING) {
			data = parseBookingStatus(result);
		} else if (urlId == APIConstants.URL_NO_SHOW_COUNT) {
			data = countNewRefIds(result);
		} else if (urlId == APIConstants.URL_BOOKING_INFOS) {
			data = parseBookingInfos(result);
		} else if (urlId == APIConstants.URL_STATUS) {
			data = parseStatus(result);
		} else if (urlId == APIConstants.URL_STATUS_WITH_REF_ID) {
			data = parseStatusWithRefId(result);
		} else if (urlId == APIConstants.URL_ROUTE_DISTANCE) {
			data = parseRouteDistance(result);
		} else if (urlId == APIConstants.URL_RECEIPT) {
			data = parseReceipt(result);
		} else if (urlId == APIConstants.URL_THANK_YOU_STATUS) {
			data = parseThankYouStatus(result);
		} else if (urlId == APIConstants.URL_COUNT) {
			data = parseCount(result);
		} else if (urlId == APIConstants.URL_DRIVER) {
			data = parseDriver(result);
		} else if (urlId == APIConstants.URL_ANNOUNCEMENTS) {
			data = parseAnnouncements(result);
		} else if (urlId == APIConstants.URL_PROMOTIONS) {
			data = parsePromotions(result);
		} else if (urlId == APIConstants.URL_AD_BANNERS) {
			data = parseAdBanners(result);
		} else if (urlId == APIConstants.URL_STATUS_PLAIN) {
			data = parseStatusPlain(result);
		} else if (urlId == APIConstants.URL_SETTING) {
			// The settings body is only logged and handed back as text; parseSetting is applied to
			// it later, for example from stored preferences in saveBookingHistory.
			Log.e("Setting", result);
		} else if (urlId == APIConstants.URL_THANK_YOU_REPLY) {
			data = parseThankYouReply(result);
		} else if (urlId == APIConstants.URL_SIMPLE_STATUS) {
			data = parseSimpleStatus(result);
		} else if (urlId == APIConstants.URL_GEOCODE || urlId == APIConstants.URL_REVERSE_GEOCODE
				|| urlId == APIConstants.URL_PLACE_GEOCODE) {
			data = parseGeocodeAddress(result);
		} else if (urlId == APIConstants.URL_BOOKING_HISTORY) {
			// Stores history as a side effect and always yields "", so callers get no history data
			// from this id.
			data = saveBookingHistory(result);
		} else if (urlId == APIConstants.URL_NEW_BOOKING_CHECK) {
			data = hasNewBookings(result);
		} else if (urlId == APIConstants.URL_SURVEY_INFO) {
			data = parseSurveyInfo(result);
		} else if (urlId == APIConstants.URL_NEW_ANNOUNCEMENT_COUNT) {
			data = countNewAnnouncements(result);
		} else if (urlId == APIConstants.URL_SURVEY
				|| urlId == APIConstants.URL_SURVEY_ANSWER) {
			data = parseSurvey(result);
		} else if (urlId == APIConstants.URL_VEHICLE_OPTIONS) {
			data = parseVehicleOptions(result);
		} else if (urlId == APIConstants.URL_STATUS_MESSAGE) {
			data = parseStatusMessage(result);
		} else if (urlId == APIConstants.URL_RESULT_STATUS) {
			data = parseResultStatus(result);
		} else if (urlId == APIConstants.URL_MESSAGE_STATUS) {
			data = parseMessageStatus(result);
		} else if (urlId == APIConstants.URL_BUS_ROUTE_SEARCH) {
			data = parseBusRoutes(result);
		} else if (urlId == APIConstants.URL_BOOKING_FARE) {
			data = parseBookingFare(result);
		} else if (urlId == APIConstants.URL_REFERRAL_CODE) {
			data = parseReferralCode(result);
		} else {
			// Any urlId not listed above is treated as unparseable.
			data = null;
		}

		return data;
	}
	
	/**
	 * Parses stored HistoryRaw rows into TripInfo objects, keeping at most noPref entries from the
	 * front of the list. For ten rows and noPref "5" the first five are returned. Any row with bad
	 * JSON makes the whole result null.
	 */
	public List<TripInfo> parseTripHistory(List<HistoryRaw> prevList,
			Context context, String noPref) {
		List<TripInfo> list = new ArrayList<TripInfo>();
		int noPrefInt = 0;
		try {
			// A non-numeric or null noPref leaves the limit at 0, which yields an empty list.
			noPrefInt = Integer.parseInt(noPref);
		} catch (Exception e) {

		}
		try {
			// Takes the smaller of the list size and the limit; a negative limit skips the loop
			// and returns an empty list.
			int size = prevList.size() < noPrefInt ? prevList.size() : noPrefInt;
			for (int i = 0; i < size; i++) {
				HistoryRaw raw = prevList.get(i);
				// The raw text is the JSON that saveBookingHistory stored for the trip.
				JSONObject jobject = new JSONObject(raw.getHistoryData());			
					String date = getStringValue("date", jobject);
					String driverName = getStringValue("drivername", jobject);
					String driverHPnumber = getStringValue(
							"driverhandphonenumber", jobject);
					String cabNumber = getStringValue("cabnumber",
							jobject);
					String vehicleType = getStringValue("vehicletype",
							jobject);

					String startingAddressReference = getStringValue(
							"startingAddressreference", jobject);
					String startingAddress = getStringValue("startingAddress",
							jobject);
					String startingLat = getStringValue("startingLat",
							jobject);
					String startingLong = getStringValue(
							"startingLong", jobject);
					String endingAddressReference = getStringValue(
							"endingAddressreference", jobject);
					String endingAddress = getStringValue(
							"endingAddress", jobject);
					String endingLat = getStringValue("endingLat",
							jobject);
					String pickupPoint = getStringValue("pickupPoint", jobject);
					String taxiTime = getStringValue("taxi", jobject);

					String endingLong = getStringValue("endingLong",
							jobject);
					String bookingType = getStringValue("bookingChannel", jobject);
					String refId = getStringValue("refId", jobject);
					
					TripInfo item = new TripInfo(date, driverName, driverHPnumber,
							cabNumber, vehicleType, startingAddressReference,
							startingAddress, pickupPoint,
							startingLat, startingLong,
							endingAddressReference, endingAddress, endingLat, endingLong,
							bookingType, refId, taxiTime);

					list.add( item);					
				} 
			
		} catch (Exception e) {
			// One bad row discards every row already parsed.
			return null;
		}
		return list;
	}
	
	
	/**
	 * Same mapping as parseSurvey: question third, survey id fourth in the StatusInfo.
	 */
	public StatusInfo parseSurveyInfo(String result) {

		StatusInfo error = null;
		String status = "";
		String question = "";
		String message = "";
		String surveyId = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				question = getStringValue("question", parentObj);
				message = getStringValue("message", parentObj);
				surveyId = getStringValue("surveyId", parentObj);

				error = new StatusInfo(status, message, question, surveyId);
			}

		} catch (Exception e) {
			return null;
		}

		return error;
	}

	
	/**
	 * Saves up to the configured maximum of "bookinghistory" entries to the database, keyed by the
	 * current mobile number, and records the number with the newest entry's date in preferences.
	 * It always returns ""; the work is the side effect, and it needs the context field from
	 * parseResponse.
	 */
	public String saveBookingHistory(String result) {
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				String status = getStringValue("status", parentObj);
				String message = getStringValue("message", parentObj);
				
				JSONArray historyArr = getJsonArray("bookinghistory",
						parentObj);
				if (historyArr != null && historyArr.length() > 0) {

					List<HistoryRaw> list = new ArrayList<HistoryRaw>();
					
					// Stays 0 if the stored settings are missing, unparseable or carry a
					// non-numeric maximum, which leaves the saved list empty.
					int max = 0;
					try {
						String setting = SharePreferenceData
								.getSettingData(context);
						Setting settingObj = parseSetting(setting);
						String maxStr = settingObj.getBookingHistoryMaxCount();
						max = Integer.parseInt(maxStr);
					} catch (Exception e) {

					}

					// With 20 entries and a maximum of 10, only the first 10 are kept.
					int size = historyArr.length() < max ? historyArr.length()
							: max;
					String mobileNo = "";
					String firstDate = "";
					for (int j = 0; j < size; j++) {
						JSONObject tripJobject = historyArr.getJSONObject(j);
						String date = getStringValue("date", tripJobject);
						// The first entry's date is written next to the phone number in
						// preferences; it stays "" when no entry is kept.
						if (j == 0) {
							firstDate = date;
						}
						// Each row keeps its date, the same date as epoch-millisecond text ("" if
						// it cannot be parsed) and the complete entry JSON for parseTripHistory.
						HistoryRaw raw = new HistoryRaw(date, toMillisString(date), tripJobject.toString());
						list.add(raw);
					}

					// The database and preference writes happen only when phoneParts has exactly
					// three parts; the second part is the number used as the database key.
					if (ComfortMainActivity.phoneParts != null && ComfortMainActivity.phoneParts.length == 3) {
						mobileNo = ComfortMainActivity.phoneParts[1];
						// Stored as the first and second phone parts and the first date, separated
						// by single spaces.
						String phoneWithDate = ComfortMainActivity.phoneParts[0] + " "+ ComfortMainActivity.phoneParts[1]+ " "
								+  firstDate;
						SharePreferenceData.setMobileNo02(context,
								phoneWithDate);
						DatabaseHandler handler = new DatabaseHandler(context);
						// Runs even when the kept list is empty because the maximum was 0.
						handler.saveHistory(list,mobileNo);
					}

				}

			}

			// Both the success and failure paths return "", so callers cannot tell whether
			// anything was saved.
			return "";
		} catch (Exception e) {
			return "";
		}

	}
	
	/**
	 * Same parse as parseDateMillis but returns the milliseconds as text, or "" when the date
	 * cannot be parsed.
	 */
	public String toMillisString(String dateStr) {
		String timeStamp = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ssZZ");
			sdf.setTimeZone(TimeZone.getDefault());
			Date date = sdf.parse(dateStr);
			timeStamp = "" + date.getTime();

		} catch (Exception e) {

		}

		return timeStamp;
	}
	
	/**
	 * Reports whether any "bookinghistory" entry is newer than the last saved history time,
	 * stopping at the first newer one. With a saved time of 1000 and entries at 900 and 1200 ms it
	 * returns true on the second entry. Needs the context field from parseResponse.
	 */
	public boolean hasNewBookings(String result) {
		boolean has = false;
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				String status = getStringValue("status", parentObj);
				String message = getStringValue("message", parentObj);
				JSONArray historyArr = getJsonArray("bookinghistory",parentObj);				
				// The reference time read through Utility with the stored Context.
				long tripTime = Utility.getLastHistoryTime(context);
				
				if (historyArr != null && historyArr.length() > 0) {
					int j = 0;
					do {
						JSONObject tripJobject = historyArr.getJSONObject(j);
						String date = getStringValue("date", tripJobject);
						// An unparseable date makes toMillisString return "", Long.parseLong
						// throws, and the catch ends the scan with the result found so far.
						if(tripTime < Long.parseLong(toMillisString(date))) {
							has = true;
						}
						
						j++;
					}while(j < historyArr.length() && has == false);
						
				}

			}

		} catch (Exception e) {

		}
		return has;
	}

	/**
	 * Reads the first entry of "results" for its formatted address and geometry.location lat and
	 * lng, and returns an AddressLocation, or null when there are no results or the text cannot be
	 * parsed.
	 */
	public AddressLocation parseGeocodeAddress(String result) {
		AddressLocation data = null;
		try {
			JSONObject parentObj = new JSONObject(result);
			JSONArray resultsArr = getJsonArray("results",parentObj);
			if (resultsArr != null && resultsArr.length() > 0) {
		
				JSONObject locationObj = resultsArr.getJSONObject(0);
				
				String address = getStringValue("formatted_address", locationObj);
				String latitude = "";
				String longitude = "";
				
				JSONObject geometryObj = getJsonObject("geometry", locationObj);
				
				if (geometryObj != null) {
					// If "location" is absent this is null, and getStringValue turns both
					// coordinates into "" instead of throwing.
					JSONObject latLngObj = getJsonObject("location", geometryObj);
					latitude = getStringValue("lat",latLngObj);
					longitude = getStringValue("lng",latLngObj);
				}
				// Uses the ten-argument AddressLocation constructor with the address in the third
				// slot and the coordinates in the fourth and fifth; the remaining slots get fixed
				// defaults, including "0" and false.
				data = new AddressLocation("", "", address, latitude, longitude, "0", "", "", false, "");
			}

		} catch (Exception e) {

		}
		return data;
	}

	
	/**
	 * Three-argument StatusInfo from "status" and "message"; null only when the text cannot be
	 * parsed.
	 */
	public Object parseSimpleStatus(String result) {
		String status = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {

				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);

				return new StatusInfo(status, message, "");
			}
		} catch (Exception e) {

		}

		return null;
	}
	
	/**
	 * Same mapping as parseThankYouStatus, with the "thankYouMsg" text in the third StatusInfo
	 * slot.
	 */
	public Object parseThankYouReply(String result) {
		String status = "";
		String message = "";
		String reply = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				reply = getStringValue("thankYouMsg", parentObj);

				StatusInfo statusInfo = new StatusInfo(status, message, reply);

				return statusInfo;
			}
		} catch (Exception e) {
			
		}

		return null;
	}
	
	/**
	 * Three-argument StatusInfo from "status" and "message", like parseSimpleStatus.
	 */
	public Object parseStatusPlain(String result) {
		String status = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);

				return new StatusInfo(status, message, "");
			}
		} catch (Exception e) {

		}

		return null;
	}
	
	/**
	 * Builds an Advertisement per "adbanners" element, returning null when the array is missing or
	 * empty. Unlike parsePromotions, a failure on any element returns null instead of a partial
	 * list.
	 */
	public Object parseAdBanners(String result) {
		ArrayList<Advertisement> items = null;
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				JSONArray kidsArr = getJsonArray("adbanners", parentObj);
				if (kidsArr != null && kidsArr.length() > 0) {
					items = new ArrayList<Advertisement>();
					for (int i = 0; i < kidsArr.length(); i++) {
						JSONObject jobject = kidsArr.getJSONObject(i);
						if (jobject != null) {
							String id = getStringValue("id", jobject);
							String imageUrl = getStringValue("url",
									jobject);
							String bigImageUrl = getStringValue(
									"imageurl", jobject);
							String hugeImageUrl = getStringValue(
									"bigImageurl", jobject);

							// The "url" value goes second, "imageurl" third and "bigImageurl"
							// fourth; the fifth argument, used for the message in parseSetting's
							// splash advert, is "".
							Advertisement adv = new Advertisement(id, imageUrl,
									bigImageUrl, hugeImageUrl, "");
							items.add(adv);
						}
					}
				}
			}
		} catch (Exception e) {
			return null;
		}

		return items;
	}
	
	/**
	 * Three-argument StatusInfo carrying uniqueerrorcode in the third slot; null when the text
	 * cannot be parsed.
	 */
	public Object parseErrorCodeStatus(String result) {
		String status = "";
		String uniqueerrorcode = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				uniqueerrorcode = getStringValue(
						"uniqueerrorcode", parentObj);

				StatusInfo statusInfo = new StatusInfo(status, message,
						uniqueerrorcode);

				return statusInfo;
			}

		} catch (Exception e) {
			return null;
		}

		return null;
	}
	
	/**
	 * Three-argument StatusInfo from "status" and "message"; null when the text cannot be parsed.
	 */
	public Object parseStatusBrief(String result) {
		String status = "";
		String message = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {
				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				
				return new StatusInfo(status, message, "");
			}

		} catch (Exception e) {
			return null;

		}
		return null;
	}
	
	/**
	 * For status "TRUE" returns the list of addresses in "addresses", for any other status a
	 * StatusInfo with the server message. A "TRUE" response with no addresses, or unparseable
	 * text, yields null.
	 */
	public Object parseAddresses(String result) {
		AddressLocation dummyAddressObj = null;

		String status = "";
		String message = "";
		ArrayList<AddressLocation> list = null;
		
		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					// Case-sensitive: only the exact text "TRUE" counts as success here and in the
					// address and bus parsers below.
					if (status.equals("TRUE")) {
						JSONArray addressArr = getJsonArray("addresses", parentObj);
						if (addressArr != null && addressArr.length() > 0) {
							list = new ArrayList<AddressLocation>();
							// a failure part-way returns the addresses parsed so far
							try {
								// Each element maps "addressString", "addressLat", "addressLng"
								// and "addressRef" into a six-argument AddressLocation with the
								// last two values left "".
								for (int i = 0; i < addressArr.length(); i++) {
									JSONObject jobject = addressArr.getJSONObject(i);
									if (jobject != null) {
										String addressStr = getStringValue("addressString",jobject);
										String latitude = getStringValue("addressLat", jobject);
										String longitude = getStringValue("addressLng", jobject);
										String addressRef = getStringValue("addressRef", jobject);
																	
										dummyAddressObj = new AddressLocation(addressStr, latitude, longitude, addressRef, "", "");
										list.add(dummyAddressObj);
									}
								}
							} catch (Exception e) {
								return list;
							}
							return list;
						}
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {
				return null;

			}
			// Reached when status is "TRUE" but the array is missing or empty.
			return null;

		}
	
	
	/**
	 * Reads the single "address" object of a "TRUE" response into an AddressLocation; other
	 * statuses give a StatusInfo, and a missing object or unparseable text gives null.
	 */
	public Object parseAddress(String result) {
		AddressLocation dummyAddressObj = null;

		String status = "";
		String message = "";

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						JSONObject addressObj = getJsonObject("address", parentObj);
						if (addressObj != null) {
							String addressStr = getStringValue("addressString",addressObj);
							String latitude = getStringValue("addressLat", addressObj);
							String longitude = getStringValue("addressLng", addressObj);
							String addressRef = getStringValue("addressRef", addressObj);
														
							dummyAddressObj = new AddressLocation(addressStr, latitude, longitude, addressRef, "", "");
							
							return dummyAddressObj;
						}
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {
				return null;

			}
			return null;

		}
	

	/**
	 * For status "TRUE" builds a CabReward with the point totals, expiry data and an optional
	 * transaction list; other statuses give a StatusInfo, and any exception gives null.
	 */
	public Object parseCabRewards(String result) {
		CabReward cabReward = null;
		String status = "";
		String message = "";

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						String expiringOn = getStringValue("expiringOn", parentObj);
						int errorCode = getInt("errorCode", parentObj);
						int cabPoints = getInt("cabPoints", parentObj);
						int expiryPoint = getInt("expiryCabPoints", parentObj);
						String desc = getStringValue("transactionDesc", parentObj);
						
						JSONArray transactionArr = getJsonArray("transaction", parentObj);
						
						List<RewardTransaction> transactions = null;
						
						if (transactionArr != null && transactionArr.length() > 0) {
							transactions = new ArrayList<RewardTransaction>();
							for (int i = 0; i < transactionArr.length(); i++) {
								JSONObject transactionObj = transactionArr.getJSONObject(i);
								if (transactionObj != null) {	
									int points = getInt("cabPoints", transactionObj);
									String dateTime = getStringValue("datetime", transactionObj);
									String description = getStringValue("desc", transactionObj);
									
									RewardTransaction transaction = new RewardTransaction(points, dateTime, description);
									transactions.add(transaction);
								}
							}														
						} 
												
						// The third and fourth arguments are fixed "0" and 0, the positions where
						// parseCabPoints passes "cabPointsValue" and "activeBooking"; transactions
						// is null when the response has none.
						cabReward = new CabReward(errorCode, cabPoints, "0", 0, expiryPoint,expiringOn, desc, transactions);									

						return cabReward;
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {

			}
			return null;

		}
	
	/**
	 * For status "TRUE" builds a four-argument CabReward from the points, error code,
	 * "cabPointsValue" text and "activeBooking" count; other statuses give a StatusInfo that also
	 * carries the uniqueerrorcode.
	 */
	public Object parseCabPoints(String result) {
		CabReward cabReward = null;
		String status = "";
		String message = "";

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						int cabPoints = getInt("cabPoints", parentObj);
						int errorCode = getInt("errorCode", parentObj);
						String cabPointsValue = getStringValue("cabPointsValue", parentObj);
						int pendingBooking = getInt("activeBooking", parentObj);
						cabReward = new CabReward(errorCode, cabPoints, cabPointsValue, pendingBooking);

						return cabReward;
					} else {
						// Unlike the other address and reward parsers, the failure StatusInfo here
						// carries the server's unique error code in its third slot.
						String uniqueErrorCode = getStringValue("uniqueerrorcode", parentObj);
						return new StatusInfo(status, message, uniqueErrorCode);
					}
				
					
				}

			} catch (Exception e) {

			}
			return null;

		}
	
	/**
	 * For status "TRUE" returns a Hashtable with "nearestAddress" and "recentAddress" lists, each
	 * key present only when its list has entries. Each section may arrive as a single object or as
	 * an array. Other statuses give a StatusInfo; a parse failure gives an empty Hashtable rather
	 * than null.
	 */
	public Object parseNearbyAddresses(String result) {

		List<AddressLocation> nearestAddressList = null;
		List<AddressLocation> recentAddressList = null;
		AddressLocation dummyAddressObj = null;

		String status = "";
		String message = "";

		// Created up front so that the failure path still returns a non-null, empty table.
		Hashtable hashtable = new Hashtable();

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						// getJsonObject returns null for an array value, which is how the code
						// tells the single-object form from the array form.
						JSONObject nearestAddressObj = getJsonObject("nearestAddresses", parentObj);
						
						// Array form: every object element becomes one AddressLocation.
						if(nearestAddressObj == null) {
							JSONArray nearestAddressArr = getJsonArray("nearestAddresses", parentObj);
							if (nearestAddressArr != null && nearestAddressArr.length() > 0) {
								nearestAddressList = new ArrayList<AddressLocation>();
								for (int i = 0; i < nearestAddressArr.length(); i++) {
									
									JSONObject jobject = nearestAddressArr.getJSONObject(i);
									if (jobject != null) {		
										String addressStr = getStringValue("addressString",jobject);
										String latitude = getStringValue("addressLat", jobject);
										String longitude = getStringValue("addressLng", jobject);
										String addressRef = getStringValue("addressRef", jobject);
																	
										dummyAddressObj = new AddressLocation(addressStr, latitude, longitude, addressRef, "", "");
										nearestAddressList.add(dummyAddressObj);
									}
								}
							}
						
						} else {
							// Single-object form: the list holds just that one address.
							nearestAddressList = new ArrayList<AddressLocation>();	
						
							if (nearestAddressObj != null) {
							
								String addressStr = getStringValue("addressString",nearestAddressObj);
								String latitude = getStringValue("addressLat", nearestAddressObj);
								String longitude = getStringValue("addressLng", nearestAddressObj);
								String addressRef = getStringValue("addressRef", nearestAddressObj);
															
								dummyAddressObj = new AddressLocation(addressStr, latitude, longitude, addressRef, "", "");
								nearestAddressList.add(dummyAddressObj);
								
							}							
							
						}
						
						
						JSONObject recentAddressObj = getJsonObject("recentAddresses", parentObj);
						
						if (recentAddressObj == null) {
							JSONArray recentAddressArr = getJsonArray("recentAddresses", parentObj);
							if (recentAddressArr != null && recentAddressArr.length() > 0) {
								recentAddressList = new ArrayList<AddressLocation>();
								for (int i = 0; i < recentAddressArr.length(); i++) {
									JSONObject jobject = recentAddressArr.getJSONObject(i);
									if (jobject != null) {										
										String addressStr = getStringValue("addressString",jobject);
										String latitude = getStringValue("addressLat", jobject);
										String longitude = getStringValue("addressLng", jobject);
										String addressRef = getStringValue("addressRef", jobject);
																	
										dummyAddressObj = new AddressLocation(addressStr, latitude, longitude, addressRef, "", "");							
										recentAddressList.add(dummyAddressObj);

									}
								}

							} 
						} else {
							
							recentAddressList = new ArrayList<AddressLocation>();
							
							if (recentAddressObj != null) {						
									
									String addressStr = getStringValue("addressString",recentAddressObj);
									String latitude = getStringValue("addressLat", recentAddressObj);
									String longitude = getStringValue("addressLng", recentAddressObj);
									String addressRef = getStringValue("addressRef", recentAddressObj);
																
									dummyAddressObj = new AddressLocation(addressStr, latitude, longitude, addressRef, "", "");
									recentAddressList.add(dummyAddressObj);
															
							}							
							
						}						
						
						
						// Empty sections are left out of the table instead of stored as empty
						// lists, so callers test with containsKey or a null check.
						if (nearestAddressList != null && nearestAddressList.size() > 0) 
							hashtable.put("nearestAddress", nearestAddressList);
						
						if (recentAddressList != null && recentAddressList.size() > 0) 
							hashtable.put("recentAddress", recentAddressList);						
						
						// Because the puts come last, an exception anywhere above leaves the table
						// empty rather than half filled.
						return hashtable;
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {

			}
			return hashtable;

		}

	/**
	 * For status "TRUE" returns a Hashtable with "nearestBusRoute" and "recentBusRoute" lists of
	 * BusService, each holding its route name and ordered BusStop list; keys appear only for
	 * non-empty lists. Other statuses give a StatusInfo and failures an empty table.
	 */
	public Object parseNearestBusRoutes(String result) {

		BusService dummyBusService = null;

		String status = "";
		String message = "";
		List<BusService> nearestBusRouteList = null;
		List<BusService> recentBusRouteList = null;
		Hashtable hashtable = new Hashtable();

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						JSONObject nearestBusRouteObj = getJsonObject("nearestBusRoutes", parentObj);
						if (nearestBusRouteObj == null) {
							JSONArray nearestBusRouteArr = getJsonArray("nearestBusRoutes", parentObj);
							if (nearestBusRouteArr != null && nearestBusRouteArr.length() > 0) {
								nearestBusRouteList = new ArrayList<BusService>();
								for (int i = 0; i < nearestBusRouteArr.length(); i++) {
									dummyBusService = new BusService();
									
									JSONObject jobject = nearestBusRouteArr.getJSONObject(i);
									if (jobject != null) {
										
										String busRouteId = getStringValue("busRouteId", jobject);
										String busRouteName = getStringValue("busRouteName", jobject);
										
										dummyBusService.setBusRouteName(busRouteName);
									
										
										// A route without a "busStops" array gives null here and
										// the length() call throws, which abandons the whole
										// result and returns the empty table.
										JSONArray busStopsArr = getJsonArray("busStops", jobject);	
										List<BusStop> busStopList = new LinkedList<BusStop>();
										for(int a =0; a< busStopsArr.length(); a++) {
											JSONObject busStopObj = busStopsArr.getJSONObject(a);
											if (busStopObj != null) {
												
												String busStopId = getStringValue("busStopId", busStopObj);
												String cityName = getStringValue("city", busStopObj);
												String district = getStringValue("district", busStopObj);
												String address = getStringValue("address", busStopObj);
												
												// "addrX" supplies the longitude and "addrY" the
												// latitude, both defaulting to 0.0 when missing.
												double longt = getDouble("addrX", busStopObj);
												double lat = getDouble("addrY", busStopObj);
												
												int sequence = getInt("sequence", busStopObj);
												
												int distance = getInt("distance", busStopObj);
												
												BusStop busStopObject = new BusStop();
												busStopObject.setLatitude(lat);
												busStopObject.setLongitude(longt);
												busStopObject.setAddress(address);
												// The stop's address text doubles as its display
												// name.
												busStopObject.setBusStopName(address);
												busStopObject.setSequence(sequence);
												
												busStopObject.setDistance(distance);
												
												busStopList.add(busStopObject);
											}											
										}
										
										dummyBusService.setBusStops(busStopList);
										nearestBusRouteList.add(dummyBusService);								
									}
								}

							}

						} 
						
						JSONObject recentBusRouteObj = getJsonObject("recentBusRoutes", parentObj);
						
						
						if(recentBusRouteObj == null) {
							JSONArray recentBusRouteArr = getJsonArray("recentBusRoutes", parentObj);
							if (recentBusRouteArr != null && recentBusRouteArr.length() > 0) {
								recentBusRouteList = new ArrayList<BusService>();
								for (int i = 0; i < recentBusRouteArr.length(); i++) {
									dummyBusService = new BusService();
									
									JSONObject jobject = recentBusRouteArr.getJSONObject(i);
									if (jobject != null) {
										
										String busRouteId = getStringValue("busRouteId", jobject);
										String busRouteName = getStringValue("busRouteName", jobject);
										
										dummyBusService.setBusRouteName(busRouteName);
									
										
										JSONArray busStopsArr = getJsonArray("busStops", jobject);	
										List<BusStop> busStopList = new LinkedList<BusStop>();
										for(int a =0; a< busStopsArr.length(); a++) {
											JSONObject busStopObj = busStopsArr.getJSONObject(a);
											if (busStopObj != null) {
												
												String busStopId = getStringValue("busStopId", busStopObj);
												String cityName = getStringValue("city", busStopObj);
												String district = getStringValue("district", busStopObj);
												String address = getStringValue("address", busStopObj);
												
												double longt = getDouble("addrX", busStopObj);
												double lat = getDouble("addrY", busStopObj);
												
												int sequence = getInt("sequence", busStopObj);
												
												int distance = getInt("distance", busStopObj);
												
												BusStop busStopObject = new BusStop();
												busStopObject.setLatitude(lat);
												busStopObject.setLongitude(longt);
												busStopObject.setAddress(address);
												busStopObject.setBusStopName(address);
												busStopObject.setSequence(sequence);
												
												busStopObject.setDistance(distance);
												
												busStopList.add(busStopObject);
											}											
										}
										
										dummyBusService.setBusStops(busStopList);										
										recentBusRouteList.add(dummyBusService);
									}

								}

							}
						} 		
						
						// Same rule as parseNearbyAddresses: only non-empty lists are stored.
						if (nearestBusRouteList != null && nearestBusRouteList.size() > 0) 
							hashtable.put("nearestBusRoute", nearestBusRouteList);
						
						if (recentBusRouteList != null && recentBusRouteList.size() > 0) 
							hashtable.put("recentBusRoute", recentBusRouteList);						
						
						return hashtable;
					} else {
						return new StatusInfo(status, message, "");
					}
					
				}

			} catch (Exception e) {

			}
			return hashtable;

		}

	/**
	 * Same structure as parseNearestBusRoutes but stores the main list under "busRoute" and also
	 * sets each main route's id; it also serves the bus route search urlId in parseResponse.
	 */
	public Object parseBusRoutes(String result) {

		BusService dummyBusService = null;

		String status = "";
		String message = "";
		List<BusService> busRouteList = null;
		List<BusService> recentBusRouteList = null;
		Hashtable hashtable = new Hashtable();

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						
						JSONObject busRouteObj = getJsonObject("busRoutes", parentObj);
						
						if(busRouteObj == null) {
							JSONArray busRouteArr = getJsonArray("busRoutes", parentObj);
							if (busRouteArr != null && busRouteArr.length() > 0) {
								busRouteList = new ArrayList<BusService>();
								for (int i = 0; i < busRouteArr.length(); i++) {
									dummyBusService = new BusService();
									
									JSONObject jobject = busRouteArr.getJSONObject(i);
									if (jobject != null) {
										
										String busRouteId = getStringValue("busRouteId", jobject);
										String busRouteName = getStringValue("busRouteName", jobject);
										
										dummyBusService.setBusRouteName(busRouteName);
										// Here the route id is stored as well as the name for the
										// main list.
										dummyBusService.setBusRouteId(busRouteId);
									
										
										JSONArray busStopsArr = getJsonArray("busStops", jobject);	
										List<BusStop> busStopList = new LinkedList<BusStop>();
										for(int a =0; a< busStopsArr.length(); a++) {
											JSONObject busStopObj = busStopsArr.getJSONObject(a);
											if (busStopObj != null) {
												
												String busStopId = getStringValue("busStopId", busStopObj);
												String cityName = getStringValue("city", busStopObj);
												String district = getStringValue("district", busStopObj);
												String address = getStringValue("address", busStopObj);
												
												double longt = getDouble("addrX", busStopObj);
												double lat = getDouble("addrY", busStopObj);
												
												int sequence = getInt("sequence", busStopObj);
												
												int distance = getInt("distance", busStopObj);
												
												BusStop busStopObject = new BusStop();
												busStopObject.setLatitude(lat);
												busStopObject.setLongitude(longt);
												busStopObject.setAddress(address);
												busStopObject.setBusStopName(address);
												busStopObject.setSequence(sequence);
												
												busStopObject.setDistance(distance);
												
												busStopList.add(busStopObject);
											}											
										}
										
										dummyBusService.setBusStops(busStopList);
										busRouteList.add(dummyBusService);								
									}
								}

							}

						} 
						
						JSONObject recentBusRouteObj = getJsonObject("recentBusRoutes", parentObj);
						
						
						if(recentBusRouteObj == null) {
							JSONArray recentBusRouteArr = getJsonArray("recentBusRoutes", parentObj);
							if (recentBusRouteArr != null && recentBusRouteArr.length() > 0) {
								recentBusRouteList = new ArrayList<BusService>();
								for (int i = 0; i < recentBusRouteArr.length(); i++) {
									dummyBusService = new BusService();
									
									JSONObject jobject = recentBusRouteArr.getJSONObject(i);
									if (jobject != null) {
										
										String busRouteId = getStringValue("busRouteId", jobject);
										String busRouteName = getStringValue("busRouteName", jobject);
										
										dummyBusService.setBusRouteName(busRouteName);
									
										
										JSONArray busStopsArr = getJsonArray("busStops", jobject);	
										List<BusStop> busStopList = new LinkedList<BusStop>();
										for(int a =0; a< busStopsArr.length(); a++) {
											JSONObject busStopObj = busStopsArr.getJSONObject(a);
											if (busStopObj != null) {
												
												String busStopId = getStringValue("busStopId", busStopObj);
												String cityName = getStringValue("city", busStopObj);
												String district = getStringValue("district", busStopObj);
												String address = getStringValue("address", busStopObj);
												
												double longt = getDouble("addrX", busStopObj);
												double lat = getDouble("addrY", busStopObj);
												
												int sequence = getInt("sequence", busStopObj);
												
												int distance = getInt("distance", busStopObj);
												
												BusStop busStopObject = new BusStop();
												busStopObject.setLatitude(lat);
												busStopObject.setLongitude(longt);
												busStopObject.setAddress(address);
												busStopObject.setBusStopName(address);
												busStopObject.setSequence(sequence);
												
												busStopObject.setDistance(distance);
												
												busStopList.add(busStopObject);
											}											
										}
										
										dummyBusService.setBusStops(busStopList);										
										recentBusRouteList.add(dummyBusService);
									}

								}

							}
						} 		
						
						// The table uses "busRoute" and "recentBusRoute" as keys, so callers of
						// this parser and of parseNearestBusRoutes look up different names.
						if (busRouteList != null && busRouteList.size() > 0) 
							hashtable.put("busRoute", busRouteList);
						
						if (recentBusRouteList != null && recentBusRouteList.size() > 0) 
							hashtable.put("recentBusRoute", recentBusRouteList);						
						
						return hashtable;
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {

			}
			return hashtable;

		}
	
	/**
	 * For status "TRUE" turns the "busStop" object into an AddressLocation of type BUS_STOP with
	 * its routes and sequence. A missing object gives null, other statuses a StatusInfo, and any
	 * exception null.
	 */
	public Object parseBusStop(String result) {

		AddressLocation busStopObject = null;

		String status = "";
		String message = "";

		Hashtable hashtable = new Hashtable();
		
		String address = "";
		String latitude = "";
		String longitude = "";
		String addressRef = "";
		
		int sequence = 0;

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						JSONObject busStopObj = getJsonObject("busStop", parentObj);
						if (busStopObj != null) {						
								 address = getStringValue("address", busStopObj);
								 // Coordinates are read as numbers and turned back into text, so
								 // 1.3 becomes "1.3" and a missing value "0.0".
								 latitude = String.valueOf(getDouble("addrY", busStopObj));
								 longitude = String.valueOf(getDouble("addrX", busStopObj));
								 addressRef = getStringValue("busStopId", busStopObj);
								
								 sequence = getInt("sequence", busStopObj);
							
								// A stop without a "busRoutes" array makes length() throw; the
								// catch then returns busStopObject, which is still null.
								JSONArray busRoutesArr = getJsonArray("busRoutes", busStopObj);	
								List<BusService> busRouteList = new ArrayList<BusService>();
								for(int a =0; a< busRoutesArr.length(); a++) {
									JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
									if (busRouteObj != null) {
										String busRouteId = getStringValue("busRouteId", busRouteObj);
										String busRouteName = getStringValue("busRouteName", busRouteObj);
										
										BusService busRoute = new BusService();
										busRoute.setBusRouteId(busRouteId);
										busRoute.setBusRouteName(busRouteName);
										
										busRouteList.add(busRoute);
									}									
								}
								// The bus stop id is stored as the address reference.
								busStopObject = new AddressLocation(address, latitude, longitude, addressRef, "", "");
								busStopObject.setAddressType(AddressTypeEnum.BUS_STOP);
								busStopObject.setBusRoutes(busRouteList);
								busStopObject.setSequence(sequence);
									
								return busStopObject;
							} else {
								// A successful status without a "busStop" object is treated as no
								// result.
								return null;
							}  	
					} else {
						return new StatusInfo(status, message, "");
					}
					
				}

			} catch (Exception e) {
				
			}
			// Reached only through the catch, where busStopObject is still null.
			return busStopObject;

		}
	
	/**
	 * For status "TRUE" returns a Hashtable with "nearestBusStop" and "recentBusStop" lists of
	 * AddressLocation, each carrying routes, sequence and distance; each section may be one object
	 * or an array. Other statuses give a StatusInfo and failures an empty table.
	 */
	public Object parseNearbyBusStops(String result) {

		String status = "";
		String message = "";
		List<AddressLocation> nearestBusStopList = null;
		List<AddressLocation> recentBusStopList = null;
		Hashtable hashtable = new Hashtable();
		
		// These locals are reused by every stop below and each is overwritten before use, so no
		// value carries over from a previous stop.
		String address = "";
		String latitude = "";
		String longitude = "";
		String addressRef = "";
		
		int sequence = 0;
		int distance = 0;

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						// A null here means either no key or an array value; the array form is
						// tried next.
						JSONObject nearestBusStops = getJsonObject("nearestBusStops", parentObj);
						if (nearestBusStops == null) {
							JSONArray nearestBusStopArr = getJsonArray("nearestBusStops", parentObj);
							if (nearestBusStopArr != null && nearestBusStopArr.length() > 0) {
								nearestBusStopList = new ArrayList<AddressLocation>();
								for (int i = 0; i < nearestBusStopArr.length(); i++) {
									
									JSONObject jobject = nearestBusStopArr.getJSONObject(i);
									if (jobject != null) {						
										 address = getStringValue("address", jobject);
										 latitude = String.valueOf(getDouble("addrY", jobject));
										 longitude = String.valueOf(getDouble("addrX", jobject));
										 addressRef = getStringValue("busStopId", jobject);
										
										 sequence = getInt("sequence", jobject);
										
										 distance = getInt("distance", jobject);
									
										JSONArray busRoutesArr = getJsonArray("busRoutes", jobject);	
										List<BusService> busRouteList = new ArrayList<BusService>();
										for(int a =0; a< busRoutesArr.length(); a++) {
											JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
											if (busRouteObj != null) {
												String busRouteId = getStringValue("busRouteId", busRouteObj);
												String busRouteName = getStringValue("busRouteName", busRouteObj);
												
												BusService busRoute = new BusService();
												busRoute.setBusRouteId(busRouteId);
												busRoute.setBusRouteName(busRouteName);
												
												busRouteList.add(busRoute);
											}									
										}
										AddressLocation busStop = new AddressLocation(address, latitude, longitude, addressRef, "", "");
										busStop.setBusRoutes(busRouteList);
										busStop.setSequence(sequence);
										// The integer distance is widened to double for
										// AddressLocation, so 250 is stored as 250.0.
										busStop.setDistance((double) distance);									
										
										nearestBusStopList.add(busStop);								
									}
								}

							}

						} else {
							// Single-object form: the list holds exactly that stop.
							nearestBusStopList = new ArrayList<AddressLocation>();	
						
							if (nearestBusStops != null) {						
									
								 address = getStringValue("address", nearestBusStops);
								 latitude = String.valueOf(getDouble("addrY", nearestBusStops));
								 longitude = String.valueOf(getDouble("addrX", nearestBusStops));
								addressRef = getStringValue("busStopId", nearestBusStops);
								
								 sequence = getInt("sequence", nearestBusStops);
								
								 distance = getInt("distance", nearestBusStops);
								
								JSONArray busRoutesArr = getJsonArray("busRoutes", nearestBusStops);	
								List<BusService> busRouteList = new ArrayList<BusService>();
								for(int a =0; a< busRoutesArr.length(); a++) {
									JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
									if (busRouteObj != null) {
										String busRouteId = getStringValue("busRouteId", busRouteObj);
										String busRouteName = getStringValue("busRouteName", busRouteObj);
										
										BusService busRoute = new BusService();
										busRoute.setBusRouteId(busRouteId);
										busRoute.setBusRouteName(busRouteName);
										
										busRouteList.add(busRoute);
									}									
								}
								AddressLocation busStop = new AddressLocation(address, latitude, longitude, addressRef, "", "");
								busStop.setBusRoutes(busRouteList);
								busStop.setSequence(sequence);
								busStop.setDistance((double) distance);									
								
								nearestBusStopList.add(busStop);
							}							
							
						}
						
						JSONObject recentBusStopsObj = getJsonObject("recentBusStops", parentObj);
						
						if (recentBusStopsObj == null) {
							JSONArray recentBusStopArr = getJsonArray("recentBusStops", parentObj);
							if (recentBusStopArr != null && recentBusStopArr.length() > 0) {
								recentBusStopList = new ArrayList<AddressLocation>();
								for (int i = 0; i < recentBusStopArr.length(); i++) {
									
									JSONObject jobject = recentBusStopArr.getJSONObject(i);
									if (jobject != null) {										
										
										 address = getStringValue("address", jobject);
										 latitude = String.valueOf(getDouble("addrY", jobject));
										 longitude = String.valueOf(getDouble("addrX", jobject));
										 addressRef = getStringValue("busStopId", jobject);
										
										 sequence = getInt("sequence", jobject);
										
										 distance = getInt("distance", jobject);
									
										JSONArray busRoutesArr = getJsonArray("busRoutes", jobject);	
										List<BusService> busRouteList = new ArrayList<BusService>();
										for(int a =0; a< busRoutesArr.length(); a++) {
											JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
											if (busRouteObj != null) {
												String busRouteId = getStringValue("busRouteId", busRouteObj);
												String busRouteName = getStringValue("busRouteName", busRouteObj);
												
												BusService busRoute = new BusService();
												busRoute.setBusRouteId(busRouteId);
												busRoute.setBusRouteName(busRouteName);
												
												busRouteList.add(busRoute);
											}									
										}
										AddressLocation busStop = new AddressLocation(address, latitude, longitude, addressRef, "", "");
										busStop.setBusRoutes(busRouteList);
										busStop.setSequence(sequence);
										busStop.setDistance((double) distance);									
													
										recentBusStopList.add(busStop);
									}

								}

							} 
						} else {
							recentBusStopList = new ArrayList<AddressLocation>();
							
							if (recentBusStopsObj != null) {						
									
								 address = getStringValue("address", recentBusStopsObj);
								 latitude = String.valueOf(getDouble("addrY", recentBusStopsObj));
								 longitude = String.valueOf(getDouble("addrX", recentBusStopsObj));
								 addressRef = getStringValue("busStopId", recentBusStopsObj);
								
								 sequence = getInt("sequence", recentBusStopsObj);
								
								 distance = getInt("distance", recentBusStopsObj);
								
								JSONArray busRoutesArr = getJsonArray("busRoutes", recentBusStopsObj);	
								List<BusService> busRouteList = new ArrayList<BusService>();
								for(int a =0; a< busRoutesArr.length(); a++) {
									JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
									if (busRouteObj != null) {
										String busRouteId = getStringValue("busRouteId", busRouteObj);
										String busRouteName = getStringValue("busRouteName", busRouteObj);
										
										BusService busRoute = new BusService();
										busRoute.setBusRouteId(busRouteId);
										busRoute.setBusRouteName(busRouteName);
										
										busRouteList.add(busRoute);
									}									
								}
								AddressLocation busStop = new AddressLocation(address, latitude, longitude, addressRef, "", "");
								busStop.setBusRoutes(busRouteList);
								busStop.setSequence(sequence);
								busStop.setDistance((double) distance);									
								 
								recentBusStopList.add(busStop);
							}	
							
							
						}						
						
						// Empty sections are omitted from the table instead of being stored as
						// empty lists.
						if (nearestBusStopList != null && nearestBusStopList.size() > 0) 
							hashtable.put("nearestBusStop", nearestBusStopList);
						
						if (recentBusStopList != null && recentBusStopList.size() > 0) 
							hashtable.put("recentBusStop", recentBusStopList);						
						
						return hashtable;
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {

			}
			return hashtable;

		}

	/**
	 * Returns the "busStops" of a "TRUE" response as a plain List of BUS_STOP AddressLocations,
	 * not a Hashtable, accepting one object or an array. Other statuses give a StatusInfo; an
	 * empty or missing section, or unparseable text, gives null.
	 */
	public Object parseBusStops(String result) {	


		Hashtable hashtable = new Hashtable();
		
		String address = "";
		String latitude = "";
		String longitude = "";
		String addressRef = "";
		
		int sequence = 0;
		int distance = 0;

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					String status = getStringValue("status", parentObj);
					String message = getStringValue("message", parentObj);
					
					// status and message are locals of this block, so the StatusInfo built below
					// only sees the values read here.
					if (status.equals("TRUE")) {
						JSONObject busStopObj = getJsonObject("busStops", parentObj);
						if (busStopObj == null) {
							JSONArray busStopArr = getJsonArray("busStops", parentObj);
							if (busStopArr != null && busStopArr.length() > 0) {
								List<AddressLocation> busStopList = new ArrayList<AddressLocation>();
								// a failure part-way returns the bus stops parsed so far
								try {
									for (int i = 0; i < busStopArr.length(); i++) {
										
										JSONObject jobject = busStopArr.getJSONObject(i);
										if (jobject != null) {						
											 address = getStringValue("address", jobject);
											 latitude = String.valueOf(getDouble("addrY", jobject));
											 longitude = String.valueOf(getDouble("addrX", jobject));
											 addressRef = getStringValue("busStopId", jobject);
											
											 sequence = getInt("sequence", jobject);
											
											 distance = getInt("distance", jobject);
										
											JSONArray busRoutesArr = getJsonArray("busRoutes", jobject);	
											List<BusService> busRouteList = new ArrayList<BusService>();
											for(int a =0; a< busRoutesArr.length(); a++) {
												JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
												if (busRouteObj != null) {
													String busRouteId = getStringValue("busRouteId", busRouteObj);
													String busRouteName = getStringValue("busRouteName", busRouteObj);
													
													BusService busRoute = new BusService();
													busRoute.setBusRouteId(busRouteId);
													busRoute.setBusRouteName(busRouteName);
													
													busRouteList.add(busRoute);
												}									
											}
											// Stops keep their order from the response; the
											// sequence and distance fields are copied but not used
											// for sorting.
											AddressLocation busStop = new AddressLocation(address, latitude, longitude, addressRef, "", "");
											busStop.setBusRoutes(busRouteList);
											busStop.setSequence(sequence);
											busStop.setDistance((double) distance);	
											busStop.setAddressType(AddressTypeEnum.BUS_STOP);
										
											
											busStopList.add(busStop);								
										}
									}
								} catch (Exception e) {
									// A failing element ends the loop and returns the stops parsed
									// before it.
									return busStopList;
								}
								
								return busStopList;	
							}	
						} else {
							// Single-object form; a failure while reading it returns the empty
							// list instead of null.
							List<AddressLocation> busStopList = new ArrayList<AddressLocation>();
				
							if (busStopObj != null) {						
								try {
									 address = getStringValue("address", busStopObj);
									 latitude = String.valueOf(getDouble("addrY", busStopObj));
									 longitude = String.valueOf(getDouble("addrX", busStopObj));
									 addressRef = getStringValue("busStopId", busStopObj);
									
									 sequence = getInt("sequence", busStopObj);
									
									 distance = getInt("distance", busStopObj);
									
									JSONArray busRoutesArr = getJsonArray("busRoutes", busStopObj);	
									List<BusService> busRouteList = new ArrayList<BusService>();
									for(int a =0; a< busRoutesArr.length(); a++) {
										JSONObject busRouteObj = busRoutesArr.getJSONObject(a);
										if (busRouteObj != null) {
											String busRouteId = getStringValue("busRouteId", busRouteObj);
											String busRouteName = getStringValue("busRouteName", busRouteObj);
											
											BusService busRoute = new BusService();
											busRoute.setBusRouteId(busRouteId);
											busRoute.setBusRouteName(busRouteName);
											
											busRouteList.add(busRoute);
										}									
									}
									AddressLocation busStop = new AddressLocation(address, latitude, longitude, addressRef, "", "");
									busStop.setAddressType(AddressTypeEnum.BUS_STOP);
									busStop.setBusRoutes(busRouteList);
									busStop.setSequence(sequence);
									busStop.setDistance((double) distance);	
								
									
									
									busStopList.add(busStop);
								} catch (Exception e) {
									return busStopList;
								}
							}
							
							return busStopList;
						}						
											
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {

			}
			// Reached when status is "TRUE" but "busStops" is missing or an empty array, or when
			// the text cannot be parsed.
			return null;

		}

	/**
	 * Returns the "busRoutes" array of a "TRUE" response as a List of BusService, each with its
	 * name and stops; other statuses give a StatusInfo. Only the array form is read, and a missing
	 * or empty array returns null.
	 */
	public Object parseBusRouteList(String result) {	

		BusService dummyBusService = null;

		String status = "";
		String message = "";
		List<BusService> busRouteList = null;
		
		Hashtable hashtable = new Hashtable();

		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {
					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					
					if (status.equals("TRUE")) {
						
						JSONObject busRouteObj = getJsonObject("busRoutes", parentObj);
						
						// When "busRoutes" is a single object, busRouteList stays null and null is
						// returned.
						if(busRouteObj == null) {
							JSONArray busRouteArr = getJsonArray("busRoutes", parentObj);
							if (busRouteArr != null && busRouteArr.length() > 0) {
								busRouteList = new ArrayList<BusService>();
								for (int i = 0; i < busRouteArr.length(); i++) {
									dummyBusService = new BusService();
									
									JSONObject jobject = busRouteArr.getJSONObject(i);
									if (jobject != null) {
										
										String busRouteId = getStringValue("busRouteId", jobject);
										String busRouteName = getStringValue("busRouteName", jobject);
										
										dummyBusService.setBusRouteName(busRouteName);
									
										
										JSONArray busStopsArr = getJsonArray("busStops", jobject);	
										List<BusStop> busStopList = new LinkedList<BusStop>();
										for(int a =0; a< busStopsArr.length(); a++) {
											JSONObject busStopObj = busStopsArr.getJSONObject(a);
											if (busStopObj != null) {
												
												String busStopId = getStringValue("busStopId", busStopObj);
												String cityName = getStringValue("city", busStopObj);
												String district = getStringValue("district", busStopObj);
												String address = getStringValue("address", busStopObj);
												
												double longt = getDouble("addrX", busStopObj);
												double lat = getDouble("addrY", busStopObj);
												
												int sequence = getInt("sequence", busStopObj);
												
												int distance = getInt("distance", busStopObj);
												
												BusStop busStopObject = new BusStop();
												busStopObject.setLatitude(lat);
												busStopObject.setLongitude(longt);
												busStopObject.setAddress(address);
												busStopObject.setBusStopName(address);
												busStopObject.setSequence(sequence);
												
												busStopObject.setDistance(distance);
												
												busStopList.add(busStopObject);
											}											
										}
										
										dummyBusService.setBusStops(busStopList);
										busRouteList.add(dummyBusService);								
									}
								}

							}

						}
						
						// Returns the list directly instead of wrapping it in the Hashtable
						// created above.
						return busRouteList;						
						
					} else {
						return new StatusInfo(status, message, "");
					}
				
					
				}

			} catch (Exception e) {

			}
			// After an exception the list built so far is returned, which may be partly filled or
			// null.
			return busRouteList;

		}

	/**
	 * Builds a four-argument StatusInfo with uniqueerrorcode third and the new booking's refId
	 * fourth; null when the text cannot be parsed.
	 */
	public Object parseBookingStatus(String result) {
		String status = "";
		String message = "";
		String refId = "";
		String uniqueerrorcode = "";
		try {
			JSONObject parentObj = new JSONObject(result);
			if (parentObj != null) {

				status = getStringValue("status", parentObj);
				message = getStringValue("message", parentObj);
				refId = getStringValue("refId", parentObj);
				uniqueerrorcode = getStringValue(
						"uniqueerrorcode", parentObj);

				// Returned for both success and failure statuses, so callers inspect the status
				// text to decide whether refId is usable.
				StatusInfo statusInfo = new StatusInfo(status, message,
						uniqueerrorcode, refId);

				return statusInfo;
			}

		} catch (Exception e) {
			return null;
		}

		return null;

	}
	
	/**
	 * Builds a four-argument StatusInfo with the server's "errorCode" third and "" fourth; null
	 * when the text cannot be parsed.
	 */
	public Object parseStatusCode(String result) {

		String status = "";
		String message = "";
		String errorCode = "";
		try {
				JSONObject parentObj = new JSONObject(result);
				if (parentObj != null) {

					status = getStringValue("status", parentObj);
					message = getStringValue("message", parentObj);
					errorCode = getStringValue(
							"errorCode", parentObj);

					// Reads "errorCode", not the "uniqueerrorcode" key used by parseErrorStatus
					// and parseBookingStatus, even though it fills the same StatusInfo slot.
					StatusInfo statusInfo = new StatusInfo(status, message,
							errorCode, "");

					return statusInfo;
				}

			} catch (Exception e) {
				return null;
			}

			return null;

		}
}
