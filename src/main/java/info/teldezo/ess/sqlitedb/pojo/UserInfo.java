/*
 * Carries one user's login, employee, company and app-feature details in memory through plain
 * getters and setters, with no validation. Most fields match columns of the user_info,
 * employee_info and app_feature_access tables, and three leave lists hold per-user leave data.
 * Each list has two setters. The one taking a List replaces the field with the caller's own list.
 * The overload taking a single item appends to the list, creating an ArrayList on first use. Until
 * a setter runs, lists are null, ints are 0 and booleans are false.
 */
package info.teldezo.ess.sqlitedb.pojo;

import java.util.ArrayList;
import java.util.List;

public class UserInfo
{
	private String loginID;
	private String loginPassword;
	private String userName;
	/**
	 * Stays 0 if never set, so an unset value cannot be told apart from a real 0.
	 */
	private int userTypeID;
	/**
	 * Held as a String, unlike the two boolean flags further down, so its text form is decided by
	 * whoever fills it.
	 */
	private String isChangedPassword;
	private String isActive;
	private String empCode;
	private String empName;
	private String designation;
	private String department;
	private int companyID;
	private String comparyName;
	private int gradeValue;
	private String comapanyAddress;
	private int gender;
	private boolean isGCMFacility;
	private String centralMobileNo;
	private String receiverMobileNo;
	private String reportTo;
	private boolean isThisCentralMobile;
	/**
	 * Null until either setter runs. The getters return this same reference, so changes made
	 * through a returned list show up here.
	 */
	private List<String> leaveTypeList;
	private List<LeaveInfo> leaveStatusList;
	private List<LeaveInfo> availedLeaveDetailsList;
	
	
	
	
	public String getLoginID()
	{
		return loginID;
	}
	public void setLoginID(String loginID)
	{
		this.loginID = loginID;
	}
	public String getLoginPassword()
	{
		return loginPassword;
	}
	public void setLoginPassword(String loginPassword)
	{
		this.loginPassword = loginPassword;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public int getUserTypeID()
	{
		return userTypeID;
	}
	public void setUserTypeID(int userTypeID)
	{
		this.userTypeID = userTypeID;
	}
	public String getIsChangedPassword()
	{
		return isChangedPassword;
	}
	public void setIsChangedPassword(String isChangedPassword)
	{
		this.isChangedPassword = isChangedPassword;
	}
	public String getIsActive()
	{
		return isActive;
	}
	public void setIsActive(String isActive)
	{
		this.isActive = isActive;
	}
	public String getEmpCode()
	{
		return empCode;
	}
	public void setEmpCode(String empCode)
	{
		this.empCode = empCode;
	}
	public String getEmpName()
	{
		return empName;
	}
	public void setEmpName(String empName)
	{
		this.empName = empName;
	}
	public String getDesignation()
	{
		return designation;
	}
	public void setDesignation(String designation)
	{
		this.designation = designation;
	}
	public String getDepartment()
	{
		return department;
	}
	public void setDepartment(String department)
	{
		this.department = department;
	}
	public int getCompanyID()
	{
		return companyID;
	}
	public void setCompanyID(int companyID)
	{
		this.companyID = companyID;
	}
	public String getComparyName()
	{
		return comparyName;
	}
	public void setComparyName(String comparyName)
	{
		this.comparyName = comparyName;
	}
	public int getGradeValue()
	{
		return gradeValue;
	}
	public void setGradeValue(int gradeValue)
	{
		this.gradeValue = gradeValue;
	}
	public String getComapanyAddress()
	{
		return comapanyAddress;
	}
	public void setComapanyAddress(String comapanyAddress)
	{
		this.comapanyAddress = comapanyAddress;
	}
	public int getGender()
	{
		return gender;
	}
	public void setGender(int gender)
	{
		this.gender = gender;
	}
	/**
	 * @return the isGCMFacility
	 */
	public boolean isGCMFacility() {
		// The getter is named after the field, while the setter is named setIsGCMFacility.
		return isGCMFacility;
	}
	/**
	 * @param isGCMFacility the isGCMFacility to set
	 */
	public void setIsGCMFacility(boolean isGCMFacility) {
		this.isGCMFacility = isGCMFacility;
	}
	
	/**
	 * @param leaveTypeList the leaveTypeList to set
	 */
	public void setLeaveTypeList(List<String> leaveTypeList) {
		// Stores the caller's list itself rather than a copy. Later single-item appends add to
		// that same list and throw UnsupportedOperationException if it is fixed-size or
		// unmodifiable.
		this.leaveTypeList = leaveTypeList;
	}
	
	/**
	 * @return the centralMobileNo
	 */
	public String getCentralMobileNo() {
		return centralMobileNo;
	}
	/**
	 * @param centralMobileNo the centralMobileNo to set
	 */
	public void setCentralMobileNo(String centralMobileNo) {
		this.centralMobileNo = centralMobileNo;
	}
	/**
	 * @return the receiverMobileNo
	 */
	public String getReceiverMobileNo() {
		return receiverMobileNo;
	}
	/**
	 * @param receiverMobileNo the receiverMobileNo to set
	 */
	public void setReceiverMobileNo(String receiverMobileNo) {
		this.receiverMobileNo = receiverMobileNo;
	}
	/**
	 * @return the reportTo
	 */
	public String getReportTo() {
		return reportTo;
	}
	/**
	 * @param reportTo the reportTo to set
	 */
	public void setReportTo(String reportTo) {
		this.reportTo = reportTo;
	}
	/**
	 * @return the isThisCentralMobile
	 */
	public boolean isThisCentralMobile() {
		return isThisCentralMobile;
	}
	/**
	 * @param isThisCentralMobile the isThisCentralMobile to set
	 */
	public void setIsThisCentralMobile(boolean isThisCentralMobile) {
		this.isThisCentralMobile = isThisCentralMobile;
	}
	/**
	 * @param leaveStatusList the leaveStatusList to set
	 */
	public void setLeaveStatusList(List<LeaveInfo> leaveStatusList) {
		this.leaveStatusList = leaveStatusList;
	}
	/**
	 * @param availedLeaveDetailsList the availedLeaveDetailsList to set
	 */
	public void setAvailedLeaveDetailsList(List<LeaveInfo> availedLeaveDetailsList) {
		this.availedLeaveDetailsList = availedLeaveDetailsList;
	}
	/**
	 * @return the leaveStatusList
	 */
	public List<LeaveInfo> getLeaveStatusList() {
		// Returns null if neither leave-status setter has run yet.
		return leaveStatusList;
	}
	/**
	 * @param leaveInfo the entry to add to leaveStatusList
	 */
	public void setLeaveStatusList(LeaveInfo leaveInfo) {
		// Creating the list lazily lets callers append entries without setting a list first; a
		// list set earlier is kept and extended.
		if(this.leaveStatusList==null)
		{
			this.leaveStatusList = new ArrayList<LeaveInfo>();
		}
		// Duplicates and null entries are added as given.
		this.leaveStatusList.add(leaveInfo);
	}
	/**
	 * @return the availedLeaveDetailsList
	 */
	public List<LeaveInfo> getAvailedLeaveDetailsList() {
		// Returns null if nothing has been set or appended.
		return availedLeaveDetailsList;
	}
	/**
	 * @param leaveInfo the entry to add to availedLeaveDetailsList
	 */
	public void setAvailedLeaveDetailsList(LeaveInfo leaveInfo) {
		// Same lazy creation as the leave-status append: a first call on a null list starts a new
		// ArrayList.
		if(availedLeaveDetailsList==null)
		{
			this.availedLeaveDetailsList = new ArrayList<LeaveInfo>();
		}
		this.availedLeaveDetailsList.add(leaveInfo);
	}
	public List<String> getLeaveTypeList() {
		return leaveTypeList;
	}
	/**
	 * @param leaveType the entry to add to leaveTypeList
	 */
	public void setLeaveTypeList(String leaveType) {
		// A first call creates the list, so appending "A" then "B" to a fresh object gives ["A",
		// "B"].
		if(leaveTypeList==null)
		{
			leaveTypeList = new ArrayList<String>();
		}
		
		this.leaveTypeList.add(leaveType);
	}
	

	

	

}
