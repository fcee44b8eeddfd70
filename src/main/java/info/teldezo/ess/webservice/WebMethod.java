/*
 * Holds the names of server web methods as public, static, non-final string constants. Comment
 * lines group them into authentication, attendance, leave handling, fragment support, bonus and
 * holiday lookups, and reports. The leave constants form parallel sets for DH, HA and authority:
 * for each, a wait-for-approval query, an approve call, a cancel call, an approval mail and a
 * cancellation mail.
 */
package info.teldezo.ess.webservice;

public class WebMethod {

    ///auth

    public static String LOGINFO_INSERT = "LoginfoInsert";
    public static String LOGOUT = "LogOutinfo";

    ///emp info

    public static String SAVE_ATTENDANCEINFO = "SaveAppsAttendanceInfo";
    public static String GET_ATTENDANCE_DEFAULT_LOCATION_INFO = "GetUserAppsAttendanceInfo";

    /////Leave Info

    public static String GET_COMPANY_MAIN = "GetCompanyMail";
    public static String SEND_MAIL = "SendMail";

    public static String SAVE_LEAVE_INFO = "SaveLeaveInfo";
    public static String GET_USER_LEAVE_INFO_FOR_EDIT = "GetUserLeaveInfoEdite";
    /**
     * Only DH has an edit call, paired with SEND_MAIL_DH_EDIT further down.
     */
    public static String EDIT_LEAVE_INFO_BY_DH = "EditeByDHLeaveInfo";
    public static String CANCEL_LEAVE = "LeaveCancle";
    /**
     * CANCEL_LEAVE is the general cancel call. The next three cancel at the DH, HA and authority
     * levels.
     */
    public static String CANCEL_LEAVE_INFO_BY_DH = "LeaveInfoDhCancle";
    public static String CANCEL_LEAVE_INFO_BY_HA = "LeaveInfoHACancle";
    public static String CANCEL_LEAVE_INFO_BY_AUTHORITY = "LeaveInfoAuthorityCancle";

    public static String GET_USER_LEAVE_INFO = "GetUserLeaveInfo";
    public static String GET_USER_LOG_INFO = "GetUserLogInfo";
    /**
     * Its value differs from WAIT_FOR_APPROVE below ("...WaitSignalToApprove" against
     * "...WaitForAllApprove"), so the two name separate methods.
     */
    public static String GET_APPROVAL = "GetLeaveInfoWaitSignalToApprove";

    public static String LEAVE_RECOMMEND = "LeaveRecommend";
    public static String LEAVE_APPROVE = "LeaveApprove";
    public static String WAIT_FOR_APPROVE = "GetLeaveInfoWaitForAllApprove";
    public static String SEND_MAIL_DH_APPROVE = "SendMailDHApprove";
    public static String SEND_MAIL_HA_APPROVE = "SendMailHAApprove";
    public static String SEND_MAIL_AUTHORITY_APPROVE = "SendMailAuthorityApprove";
    /**
     * Each wait-for query is followed by its matching approve call for the same level.
     */
    public static String WAIT_FOR_DH_APPROVE = "GetLeaveInfoWaiteForDHApprove";
    public static String LEAVE_INFO_DH_APPROVE = "LeaveInfoDhApprove";
    public static String WAIT_FOR_HA_APPROVE = "GetLeaveInfoWaiteForHAApprove";
    public static String LEAVE_INFO_HA_APPROVE = "LeaveInfoHAApprove";
    public static String WAIT_FOR_AUTHORITY_APPROVE = "GetLeaveInfoWaiteForAuthorityApprove";
    public static String LEAVE_INFO_AUTHORITY_APPROVE = "LeaveInfoAuthorityApprove";
    public static String SEND_MAIL_AUTHORITY_CANCEL = "SendMailAuthorityCancle";
    public static String SEND_MAIL_DH_CANCEL = "SendMailDHCancle";
    public static String SEND_MAIL_HA_CANCEL = "SendMailHACancle";
    public static String SEND_MAIL_DH_EDIT = "SendMailDHEdit";

    /////Fragment Info

    public static String PERMISSION_FOR_SUBORDINATE_VIEW = "PermissionForSubordinateView";
    public static String AUTO_COMPLETE_LIST_LEAVE = "AutoCompleteListLeave";
    public static String GET_CHANGE_PASSWORD = "GetChangePassword";


    /////Leave Info End
    public static String GET_BONUS_TYPE = "GetBonusTypeBySalaryPeriod";
    /**
     * The name says BY_DEFAULT, but the value is the plain "GetBonusType". The line above adds
     * "BySalaryPeriod".
     */
    public static String GET_BONUS_TYPE_BY_DEFAULT = "GetBonusType";
    public static String LOAD_EMP_HOLY_DAY = "LoadEmpHolyDayinfo";

    /////for report use

    public static String SEARCH_EMPLOYEE = "SearchEmployee";
    public static String REPORT_PAY_SLIP = "ReportPaySlipSalary";
    public static String REPORT_OTHERS_PAY_SLIP = "ReportPaySlipOtherAllowance";
    public static String REPORT_TAX_CALCULATION = "ReportTaxCard";

    public static String REPORT_ASSET = "ReportAssetinEmployee";
    /**
     * Three of these values end in "Informatio" as written, and the constants must keep that exact
     * text.
     */
    public static String REPORT_ATTENDANCE_PUNCH = "ReportPunchInformatio";
    public static String REPORT_LOAN = "ReportLoanReport";
    public static String REPORT_ATTENDANCE_INOUT = "ReportINOUTInformatio";
    public static String REPORT_PROMOTION_INFO = "ReportPromotionInformatio";
    public static String REPORT_BASIC_INFO = "ReportBasicInformatio";
    public static String REPORT_DISCIPLINARY_ACTION = "ReportdisciplinaryAction";

    /**
     * The value is "SendEmpMail", not a name built from the word complain.
     */
    public static String SEND_COMPLAIN = "SendEmpMail";
    public static String REPORT_EMP_CV = "ReportEmployeeCV";

    public static String JOB_DESCRIPTION = "ReportJobDescriptionInfo";
    public static String GET_TAX_YEAR = "GetTaxYear";
    public static String GET_SALARY_PERIOD = "GetSalaryPeriod";
    /**
     * The only constant whose field name is the same as its value.
     */
    public static String AppsSendGcmNotifications = "AppsSendGcmNotifications";

}
