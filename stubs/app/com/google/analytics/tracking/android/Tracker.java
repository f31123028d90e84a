/*
 * STAND-IN, not the real thing: Google Analytics v2's Tracker, which no registry serves.
 * It records and sends nothing.
 */
package com.google.analytics.tracking.android;

public class Tracker {
	public void setSampleRate(double sampleRate) { }
	public void setCampaign(String campaign) { }
	public void setReferrer(String referrer) { }
}
