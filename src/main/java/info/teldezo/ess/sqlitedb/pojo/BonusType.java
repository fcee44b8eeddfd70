/*
 * Plain holder pairing a numeric bonus ID with its payment type text, with no checks on either
 * value.
 */
package info.teldezo.ess.sqlitedb.pojo;

public class BonusType
{
	private int bonusID;
	private String paymentType;
	public int getBonusID()
	{
		return bonusID;
	}
	public void setBonusID(int bonusID)
	{
		this.bonusID = bonusID;
	}
	public String getPaymentType()
	{
		return paymentType;
	}
	public void setPaymentType(String paymentType)
	{
		this.paymentType = paymentType;
	}

}
