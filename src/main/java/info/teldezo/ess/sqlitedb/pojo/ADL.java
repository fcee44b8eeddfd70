package info.teldezo.ess.sqlitedb.pojo;

/**
 * An attendance default location: a point, the distance allowed from it, its address and whether it is in use.
 */
public class ADL
{
	private int ID;
	private double latitude;
	private double longitude;
	private int distance;
	private String location;
	private boolean active;

	public int getID()
	{
		return ID;
	}
	public double getLatitude()
	{
		return latitude;
	}
	public void setLatitude(double latitude)
	{
		this.latitude = latitude;
	}
	public double getLongitude()
	{
		return longitude;
	}
	public void setLongitude(double longitude)
	{
		this.longitude = longitude;
	}
	public int getDistance()
	{
		return distance;
	}
	public void setDistance(int distance)
	{
		this.distance = distance;
	}
	public String getLocation()
	{
		return location;
	}
	public void setLocation(String location)
	{
		this.location = location;
	}
	public boolean isActive()
	{
		return active;
	}
	public void setActive(boolean active)
	{
		this.active = active;
	}

}
