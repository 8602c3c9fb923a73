/*
 * A Spark pair function that turns each word into (word, 1), ready for summing by key.
 */
package it.melrotra.bigdata.spark.StreamingWordCount;

import org.apache.spark.api.java.function.PairFunction;

import scala.Tuple2;

@SuppressWarnings("serial")
public class WordOne implements PairFunction<String, String, Integer> {

	/**
	 * Maps a word to the pair (word, 1).
	 */
	@Override
	public Tuple2<String, Integer> call(String word) throws Exception {

		// Every word, including an empty one from Split, counts as 1.
		return new Tuple2<String, Integer>(word, 1);
	}

}
