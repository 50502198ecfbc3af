/*
 * Records a security device's description: version, manufacturer and serial number as strings,
 * symmetric, asymmetric and hash algorithm capability values and two maximum buffer sizes as ints,
 * and a reserved string. The fields are public, the accessors copy values straight through, and no
 * range or consistency check is made.
 */
package com.renlelio.mkey.sof.entity;

public class SecureDeviceInfo {

	public String version;
	public String manuFacturer;
	public String serialNumber;
	/**
	 * The three capability fields are raw ints. Nothing in this class interprets them, so any
	 * decoding of their values happens in the code that reads them.
	 */
	public int algSymCap;
	public int algAsymCap;
	public int algHashCap;
	/**
	 * The two buffer sizes are independent ints. Nothing checks that they are positive or related
	 * to each other, and an unset size reads as 0.
	 */
	public int maxBufferSize1;
	public int maxBufferSize2;
	public String reserved;

	public int getAlgAsymCap() {
		return this.algAsymCap;
	}

	public int getAlgHashCap() {
		return this.algHashCap;
	}

	public int getAlgSymCap() {
		return this.algSymCap;
	}

	public String getManuFacturer() {
		return this.manuFacturer;
	}

	public int getMaxBufferSize1() {
		return this.maxBufferSize1;
	}

	public int getMaxBufferSize2() {
		return this.maxBufferSize2;
	}

	public String getReserved() {
		return this.reserved;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public String getVersion() {
		return this.version;
	}

	public void setAlgAsymCap(int algAsymCap) {
		this.algAsymCap = algAsymCap;
	}

	public void setAlgHashCap(int algHashCap) {
		this.algHashCap = algHashCap;
	}

	public void setAlgSymCap(int algSymCap) {
		this.algSymCap = algSymCap;
	}

	public void setManuFacturer(String manuFacturer) {
		this.manuFacturer = manuFacturer;
	}

	public void setMaxBufferSize1(int maxBufferSize1) {
		this.maxBufferSize1 = maxBufferSize1;
	}

	public void setMaxBufferSize2(int maxBufferSize2) {
		this.maxBufferSize2 = maxBufferSize2;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String toString() {
		return "SecureDeviceInfo [version=" + this.version + ", manuFacturer="
				+ this.manuFacturer + ", serialNumber=" + this.serialNumber
				+ ", algSymCap=" + this.algSymCap + ", algAsymCap="
				+ this.algAsymCap + ", algHashCap=" + this.algHashCap
				+ ", maxBufferSize1=" + this.maxBufferSize1
				+ ", maxBufferSize2=" + this.maxBufferSize2 + ", reserved=" + this.reserved
				+ "]";
	}
}
