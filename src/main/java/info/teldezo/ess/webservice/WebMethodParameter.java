/*
 * Holds request parameter names as public, static, non-final string constants. Some pairs look
 * alike but hold different strings, so choosing the wrong constant sends a different parameter
 * name. Some values also match JsonKey entries.
 */
package info.teldezo.ess.webservice;

public class WebMethodParameter {

	//parameter
	public static String ACCEPTE_DURATION = "AccepteDuration";
	/**
	 * The value is "Password", while JsonKey.LOGIN_PASSWORD holds "LoginPassword".
	 */
	public static String USER_PASSWORD = "Password";
	public static String USER_NAME = "UserName";
	/**
	 * "LoginID" here and "LogonID" in LOGON_ID are two separate strings.
	 */
	public static String LOGIN_ID = "LoginID";
	public static String COMPANY_ID = "CompanyID";
	public static String LATITUDE = "Latitude";
	public static String LONGITUDE = "Longitude";
	/**
	 * The value is "GPRSLocation", which does not match the constant name.
	 */
	public static String GPS_LOCATION = "GPRSLocation";
	public static String TOKEN = "Token";
	public static String YYYYMMDD = "YYYYMMDD";
	public static String LEAVE_TYPE_NAME = "LeaveTypeName";
	public static String STR_DATE = "StrDate";
	public static String REMARKS = "Remarks";
	public static String TOTAL_DAY = "TotalDay";
	public static String FORWARD_TO = "ForwordTo";
	public static String APPLY_TO_CODE = "ApplytoCode";
	public static String LA_DATE = "LADate";
	public static String LOGON_ID = "LogonID";
	/**
	 * EMP_CODE gives "EmpCode" and EMP_cODE gives "Empcode". They differ only in the case of one
	 * letter, and comparisons are case-sensitive.
	 */
	public static String EMP_CODE = "EmpCode";
	public static String LTYPE_ID = "LTypedID";
	public static String REF_NAME = "RefName";
	public static String COMPANY_NAME = "CompanyName";
	public static String COMPANY_ADDRESS = "CompanyAddress";
	public static String APP_TYPE = "AppType";
	public static String REF_DESIGNTAION = "RefDesignation";
	public static String END_DATE = "EndDate";
	public static String START_DATE = "Startdate";
	public static String REFERANCE_EMP_CODE = "ReferanceEmpcode";
	/**
	 * GRADE_VALUE ("GradeValue"), GRAD_VALUE ("GradValue") and GRADE ("Grade") are three different
	 * parameter names.
	 */
	public static String GRADE_VALUE = "GradeValue";
	public static String DESIGNATION = "Designation";
	public static String GRAD_VALUE = "GradValue";
	public static String LOGIN_TIME = "LoginTimr";
	public static String LOGOUT_TIME = "Logouttime";
	public static String GRADE = "Grade";
	public static String LE_DATE = "LEDate";
	public static String TIME = "Time";
	public static String ADDRESS = "Address";
	public static String REASON = "Reason";
	public static String YEAR = "Year";
	public static String EMP_NAME = "EmpName";
	public static String EMP_cODE = "Empcode";
	public static String DISTANCE = "Distance";
	public static String UN_ACCEPTE_DURATION = "UnAccepteDuration";
	public static String APPLY_TO = "ApplyTo";
	public static String GENDER = "Gender";
	public static String GRAND_TYPE = "Grandtype";
	public static String BONUS = "Bonus";
	public static String PAY_TYPE = "PayType";
	public static String TAX_YEAR_ID = "TaxyearID";
	public static String PERIOD_ID = "PeriodID";
	public static String WITH_PAY = "Withpay";
	public static String LS_DATE = "LSDate";
	public static String EMP_DH = "empdh";
	public static String PERIOD = "Period";
	/**
	 * The value is "ContructNo", spelled as written.
	 */
	public static String CONTRACT_NO = "ContructNo";
	public static String DATE = "Date";
	public static String COMPLAIN_TEXT = "Complain";
	public static String TYPE_NAME = "TypeName";

	public static String ID = "ID";
	public static String GCM_ID = "GCMID";

}
