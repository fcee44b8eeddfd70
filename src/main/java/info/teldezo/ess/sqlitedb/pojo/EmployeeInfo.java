/*
 * Passes four employee text values through getters and setters with no other logic.
 */
package info.teldezo.ess.sqlitedb.pojo;

/**
 * Plain holder of an employee's code, name, department and designation.
 */
public class EmployeeInfo
{
	/**
	 * All four fields stay null until their setter runs, and each setter stores its argument as
	 * given, null or blank included, with no trimming or checks.
	 */
	private String empCode;
	private String empName;
	private String empDepartment;
	private String empDesignation;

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

}
