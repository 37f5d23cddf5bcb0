/*
 * Carries one sequence's name, bounds, step and two proxy-user privilege flags, and defines
 * equality over the sequence definition alone.
 */
package com.quanotro.mrm.jdbcmd.beans;

import com.quanotro.mrm.repository.util.UberUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class SequenceMetaData implements Serializable {
	String name;

	BigDecimal min;

	BigDecimal max;

	int increment;
	/**
	 * Both privilege flags start false and are not read by equals, so they never affect whether
	 * two sequences match.
	 */
	private boolean proxyUserSelectPriv =  false;
	private boolean proxyUserAlterPriv = false;

	public int getIncrement() {
		return increment;
	}

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	public BigDecimal getMax() {
		return max;
	}

	public void setMax(BigDecimal max) {
		this.max = max;
	}

	public BigDecimal getMin() {
		return min;
	}

	public void setMin(BigDecimal min) {
		this.min = min;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Two sequences are equal when increment, max, min and name all match, checked in that order
	 * with the int test first. The proxy privilege flags play no part, so sequences that differ
	 * only in granted rights compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		SequenceMetaData other = (SequenceMetaData)obj;
		
		if (increment != other.increment) {
			return false;
		} 
		
		if (!UberUtil.safeEqual(max, other.max)) {
			return false;
		} 
		
		if (!UberUtil.safeEqual(min, other.min)) {
			return false;
		}
		
		if (!UberUtil.safeEqual(name, other.name)) {
			return false;
		}
		
		return true;
	}

	/**
	 * @return the proxyUserSelectPriv
	 */
	public boolean isProxyUserSelectPriv() {
		return proxyUserSelectPriv;
	}

	/**
	 * @param proxyUserSelectPriv the proxyUserSelectPriv to set
	 */
	public void setProxyUserSelectPriv(boolean proxyUserSelectPriv) {
		this.proxyUserSelectPriv = proxyUserSelectPriv;
	}

	/**
	 * @return the proxyUserAlterPriv
	 */
	public boolean isProxyUserAlterPriv() {
		return proxyUserAlterPriv;
	}

	/**
	 * @param proxyUserAlterPriv the proxyUserAlterPriv to set
	 */
	public void setProxyUserAlterPriv(boolean proxyUserAlterPriv) {
		this.proxyUserAlterPriv = proxyUserAlterPriv;
	}

}
