/*
 * Adds two integer counts; reduceByKey uses it to merge each word's ones within one batch.
 */
package it.melrotra.bigdata.spark.StreamingWordCount;

import org.apache.spark.api.java.function.Function2;

@SuppressWarnings("serial")
public class Sum implements Function2<Integer, Integer, Integer> {

	@Override
	public Integer call(Integer i1, Integer i2) throws Exception {
		
		// Addition is associative and commutative, so reduceByKey may combine partial sums in any
		// order.
		return i1+i2;
	}

}
