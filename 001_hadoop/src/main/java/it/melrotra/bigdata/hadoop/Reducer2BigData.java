/*
 * Merges the mappers' local winners into the global maximum, keeping ties, and writes only the
 * category names. All values arrive in one reduce call because they share the null key.
 */
package it.melrotra.bigdata.hadoop;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

class Reducer2BigData extends Reducer<NullWritable, Text, Text, NullWritable> {

	@Override
	protected void reduce(NullWritable key, Iterable<Text> values, Context context)
			throws IOException, InterruptedException {
		long globalMaximum = -1;
		ArrayList<String> globalBestCategories = new ArrayList<String>();

		for (Text value : values) {
			String[] fields = value.toString().split("\\t");

			String category = fields[0];
			long numExpensiveItems = Long.parseLong(fields[1]);

			// Candidates (A,5), (B,7), (C,7) give maximum 7 with categories B and C. The same
			// count can never appear twice for one category, since each category comes from a
			// single mapper.
			if (numExpensiveItems > globalMaximum) {
				globalMaximum = numExpensiveItems;
				globalBestCategories.clear();
				globalBestCategories.add(category);
			} else if (numExpensiveItems == globalMaximum) {
				globalBestCategories.add(category);
			}
		}
		
		for (String category : globalBestCategories) {
			context.write(new Text(category), NullWritable.get());
		}
	}
}
