/*
 * Holds the int codes and server addresses that the request layer passes around. The parser ids
 * are distinct, and every request code is set equal to one of them, so a request code also names
 * the parser its reply goes through; many request codes therefore share a value. Local task ids
 * (501 to 505) and the silent codes (negative) sit outside the parser range. Every URL is BASE_URL
 * plus a path, built once when the class is first initialised.
 */
package com.obsatix.comfortaust.Constants;

/**
 * BASE_URL is neither final nor a compile-time constant, so each URL field below is built at run
 * time when this class initialises and is not inlined into callers. A later assignment to BASE_URL
 * changes only BASE_URL; the URL fields keep the prefix they were built with. No path starts with
 * a slash, so BASE_URL must keep its trailing '/'.
 */
public class APIConstants {

	// ---- Base address of the booking server (one setting) ----

	public static String BASE_URL = "http://localhost:18095/";

	// ---- Parser ids: ParserHelper.parseResponse, in the order of its if/else chain ----

	public static final int URL_EMPTY_RESPONSE = 1;
	/**
	 * With URL_EMPTY_RESPONSE the ids run from 1 to 58 with no gaps or repeats. A new parser
	 * should take 59 onward, because two equal ints cannot be told apart. These int fields are
	 * compile-time constants, so other classes compile in the literal value and must be rebuilt
	 * after any change here.
	 */
	public static final int URL_ERROR_CODE_STATUS = 2;
	public static final int URL_FARE_STATUS = 3;
	public static final int URL_ADVANCE_FARE_STATUS = 4;
	public static final int URL_ERROR_STATUS = 5;
	public static final int URL_STATUS_BRIEF = 6;
	public static final int URL_ADDRESSES = 7;
	public static final int URL_FAVOURITE_ADDRESSES = 8;
	public static final int URL_SEARCH_ADDRESSES = 9;
	public static final int URL_ADDRESS = 10;
	public static final int URL_ADD_ADDRESS = 11;
	public static final int URL_UPDATE_ADDRESS = 12;
	public static final int URL_ADDRESS_BY_LOCATION = 13;
	public static final int URL_BUS_STOPS = 14;
	public static final int URL_BUS_ROUTE_LIST = 15;
	public static final int URL_STATUS_CODE = 16;
	public static final int URL_CAB_POINTS = 17;
	public static final int URL_REDEEM_CAB_POINTS = 18;
	public static final int URL_CAB_REWARDS = 19;
	public static final int URL_NEARBY_ADDRESSES = 20;
	public static final int URL_NEARBY_BUS_STOPS = 21;
	public static final int URL_BUS_STOP = 22;
	public static final int URL_NEAREST_BUS_ROUTES = 23;
	public static final int URL_BUS_ROUTES = 24;
	public static final int URL_BOOKING = 25;
	public static final int URL_ADVANCE_BOOKING = 26;
	public static final int URL_NO_SHOW_COUNT = 27;
	public static final int URL_BOOKING_INFOS = 28;
	public static final int URL_STATUS = 29;
	public static final int URL_STATUS_WITH_REF_ID = 30;
	public static final int URL_ROUTE_DISTANCE = 31;
	public static final int URL_RECEIPT = 32;
	public static final int URL_THANK_YOU_STATUS = 33;
	public static final int URL_COUNT = 34;
	public static final int URL_DRIVER = 35;
	public static final int URL_ANNOUNCEMENTS = 36;
	public static final int URL_PROMOTIONS = 37;
	public static final int URL_AD_BANNERS = 38;
	public static final int URL_STATUS_PLAIN = 39;
	public static final int URL_SETTING = 40;
	public static final int URL_THANK_YOU_REPLY = 41;
	public static final int URL_SIMPLE_STATUS = 42;
	public static final int URL_GEOCODE = 43;
	public static final int URL_REVERSE_GEOCODE = 44;
	public static final int URL_PLACE_GEOCODE = 45;
	public static final int URL_BOOKING_HISTORY = 46;
	public static final int URL_NEW_BOOKING_CHECK = 47;
	public static final int URL_SURVEY_INFO = 48;
	public static final int URL_NEW_ANNOUNCEMENT_COUNT = 49;
	public static final int URL_SURVEY = 50;
	public static final int URL_SURVEY_ANSWER = 51;
	public static final int URL_VEHICLE_OPTIONS = 52;
	public static final int URL_STATUS_MESSAGE = 53;
	public static final int URL_RESULT_STATUS = 54;
	public static final int URL_MESSAGE_STATUS = 55;
	public static final int URL_BUS_ROUTE_SEARCH = 56;
	public static final int URL_BOOKING_FARE = 57;
	public static final int URL_REFERRAL_CODE = 58;

	// ---- Request codes: each equals the parser id whose result its onSuccess reads ----

	// SplashScreenActivity, ComfortMainActivity
	public static final int REQ_GET_SETTINGS = URL_SETTING;
	public static final int REQUEST_UNREAD_COUNT = URL_COUNT;
	/**
	 * REQUEST_VIEW_COUNT is 1, the same value as ACTION_UPDATE_PROFILE, TAG_UPDATE_PROFILE, the
	 * four advertisement count codes and REQUEST_SILENT. A handler keyed on the code sees all of
	 * them as one case.
	 */
	public static final int REQUEST_VIEW_COUNT = URL_EMPTY_RESPONSE;

	// SignupActivity, VerificationActivity, DialogVerification, DialogAddNewMobile, ProfileFragment
	public static final int SIGNUP_REQUEST = URL_ERROR_CODE_STATUS;
	/**
	 * ID_REQUEST_OTP, ACTION_REQUEST_OTP, ID_UPDATE_PROFILE, REQUEST_VALIDATE_PROMO and
	 * CAB_REWARDS_REGISTER all equal 29.
	 */
	public static final int ID_REQUEST_OTP = URL_STATUS;
	/**
	 * ID_REGISTER is 2, like SIGNUP_REQUEST, ACTION_VERIFY_OTP, REQUEST_ADD_MOBILE and
	 * STATUS_REQUEST. Java rejects two case labels of one value in a single switch, so a switch
	 * can name only one of these.
	 */
	public static final int ID_REGISTER = URL_ERROR_CODE_STATUS;
	public static final int ACTION_REQUEST_OTP = URL_STATUS;
	public static final int ACTION_VERIFY_OTP = URL_ERROR_CODE_STATUS;
	public static final int ACTION_UPDATE_PROFILE = URL_EMPTY_RESPONSE;
	public static final int REQUEST_ADD_MOBILE = URL_ERROR_CODE_STATUS;
	public static final int ID_UPDATE_PROFILE = URL_STATUS;

	// BookingFragment
	public static final int REQ_JOB_STATUS = URL_BOOKING_INFOS;
	public static final int REQ_NOTIFICATION_COUNT = URL_NEW_ANNOUNCEMENT_COUNT;
	public static final int REQ_CAB_REWARD = URL_CAB_REWARDS;

	// CreateNewBookingFragment
	public static final int REQUEST_CURRENT_ADDRESS = URL_REVERSE_GEOCODE;
	public static final int REQUEST_DL_PICKUP_BY_NAME = URL_ADDRESSES;
	public static final int REQUEST_DL_DROPOFF_BY_NAME = URL_SEARCH_ADDRESSES;
	/**
	 * The pickup and drop-off variants carry different values, 7 and 9 by name and 10 and 12 by
	 * location, so their replies stay distinguishable by code.
	 */
	public static final int REQUEST_DL_PICKUP_BY_LOCATION = URL_ADDRESS;
	public static final int REQUEST_DL_DROPOFF_BY_LOCATION = URL_UPDATE_ADDRESS;
	public static final int REQUEST_ADDRESS_BY_LOCATION = URL_ADDRESS_BY_LOCATION;
	public static final int REQUEST_NEAREST_PICKUP = URL_BUS_STOP;
	public static final int REQUEST_BUS_ROUTES = URL_BUS_ROUTES;
	public static final int REQUEST_DROPOFF_BUS_ROUTES = URL_BUS_ROUTE_SEARCH;
	public static final int REQUEST_VALIDATE_PROMO = URL_STATUS;
	/**
	 * REQUEST_VALIDATE_PROMO (29) and REQUEST_REVALIDATE_PROMO (39) differ, so a first check and a
	 * recheck can be told apart.
	 */
	public static final int REQUEST_REVALIDATE_PROMO = URL_STATUS_PLAIN;
	public static final int REQUEST_CHECK_TIME = URL_STATUS_MESSAGE;
	public static final int REQUEST_FARE = URL_BOOKING_FARE;
	public static final int REQUEST_CAR_FARE = URL_FARE_STATUS;
	public static final int REQUEST_CONFIG = URL_SETTING;
	public static final int REQUEST_CREATE_BOOKING = URL_VEHICLE_OPTIONS;
	public static final int REQUEST_CREATE_ADVANCE_BOOKING = URL_ADVANCE_BOOKING;
	/**
	 * REQUEST_BOOKING_STATUS and BOOKING_SUBMISSION_REQUEST chain through REQUEST_CREATE_BOOKING
	 * to URL_VEHICLE_OPTIONS (52), so changing REQUEST_CREATE_BOOKING moves all three together.
	 */
	public static final int REQUEST_BOOKING_STATUS = REQUEST_CREATE_BOOKING;
	public static final int BOOKING_SUBMISSION_REQUEST = REQUEST_CREATE_BOOKING;

	// LocationsFragment
	public static final int ADDRESS_REQUEST = URL_REVERSE_GEOCODE;
	/**
	 * CURRENT_ADDRESS_REQUEST is 13, the same as REQUEST_ADDRESS_BY_LOCATION, and
	 * TARGET_ADDRESS_REQUEST is 10, the same as REQUEST_DL_PICKUP_BY_LOCATION.
	 */
	public static final int CURRENT_ADDRESS_REQUEST = URL_ADDRESS_BY_LOCATION;
	public static final int TARGET_ADDRESS_REQUEST = URL_ADDRESS;

	// SearchAddressViewPager, AddFav1Fragment
	public static final int ADDRESS_SEARCH_TYPE = URL_SEARCH_ADDRESSES;
	public static final int BUS_STOP_SEARCH_TYPE = URL_BUS_STOPS;
	public static final int BUS_ROUTE_SEARCH_TYPE = URL_BUS_ROUTE_LIST;
	public static final int NEAREST_ADDRESS_TYPE = URL_NEARBY_ADDRESSES;
	public static final int NEAREST_BUS_STOP_TYPE = URL_NEARBY_BUS_STOPS;
	public static final int NEAREST_BUS_ROUTE_TYPE = URL_NEAREST_BUS_ROUTES;
	public static final int BUS_ROUTE_TYPE = URL_BUS_ROUTES;
	/**
	 * BUS_ROUTE_TYPE, ID_BUS_ROUTE and REQUEST_BUS_ROUTES all equal 24.
	 */
	public static final int ID_BUS_ROUTE = URL_BUS_ROUTES;

	// Rewards: RewardPointAdapter, RewardSignupFragment, DialogRegisterCabRewards, SwitchMoblieNoFragment
	public static final int TYPE_CAB_REWARD = URL_CAB_REWARDS;
	public static final int TYPE_PROMOTION = URL_PROMOTIONS;
	/**
	 * TYPE_REWARD_STATUS, CAB_REWARD_REQUEST and TAG_FETCH_DEFAULT_MOBILE all equal 17, and
	 * TYPE_CAB_REWARD shares 19 with REQ_CAB_REWARD.
	 */
	public static final int TYPE_REWARD_STATUS = URL_CAB_POINTS;
	public static final int STATUS_REQUEST = URL_ERROR_CODE_STATUS;
	public static final int CAB_REWARD_REQUEST = URL_CAB_POINTS;
	public static final int CAB_REWARDS_REGISTER = URL_STATUS;
	public static final int TAG_JOB_STATUS = URL_NO_SHOW_COUNT;
	public static final int TAG_FETCH_DEFAULT_MOBILE = URL_CAB_POINTS;
	public static final int TAG_UPDATE_PROFILE = URL_EMPTY_RESPONSE;

	// History, survey and rating
	public static final int HISTORY_REQUEST = URL_BOOKING_HISTORY;
	public static final int STATUS_CHECK_REQUEST = URL_SURVEY_INFO;
	public static final int GET_SURVEY = URL_SURVEY;
	public static final int SUBMIT_SURVEY_CODE = URL_SURVEY_ANSWER;
	public static final int REQUEST_FEEDBACK = URL_THANK_YOU_REPLY;

	// Booking details, tracking, eReceipt
	public static final int REQUEST_DRIVER_INFO = URL_DRIVER;
	/**
	 * The three driver codes all equal 35, and the three driver URLs hold the same path. A reply
	 * to one cannot be told from the others by its code or its address alone.
	 */
	public static final int REQUEST_DRIVER_ACK = URL_DRIVER;
	public static final int REQUEST_DRIVER_STATUS = URL_DRIVER;
	public static final int REQUEST_CANCEL_BOOKING = URL_THANK_YOU_STATUS;
	public static final int REQUEST_ERECEIPT = URL_RECEIPT;

	// Advertisements, news, referral, cards
	public static final int ADS_REQUEST = URL_AD_BANNERS;
	/**
	 * The four advertisement names all equal 38, and the four count codes below all equal 1.
	 */
	public static final int REQUEST_ADS = URL_AD_BANNERS;
	public static final int REQUEST_ADVERTISEMENT = URL_AD_BANNERS;
	public static final int REQUEST_ADVERTISEMENTS = URL_AD_BANNERS;
	public static final int AD_REPORT_REQUEST = URL_EMPTY_RESPONSE;
	public static final int REQUEST_AD_CONFIRMATION = URL_EMPTY_RESPONSE;
	public static final int REQUEST_AD_STATISTIC = URL_EMPTY_RESPONSE;
	public static final int REQUEST_ADVERTISEMENT_COUNT = URL_EMPTY_RESPONSE;
	public static final int REQUEST_NEWS = URL_ANNOUNCEMENTS;
	public static final int REFERRAL_REQUEST = URL_REFERRAL_CODE;
	public static final int DELETE_CARD_REQUEST = URL_RESULT_STATUS;

	// ---- Local task ids (DatabaseAsyncTask, SaveBitmapAsyncTask): no parser ----

	public static final int REQUEST_SAVE_PICKUP = 501;
	/**
	 * Starting at 501 keeps these ids above the highest parser id, 58, so they never collide with
	 * a parser id or a request code.
	 */
	public static final int REQUEST_SAVE_DROPOFF = 502;
	public static final int REQUEST_PICKUP_FAV = 503;
	public static final int REQUEST_DESTINATION_FAV = 504;
	public static final int REQUEST_SAVE_BITMAP = 505;

	// ---- Silent and timeout codes ----

	// ComfortMainActivity.onError shows no message for it
	public static final int REQUEST_SILENT = URL_EMPTY_RESPONSE;

	// DownloadAsyncTask (GET)
	public static final int SHORT_TIMEOUT_REQUEST = -20;
	/**
	 * Negative values cannot equal a parser id, REQUEST_SILENT (1) or a local task id. The GET
	 * group uses -1 to -8 and -20, and the POST group uses -11 to -18, so the two groups never
	 * share a value.
	 */
	public static final int SILENT_REQUEST_1 = -1;
	public static final int SILENT_REQUEST_2 = -2;
	public static final int SILENT_REQUEST_3 = -3;
	public static final int SILENT_REQUEST_4 = -4;
	public static final int SILENT_REQUEST_5 = -5;
	public static final int SILENT_REQUEST_6 = -6;
	public static final int SILENT_REQUEST_7 = -7;
	public static final int SILENT_REQUEST_8 = -8;

	// DownloadPostAsyncTask (POST)
	public static final int REQUEST_SILENT_ONE = -11;
	public static final int REQUEST_SILENT_TWO = -12;
	public static final int REQUEST_SILENT_THREE = -13;
	public static final int REQUEST_SILENT_FOUR = -14;
	public static final int REQUEST_SILENT_FIVE = -15;
	public static final int REQUEST_SILENT_SIX = -16;
	public static final int REQUEST_SILENT_SEVEN = -17;
	public static final int REQUEST_SILENT_EIGHT = -18;

	// ---- URLs, GET: callers append "?deviceUDID=..." (no '?' here) ----

	public static final String GET_SETTINGS_URL = BASE_URL + "settings";
	public static final String CONFIG_URL = BASE_URL + "config";
	public static final String NOTIFICATION_COUNT_URL = BASE_URL + "notifications/count";
	public static final String PROMOTION_URL = BASE_URL + "promotions";
	public static final String ADVERTISEMENT_URL = BASE_URL + "adbanners";
	/**
	 * ADS_URL holds the same text as ADVERTISEMENT_URL. Both are built by run-time concatenation,
	 * so they are separate String objects: equals matches them, while == does not.
	 */
	public static final String ADS_URL = BASE_URL + "adbanners";
	public static final String URL_NEWS = BASE_URL + "announcements";

	// ---- URLs, card registration page (WebView; compared as exact absolute URLs) ----

	public static final String REGISTER_CARD_URL = BASE_URL + "card/register?";
	/**
	 * REGISTER_CARD_URL ends in '?', so parameters go straight after it. The three URLs below have
	 * no query part, so a page address with a query string or a trailing slash added will not
	 * equal them.
	 */
	public static final String CARD_FORM_ACTION_URL = BASE_URL + "card/submit";
	public static final String CARD_REGISTER_RETURN_URL = BASE_URL + "card/return";
	public static final String CARD_REGISTER_CLOSE_URL = BASE_URL + "card/close";

	// ---- URLs, POST (form-urlencoded) ----

	// sign-up, OTP and profile
	public static final String SIGNUP_URL = BASE_URL + "signup";
	public static final String ADD_MOBILE_URL = BASE_URL + "mobile/add";
	public static final String URL_REQUEST_OTP = BASE_URL + "otp/request";
	/**
	 * API_REQUEST_OTP holds the same path as URL_REQUEST_OTP.
	 */
	public static final String API_REQUEST_OTP = BASE_URL + "otp/request";
	public static final String URL_REGISTER = BASE_URL + "register";
	/**
	 * API_VERIFY_OTP posts to the same register path as URL_REGISTER, just as ACTION_VERIFY_OTP
	 * and ID_REGISTER share the code 2.
	 */
	public static final String API_VERIFY_OTP = BASE_URL + "register";
	public static final String URL_UPDATE_PROFILE = BASE_URL + "profile/update";
	public static final String UPDATE_PROFILE_URL = BASE_URL + "profile/update";
	/**
	 * Three names hold the one profile/update path.
	 */
	public static final String API_UPDATE_PROFILE = BASE_URL + "profile/update";
	public static final String REFERRAL_URL = BASE_URL + "referral";

	// addresses, bus stops and bus routes
	public static final String ADDRESS_BY_LOCATION_URL = BASE_URL + "address/bylocation";
	/**
	 * GET_ADDRESS holds the same path as ADDRESS_BY_LOCATION_URL, and ADDRESS_SEARCH_URL holds the
	 * same path as ADDRESS_BY_NAME_URL.
	 */
	public static final String GET_ADDRESS = BASE_URL + "address/bylocation";
	public static final String ADDRESS_BY_NAME_URL = BASE_URL + "address/search";
	public static final String ADDRESS_SEARCH_URL = BASE_URL + "address/search";
	public static final String NEAREST_ADDRESS_URL = BASE_URL + "address/nearby";
	public static final String NEAREST_PICKUP_URL = BASE_URL + "busstop/nearest";
	public static final String BUS_STOP_SEARCH_URL = BASE_URL + "busstops/search";
	public static final String NEAREST_BUS_STOP_URL = BASE_URL + "busstops/nearby";
	public static final String BUS_ROUTES_URL = BASE_URL + "busroutes/bylocation";
	/**
	 * Three names hold the one busroutes/bylocation path.
	 */
	public static final String BUS_ROUTE_URL = BASE_URL + "busroutes/bylocation";
	public static final String URL_BUS_ROUTE = BASE_URL + "busroutes/bylocation";
	public static final String BUS_ROUTE_SEARCH_URL = BASE_URL + "busroutes/search";
	public static final String NEAREST_BUS_ROUTE_URL = BASE_URL + "busroutes/nearby";

	// booking
	public static final String CHECK_TIME_URL = BASE_URL + "booking/checktime";
	public static final String BOOKING_FARE_URL = BASE_URL + "booking/fare";
	public static final String CAR_FARE_URL = BASE_URL + "booking/carfare";
	public static final String VALIDATE_PROMO_URL = BASE_URL + "promo/validate";
	public static final String CREATE_BOOKING_URL = BASE_URL + "booking/create";
	public static final String JOB_STATUS_URL = BASE_URL + "bookings/active";
	public static final String HISTORY_URL = BASE_URL + "bookings/history";
	public static final String URL_DRIVER_INFO = BASE_URL + "booking/driver";
	/**
	 * All three driver URLs hold the same path, matching their shared request code 35.
	 */
	public static final String URL_DRIVER_ACK = BASE_URL + "booking/driver";
	public static final String URL_DRIVER_STATUS = BASE_URL + "booking/driver";
	public static final String URL_CANCEL_BOOKING = BASE_URL + "booking/cancel";
	public static final String URL_ERECEIPT = BASE_URL + "booking/ereceipt";

	// feedback and surveys
	public static final String URL_FEEDBACK = BASE_URL + "feedback";
	/**
	 * CANCEL_BOOKING_URL holds the feedback path, the same string as URL_FEEDBACK, while
	 * URL_CANCEL_BOOKING holds booking/cancel. The two names differ only in word order.
	 */
	public static final String CANCEL_BOOKING_URL = BASE_URL + "feedback";
	public static final String STATUS_CHECK_URL = BASE_URL + "survey/check";
	public static final String SUBMIT_SURVEY = BASE_URL + "survey/answer";

	// rewards
	public static final String CAB_REWARD_URL = BASE_URL + "rewards";
	public static final String REWARD_STATUS_URL = BASE_URL + "rewards/status";
	/**
	 * Three names hold the one rewards/status path.
	 */
	public static final String MOBILE_VERIFY_URL = BASE_URL + "rewards/status";
	public static final String FETCH_DEFAULT_MOBILE_URL = BASE_URL + "rewards/status";
	public static final String CAB_REWARDS_REGISTER_URL = BASE_URL + "rewards/register";

	// advertisement counts and cards
	public static final String URL_VIEW_COUNT = BASE_URL + "ads/count";
	/**
	 * Five names hold the one ads/count path; all their request codes are 1.
	 */
	public static final String AD_REPORT_URL = BASE_URL + "ads/count";
	public static final String URL_AD_CONFIRMATION = BASE_URL + "ads/count";
	public static final String URL_AD_STATISTIC = BASE_URL + "ads/count";
	public static final String ADVERTISEMENT_COUNT_URL = BASE_URL + "ads/count";
	public static final String DELETE_CARD_URL = BASE_URL + "card/delete";
}
