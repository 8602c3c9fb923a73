package it.melrotra.bigdata.hadoop;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * Reads one item per line, as itemId,category,price, and emits (category, 1) for each item whose
 * price is above PRICE_THRESHOLD.
 */
class MapperBigData extends Mapper<LongWritable, Text, Text, LongWritable> {

	// An item is expensive when its price is above this value
	private static final double PRICE_THRESHOLD = 100;

	@Override
	protected void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {
		String[] fields = value.toString().split(",");

		String category = fields[1];
		double price = Double.parseDouble(fields[2]);

		if (price > PRICE_THRESHOLD) {
			context.write(new Text(category), new LongWritable(1));
		}
	}
}
