/*
 * Holds the int codes that screens, dialogs and adapters pass to one another to say which popup,
 * result or action is meant. Each group takes its own block of a hundred (1001 to 1011, 1101 to
 * 1113, and so on up to 2601 to 2605, plus 2702), so no literal repeats across groups. The later
 * names in a group are aliases that reuse an earlier value. No value here falls in the ranges
 * APIConstants uses.
 */
package com.obsatix.comfortaust.Constants;

/**
 * REQUEST_FEEDBACK (1010 here, 41 in APIConstants), REQUEST_ADVERTISEMENT (1003 and 38) and
 * ADDRESS_REQUEST (1107 and 44) exist in both classes. The qualifying class decides the value, and
 * statically importing both makes the bare name ambiguous.
 */
public class Constants {

	// ---- ComfortMainActivity: popup codes and feedback-file id ----

	public static final int REQUEST_EXIT = 1001;
	public static final int REQUEST_UPDATE = 1002;
	public static final int REQUEST_ADVERTISEMENT = 1003;
	public static final int REQUEST_SPLASH_BANNER = 1004;
	public static final int REQUEST_REWARD_POPUP = 1005;
	public static final int REQUEST_SELECT_TAB = 1006;
	public static final int REQUEST_MASTERCARD_PAIRING = 1007;
	public static final int REQUEST_INTRO_CAB_REWARD = 1008;
	public static final int REQUEST_GPS_SETTINGS = 1009;
	public static final int REQUEST_FEEDBACK = 1010;
	public static final int RETRY_DIALOG_ID = 1011;
	/**
	 * SPLASH_BANNER_CLOSED is 1004, the same as REQUEST_SPLASH_BANNER. CAB_REWARDS_REGISTERED is
	 * 1005, the same as REQUEST_REWARD_POPUP.
	 */
	public static final int SPLASH_BANNER_CLOSED = REQUEST_SPLASH_BANNER;
	public static final int CAB_REWARDS_REGISTERED = REQUEST_REWARD_POPUP;

	// ---- Dialog sentinels (DialogOK, DialogOKCancel) ----

	public static final int POPUP_CODE_NOTIFY_CANCEL = REQUEST_UPDATE;
	public static final int POPUP_CODE_READ_MORE = REQUEST_ADVERTISEMENT;
	public static final int POPUP_CODE_NOTIFY_CANCEL_DATA = 2702;

	// ---- CreateNewBookingFragment and the screens it opens ----

	public static final int PICKUP_ADDRESS = 1101;
	public static final int DROPOFF_ADDRESS = 1102;
	public static final int ADD_FAVOURITE = 1103;
	public static final int PAYMENT_TYPE = 1104;
	public static final int LOCATION_SETTINGS = 1105;
	public static final int PICKUP_FROM_MAP = 1106;
	public static final int DROPOFF_FROM_MAP = 1107;
	public static final int ADDRESS_PAIR = 1108;
	public static final int ADVANCE_TIME_SELECTED = 1109;
	public static final int BUS_STOP_PAIR = 1110;
	public static final int ADVANCE_TIME_CLEARED = 1112;
	public static final int VEHICLE_OPTION = 1113;
	/**
	 * ADDRESS_REQUEST is 1107, the same as DROPOFF_FROM_MAP. LOCATION_DESTINATION is 1102 and
	 * BUS_STOPS_SELECTED is 1110, so each alias answers to the same result as its original.
	 */
	public static final int ADDRESS_REQUEST = DROPOFF_FROM_MAP;
	public static final int LOCATION_DESTINATION = DROPOFF_ADDRESS;
	public static final int BUS_STOPS_SELECTED = BUS_STOP_PAIR;

	// ---- Bus stop maps and BusStopAdapter ----

	public static final int BUS_STOP_SELECTED = 1201;
	public static final int BUS_STOP_REQUEST = 1202;
	public static final int GPS_SETTINGS_REQUEST = 1203;
	public static final int LOCATION_SETTINGS_REQUEST = 1204;
	/**
	 * C and D equal 1201 and 1202, the same values as BUS_PICKUP_SELECTED and
	 * BUS_DROPOFF_SELECTED.
	 */
	public static final int C = BUS_STOP_SELECTED;
	public static final int D = BUS_STOP_REQUEST;
	public static final int BUS_PICKUP_SELECTED = BUS_STOP_SELECTED;
	public static final int BUS_DROPOFF_SELECTED = BUS_STOP_REQUEST;

	// ---- AddFav1Fragment, DialogSelectAddress ----

	public static final int ID_PICKUP = 1301;
	public static final int ID_DROPOFF = 1302;
	public static final int ID_FAV_SAVED = 1303;
	public static final int ID_GO_BACK = 1304;
	/**
	 * CHANGE_PICKUP_ADDRESS is 1301, the same as ID_PICKUP.
	 */
	public static final int CHANGE_PICKUP_ADDRESS = ID_PICKUP;

	// ---- Rewards: RewardDetailFragment, RewardPointAdapter, tab strip ----

	public static final int SHOW_MESSAGE = 1401;
	public static final int SELECTED_VIEW = 1402;
	public static final int OPEN_CAB_REWARD = 1403;
	public static final int TOGGLE_TAB = 1404;
	/**
	 * The action names reuse 1401 to 1403, and PAGE_CHANGE and PAGE_CHANGED both equal TOGGLE_TAB,
	 * 1404.
	 */
	public static final int ACTION_SHOW_STATUS = SHOW_MESSAGE;
	public static final int ACTION_PROMOTION_POPUP = SELECTED_VIEW;
	public static final int ACTION_REDEEM_REWARD = OPEN_CAB_REWARD;
	public static final int PAGE_CHANGE = TOGGLE_TAB;
	public static final int PAGE_CHANGED = TOGGLE_TAB;

	// ---- RewardSignupFragment, RewardStartupViewPager ----

	public static final int EMAIL_INPUT = 1501;
	public static final int NEW_USER_SIGNUP = 1502;
	public static final int SKIP_REWARD = 1503;
	public static final int EXIT_ACTION = 1504;
	/**
	 * The three reward actions reuse 1501 to 1503; EXIT_ACTION (1504) has no alias.
	 */
	public static final int ACTION_REWARD_EMAIL = EMAIL_INPUT;
	public static final int ACTION_REWARD_ACCEPT = NEW_USER_SIGNUP;
	public static final int ACTION_REWARD_DECLINE = SKIP_REWARD;

	// ---- BookingFragment ----

	public static final int REQ_FLAT_FARE = 1601;
	public static final int REQ_INTRO_CAB_REWARD = 1602;
	/**
	 * REQ_REFRESH_CAB_REWARD chains through CAB_REWARDS_REGISTERED to REQUEST_REWARD_POPUP, so all
	 * three are 1005 and a check for any one of them matches the other two.
	 */
	public static final int REQ_REFRESH_CAB_REWARD = CAB_REWARDS_REGISTERED;

	// ---- Booking details ----

	public static final int POPUP_NO_ACTION = 1701;
	public static final int POPUP_REMOVE_PICKUP_FAV = 1702;
	public static final int POPUP_REMOVE_DESTINATION_FAV = 1703;
	public static final int PICKUP_FAV_RESULT = 1704;
	public static final int DESTINATION_FAV_RESULT = 1705;
	public static final int POPUP_CANCEL_BOOKING = 1706;
	public static final int FUNCTION_CANCEL_BOOKING = 1707;

	// ---- Favourites ----

	public static final int POPUP_DELETE_FAVOURITE = 1801;
	public static final int POPUP_IGNORED_VIEW = 1802;
	/**
	 * DELETE_FAVOURITE and IGNORE_VIEW equal 1801 and 1802, the values of the two favourite
	 * popups.
	 */
	public static final int DELETE_FAVOURITE = POPUP_DELETE_FAVOURITE;
	public static final int IGNORE_VIEW = POPUP_IGNORED_VIEW;

	// ---- History ----

	public static final int REMOVE_PICKUP_FAVOURITE = 1901;
	public static final int REMOVE_DROPOFF_FAVOURITE = 1902;
	public static final int HOME_FAVOURITE_CHANGED = 1903;
	public static final int AIRPORT_FAVOURITE_CHANGED = 1904;
	public static final int REMOVE_JOURNEY_FAVOURITE = 1905;
	public static final int SURVEY_ERROR = 1906;
	public static final int FEEDBACK_FILE = 1907;
	public static final int SURVEY_STATUS_DIALOG = 1908;

	// ---- Survey, rating, eReceipt ----

	public static final int SURVEY_DONE = 2001;
	public static final int SURVEY_SELECTED = 2002;
	public static final int SURVEY_CLOSE = 2003;
	public static final int SELECT_FEEDBACK = 2004;
	public static final int POPUP_FEEDBACK_SENT = 2101;
	public static final int POPUP_ERROR = 2102;
	public static final int POPUP_GO_BACK = 2201;
	public static final int POPUP_OPEN_PROFILE = 2202;

	// ---- Profile, mobile numbers, cards ----

	public static final int POPUP_SALUTATION = 2301;
	public static final int POPUP_PROFILE_UPDATED = 2302;
	public static final int POPUP_ADD_MOBILE = 2303;
	public static final int ADD_MOBILE_DIALOG = 2401;
	public static final int DELETE_MOBILE_DIALOG = 2402;
	public static final int SWITCH_MOBILE_DIALOG = 2403;
	public static final int DELETE_CARD_POPUP = 2501;
	public static final int CARD_REGISTERED_POPUP = 2502;

	// ---- Sign-up and verification ----

	public static final int SALUTATION_POPUP = 2601;
	public static final int COUNTRY_CODE_POPUP = 2602;
	public static final int REQUEST_COUNTRY_SELECTION = 2603;
	public static final int POPUP_FILL_MOBILE_NO = 2604;
	public static final int POPUP_VERIFICATION_FAILED = 2605;
}
