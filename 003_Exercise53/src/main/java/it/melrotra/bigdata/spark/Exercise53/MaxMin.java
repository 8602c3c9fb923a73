/*
 * Holds a stock's maximum and minimum price, readable only through its getters. It is Serializable
 * so it can be stored in Spark data.
 */
package it.melrotra.bigdata.spark.Exercise53;

import java.io.Serializable;

// Historical maximum and minimum price of a stock
@SuppressWarnings("serial")
public class MaxMin implements Serializable {

	private double maxPrice;
	private double minPrice;

	/**
	 * Both values are stored as given, with no check that max is at least min.
	 */
	public MaxMin(double maxPrice, double minPrice) {
		this.maxPrice = maxPrice;
		this.minPrice = minPrice;
	}

	public double getMaxPrice() {
		return maxPrice;
	}

	public double getMinPrice() {
		return minPrice;
	}
}
