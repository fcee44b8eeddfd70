/*
 * Plain holder pairing a numeric tax year ID with its name; both setters store values unchecked.
 */
package info.teldezo.ess.sqlitedb.pojo;

public class TaxYear
{
	private int taxYearID;
	/**
	 * The capitalised field name lets the setter assign it without this.
	 */
	private String TaxYearName;
	
	public int getTaxYearID()
	{
		return taxYearID;
	}
	public void setTaxYearID(int taxYearID)
	{
		this.taxYearID = taxYearID;
	}
	public String getTaxYearName()
	{
		return TaxYearName;
	}
	public void setTaxYearName(String taxYearName)
	{
		TaxYearName = taxYearName;
	}
	

}
