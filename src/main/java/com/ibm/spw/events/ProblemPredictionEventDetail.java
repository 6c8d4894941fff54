/*
 * Records one system's part of a prediction as its detail ID, system, policy and the start and end
 * of the audit period. Only the detail ID can be changed after construction.
 */
package com.ibm.spw.events;

import java.util.Date;

/**
 * The part of a problem prediction event that concerns one system: the policy and the period of
 * audit data used.
 */
public class ProblemPredictionEventDetail implements EventDetail
{
	protected int iEventDetailId;
	protected int iSystemId;
	protected int iPolicyId;
	protected Date dateStart;
	protected Date dateEnd;
	
	public ProblemPredictionEventDetail(int eventDetailId, int systemId, int policyId, Date startDate, Date endDate)
	{
		iEventDetailId = eventDetailId;
		iSystemId = systemId;
		iPolicyId = policyId;
		// The Date objects are kept as passed, so a caller who changes them later also changes
		// this detail.
		dateStart = startDate;
		dateEnd = endDate;
	}
	
	public int getEventDetailId()
	{
		return iEventDetailId;
	}
	
	public void setEventDetailId(int id)
	{
		// The only setter, so the detail ID can be assigned after the detail is built.
		iEventDetailId = id;
	}
	
	public int getSystemId()
	{
		return iSystemId;
	}
	
	public int getPolicyId()
	{
		return iPolicyId;
	}
	
	public Date getStartDate()
	{
		return dateStart;
	}
	
	public Date getEndDate()
	{
		return dateEnd;
	}
}
