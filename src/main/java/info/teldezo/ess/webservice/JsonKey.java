/*
 * Collects string constants whose values are field names such as "EmpName" and "LoginID". They are
 * public, static and not final, so any code can reassign them at run time. Several values repeat
 * ones in WebMethodParameter, for example "AccepteDuration", "LTypedID" and "Withpay".
 */
package info.teldezo.ess.webservice;

public class JsonKey {

	public static String ACTION = "action";
	public static String MESSAGE = "message";
	public static String STATUS = "status";
	public static String ID = "ID";
	public static String EMP_NAME = "EmpName";
	public static String USER_TYPE_ID = "UserTypeID";
	/**
	 * The value is "MailId". For every constant here, the value text is what gets used, not the
	 * constant's name.
	 */
	public static String MAIN_ID = "MailId";
	public static String EMP_CODE = "EmpCode";
	public static String GERDER = "Gender";
	public static String LOGIN_ID = "LoginID";
    public static String LATITUDE = "Latitude";
    public static String LONGITUDE = "Longitude";

	public static String L_TYPED_ID = "LTypedID";
	public static String LE_DATE = "LEDate";
	public static String LA_DATE = "LADate";
	public static String BALANCE = "Balance";
	/**
	 * The value "Typeee" has no tie to the constant name, so look up keys by their value.
	 */
	public static String LEAVE_ID = "Typeee";
	public static String IS_CHANGED_PASSWORD = "IsChangedPassword";
	public static String TYPE_NAME = "TypeName";


	////basic information
	public static String LOGIN_PASSWORD = "LoginPassword";
	public static String IS_ACTIVE = "IsActive";
	public static String DESIGNATION = "Designation";
	public static String DEPARTMENT = "Department";
	public static String GRADE_VALUE = "GradeValue";
	public static String LOCATION = "Location";

	public static String ACCEPTEDURATION = "AccepteDuration";
	public static String APP_TYPE = "AppType";
	public static String COMPARY_ADDRESS = "CompanyAddress";
	public static String REFERANCE_EMP_CODE = "ReferanceEmpcode";
	public static String UNACCEPTE_DURATION = "UnAccepteDuration";
	public static String USER_NAME = "UserName";
	public static String COMPARY_NAME = "CompanyName";

	public static String DISTANCE = "Distance";
	public static String YYYYMMDD = "YYYYMMDD";
	public static String COMPANY_ID = "CompanyID";
	public static String REPORT_TO = "ReportTo";
	public static String APPLY_TO = "ApplyTo";

	///available leave
	public static String AVAILED_LEAVE = "availed_leave";
	public static String LEAVE_STATUS = "leave_status";
	public static String LS_DATE = "LSDate";

    public static String MAX_DAYS = "MaxDays";
    public static String PERIOD_NAME = "PeriodName";
    public static String TAX_YEAR_NAME = "TaxYearName";
    public static String PAYMENT_TYPE = "PaymentType";
    public static String GRAND_TYPE = "Grandtype";
    public static String HOLY_DAY = "Holyday";
    public static String BASIC_INFO="basic_info";
    public static String WITH_PAY="Withpay";

}
