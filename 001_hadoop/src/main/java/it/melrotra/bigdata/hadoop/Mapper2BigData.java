/*
 * Each mapper scans its share of the "category<TAB>count" lines and keeps the highest count with
 * every category tied at it. It emits nothing until cleanup, so each mapper sends only its local
 * winners, all under one null key.
 */
package it.melrotra.bigdata.hadoop;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

class Mapper2BigData extends Mapper<LongWritable, Text, NullWritable, Text> {

	private long localMaximum;
	private ArrayList<String> localBestCategories;

	// Input
	// <category>\t<number of expensive items>

	protected void setup(Context context) {
		// Starting at -1 lets the first record with any non-negative count replace it.
		localMaximum = -1;
		localBestCategories = new ArrayList<String>();
	}

	@Override
	protected void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
		String[] fields = value.toString().split("\\t");

		String category = fields[0];
		long numExpensiveItems = Long.parseLong(fields[1]);

		// For counts 3, 5, 5 on categories A, B, C, the list becomes {A}, then is cleared to {B},
		// then grows to {B, C}.
		if (numExpensiveItems > localMaximum) {
			localMaximum = numExpensiveItems;
			localBestCategories.clear();
			localBestCategories.add(category);
		} else if (numExpensiveItems == localMaximum) {
			localBestCategories.add(category);
		}
	}

	/**
	 * A mapper that read no lines writes nothing here, because its list is still empty.
	 */
	protected void cleanup(Context context) throws IOException, InterruptedException {
		for (String category : localBestCategories) {
			// Use the null key to have a unique reducer
			context.write(NullWritable.get(), new Text(category + "\t" + localMaximum));
		}
	}
}
