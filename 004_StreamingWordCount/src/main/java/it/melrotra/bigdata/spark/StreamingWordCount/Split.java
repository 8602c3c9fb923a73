/*
 * A Spark flatMap function that breaks a text line into words.
 */
package it.melrotra.bigdata.spark.StreamingWordCount;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.spark.api.java.function.FlatMapFunction;

@SuppressWarnings("serial")
public class Split implements FlatMapFunction<String, String> {

	/**
	 * Splits a line into its words, on spaces.
	 */
	@Override
	public Iterator<String> call(String line) throws Exception {

		// Splits on single spaces only, so two spaces in a row give an empty word and tabs stay
		// inside words.
		return Arrays.asList(line.split(" ")).iterator();
	}

}
