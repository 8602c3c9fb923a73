package it.melrotra.bigdata.hadoop;

import java.io.IOException;

import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * Key is the count and value the year; joining them as year_count lets the reducer split on "_".
 */
class Mapper2BigData extends Mapper<Text, Text, NullWritable, Text> {

    @Override
    protected void map(Text key, Text value, Context context) throws IOException, InterruptedException {

        String occurrences = key.toString();
        String year = value.toString();

        // Send every year_occurrences pair under the same key so a single reducer sees them all
        context.write(NullWritable.get(), new Text(year + "_" + occurrences));
    }
}
