/*
 * Holds a recorded event's IDs, its kind, its time and its numbered details. Details are added one
 * at a time and keyed by the order they arrive.
 */
package com.ibm.spw.events;

import java.sql.Timestamp;
import java.util.HashMap;

/**
 * Something that happened in a security domain: who did it, when, to which object, with the
 * details that its kind records.
 */
public class Event
{
	/**
	 * An ID of -1 means the value has not been set.
	 */
	protected int iID = -1;
	protected int iDomainID = -1;
	protected int iEventType;
	protected int iObjectID = -1;
	protected int iUserID = -1;
	protected Timestamp tsTimestamp = null;
	protected HashMap mapDetails = new HashMap();
	
	public int getID()
	{
		return iID;
	}
	
	public void setID(int id)
	{
		iID = id;
	}
	
	public int getDomainID()
	{
		return iDomainID;
	}
	
	public void setDomainID(int id)
	{
		iDomainID = id;
	}
	
	/**
	 * @return 1 a policy applied to systems, 2 to 4 a change of a stored object, 5 a problem
	 * prediction
	 */
	public int getEventType()
	{
		return iEventType;
	}
	
	public void setEventType(int type)
	{
		iEventType = type;
	}
	
	/**
	 * @return the name of the kind of event, for display
	 */
	public String getStringEventType()
	{
		// Only types 1 and 5 have names of their own; types 2 to 4, and any other number, show as
		// "Object Change".
		if (iEventType == 1)
			return "Policy System";
		if (iEventType == 5)
			return "Problem Prediction";
		return "Object Change";
	}
	
	public int getObjectID()
	{
		return iObjectID;
	}
	
	public void setObjectID(int id)
	{
		iObjectID = id;
	}
	
	/**
	 * @return the admin user who caused the event, or -1 when none is set
	 */
	public int getUserID()
	{
		return iUserID;
	}
	
	public void setUserID(int id)
	{
		iUserID = id;
	}
	
	public Timestamp getTimestamp()
	{
		return tsTimestamp;
	}
	
	public void setTimestamp(Timestamp timestamp)
	{
		tsTimestamp = timestamp;
	}
	
	public void addEventDetail(EventDetail detail)
	{
		// The key is the map's size before the put, so details get keys 0, 1, 2 ... in the order
		// they are added.
		mapDetails.put(new Integer(mapDetails.size()), detail);
	}
	
	/**
	 * @return the details by their number, from 0 in the order they were added
	 */
	public HashMap getAllEventDetails()
	{
		// Returns the live map, so a caller's changes show in this event.
		return mapDetails;
	}
}
