/*
 * Carries one leave record as plain fields with getters and setters and no logic, so one type can
 * serve both a leave type and an application, with unused fields left at 0 or null. Implementing
 * Serializable lets an instance be written whole by Java serialization, for example as an Android
 * Intent extra.
 */
package info.teldezo.ess.sqlitedb.pojo;

import java.io.Serializable;

/**
 * One leave: a leave type with its days and balance, or an application with its applicant and dates (epoch ms).
 */
public class LeaveInfo implements Serializable
{
	private int leaveID;
	private String leaveName;
	/**
	 * maxDays and balance are set independently; nothing here derives the balance from maxDays or
	 * from the durations, so the caller must keep them consistent.
	 */
	private int maxDays;
	/**
	 * Set and read only through its own accessors; nothing here ties it to duration or to the
	 * dates.
	 */
	private int accepteDuration;
	private int balance;
	/**
	 * The three dates are long because epoch milliseconds overflow an int: a day in 2026 is about
	 * 1.8e12 ms, far above the int maximum of 2,147,483,647.
	 */
	private long applyDate;
	private long leaveStart;
	private long leaveEnd;
	/**
	 * Stored as given, not computed from leaveStart and leaveEnd, so it can count working days
	 * rather than calendar days.
	 */
	private int duration;
	private String empCode;
	private String empName;
	private String empDepartment;
	private String empDesignation;
	/**
	 * Free text with no check against a fixed set of values.
	 */
	private String leavePayType;
	private int gradeValue;

	public int getLeaveID()
	{
		return leaveID;
	}
	public void setLeaveID(int leaveID)
	{
		this.leaveID = leaveID;
	}
	public String getLeaveName()
	{
		return leaveName;
	}
	public void setLeaveName(String leaveName)
	{
		this.leaveName = leaveName;
	}
	public int getMaxDays()
	{
		return maxDays;
	}
	public void setMaxDays(int maxDays)
	{
		this.maxDays = maxDays;
	}
	public int getAccepteDuration()
	{
		return accepteDuration;
	}
	public void setAccepteDuration(int accepteDuration)
	{
		this.accepteDuration = accepteDuration;
	}
	public int getBalance()
	{
		return balance;
	}
	public void setBalance(int balance)
	{
		this.balance = balance;
	}
	public long getApplyDate()
	{
		return applyDate;
	}
	public void setApplyDate(long applyDate)
	{
		this.applyDate = applyDate;
	}
	public long getLeaveStart()
	{
		return leaveStart;
	}
	public void setLeaveStart(long leaveStart)
	{
		this.leaveStart = leaveStart;
	}
	public long getLeaveEnd()
	{
		return leaveEnd;
	}
	public void setLeaveEnd(long leaveEnd)
	{
		this.leaveEnd = leaveEnd;
	}
	public int getDuration()
	{
		return duration;
	}
	public void setDuration(int duration)
	{
		this.duration = duration;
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
	public String getEmpDepartment()
	{
		return empDepartment;
	}
	public void setEmpDepartment(String empDepartment)
	{
		this.empDepartment = empDepartment;
	}
	public String getEmpDesignation()
	{
		return empDesignation;
	}
	public void setEmpDesignation(String empDesignation)
	{
		this.empDesignation = empDesignation;
	}
	public String getLeavePayType()
	{
		return leavePayType;
	}
	public void setLeavePayType(String leavePayType)
	{
		this.leavePayType = leavePayType;
	}
	public void setGradeValue(int gradeValue)
	{
		this.gradeValue = gradeValue;
	}

}
