package info.teldezo.ess.sqlitedb.pojo;

/**
 * Plain holder pairing a salary period ID with its name and company.
 */
public class SalaryPeriod
{
	private int periodID;
	private String periodName;
	private int companyID;

	public int getPeriodID()
	{
		return periodID;
	}
	public void setPeriodID(int periodID)
	{
		this.periodID = periodID;
	}
	public String getPeriodName()
	{
		return periodName;
	}
	public void setPeriodName(String periodName)
	{
		this.periodName = periodName;
	}
	public void setCompanyID(int companyID)
	{
		this.companyID = companyID;
	}

}
