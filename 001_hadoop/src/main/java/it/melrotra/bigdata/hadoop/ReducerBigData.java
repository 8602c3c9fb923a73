package it.melrotra.bigdata.hadoop;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * Sums the LongWritable values for each category key. Because it also runs as the combiner, the
 * incoming values may already be partial sums.
 */
class ReducerBigData extends Reducer<Text, LongWritable, Text, LongWritable> {
	
	@Override
	protected void reduce(Text key, Iterable<LongWritable> values, Context context) throws IOException, InterruptedException {
		long numExpensiveItems = 0;

		for (LongWritable value : values) {
			numExpensiveItems += value.get();
		}
		
		context.write(key, new LongWritable(numExpensiveItems));
	}
}
