/*
 * Holds one beacon observation: an identifier, name and address fixed at construction, plus
 * position, motion, signal and timing values set afterwards through setters. Distance, speed and
 * bearing each pair a value with a flag that only its own setter raises, so a caller can tell an
 * explicit zero from a value that was never set. estimateDistance derives a range in metres-like
 * units from the stored rssi and txPower alone, independent of the distance field.
 */
package com.rennetec.library;

import java.io.Serializable;

public class BeaconReading implements Serializable, Cloneable {

	private String name, identifier, address, payload;
	private Boolean enabled = false;
	private double latitude;
	private double longitude;
	private double distance;
	/**
	 * Raised only by setDistance and never lowered here; speedSet and bearingSet follow the same
	 * rule with their setters.
	 */
	private boolean distanceSet;
	private float speed; 
	private boolean speedSet;
	private float bearing;
	private boolean bearingSet;
	private float accuracy;
	private long lastSeen;
	private long timestamp;
	private int rssi;
	private int signalCount;
	private int txPower;
	
	public BeaconReading(String identifier, String name, String address)
	{
		this.identifier = identifier;
		this.name = name;
		this.address = address;
	}
	
	public String getIdentifier() {
		return identifier;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setTxPower(int txPower) {
		this.txPower = txPower;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getName() {
		return name;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
		this.speedSet = true;
	}
	
	public void setSignalCount(int signalCount) {
		this.signalCount = signalCount;
	}

	public void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}

	public String getAddress() {
		return address;
	}

	public void setDistance(double distance) {
		this.distance = distance;
		this.distanceSet = true;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
		this.bearingSet = true;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {	
		// Object.clone copies every field one by one, so the set flags travel with their values
		// and the String fields are shared, which is harmless because strings are immutable.
		return super.clone();
	}	

	public int getTxPower() {
		return txPower;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public long getLastSeen() {
		return lastSeen;
	}

	public String getPayload() {
		return payload;
	}

	public int getSignalCount() {
		return signalCount;
	}

	public boolean isDistanceSet() {
		return distanceSet;
	}

	public double getDistance() {
		return distance;
	}

	public boolean isSpeedSet() {
		return speedSet;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isBearingSet() {
		return bearingSet;
	}

	public float getBearing() {
		return bearing;
	}

	public int getRssi() {
		return rssi;
	}

    // Path-loss based distance estimate from the RSSI and transmit power
    public double estimateDistance() {
    	
        // The result is 1000 * 10^((27.55 - 40 * log10(rssi) + 6.7 - txPower) / 20). Tracing rssi
        // 10 and txPower 0: 27.55 - 40 + 6.7 = -5.75, divided by 20 is -0.2875, 10^-0.2875 is
        // about 0.516, times 1000 gives about 516.
        double N = 27.55;
        int A = 40;

        // Widened to double so the subtraction inside the exponent is done in floating point.
        double txPower = this.txPower;

        return (1000 * Math.pow(10, ((N - A * Math.log10(this.rssi)) + 6.7 - txPower) / 20.0));
    }

}
