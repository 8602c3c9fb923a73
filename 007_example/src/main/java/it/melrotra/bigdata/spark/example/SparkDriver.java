/*
 * The main method always throws an Error, so any run stops immediately.
 */
package it.melrotra.bigdata.spark.example;

public class SparkDriver {

	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tType mismatch: cannot convert from void to JavaRDD<String>\n");
	}
}
