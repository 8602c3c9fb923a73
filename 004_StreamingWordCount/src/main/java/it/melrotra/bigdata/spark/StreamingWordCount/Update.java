package it.melrotra.bigdata.spark.StreamingWordCount;

import org.apache.spark.api.java.Optional;

import java.util.List;

import org.apache.spark.api.java.function.Function2;

@SuppressWarnings("serial")
public class Update implements Function2<List<Integer>,Optional<Integer>,Optional<Integer>>{


	@Override
	public Optional<Integer> call(List<Integer> newValues, Optional<Integer> state) throws Exception {
		// A word seen for the first time starts at 0; e.g. state 5 with new values [2, 3] gives
		// 10.
		Integer newSum = state.or(0); // add the new values with the previous running count to get the new count   

		for (Integer value : newValues) {
			
			newSum += value;
		}

		// Always present, so words are never dropped; an empty newValues keeps the old total.
		return Optional.of(newSum);
	}

}
