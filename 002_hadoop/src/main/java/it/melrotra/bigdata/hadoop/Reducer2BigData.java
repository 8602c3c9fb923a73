/*
 * Picks, from the year_occurrences strings sent under the single null key, the year with the
 * highest count, preferring the earlier year on a tie, and writes it as year then count.
 */
package it.melrotra.bigdata.hadoop;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

class Reducer2BigData extends Reducer<NullWritable, Text, IntWritable, IntWritable> {

    @Override
    protected void reduce(NullWritable key, Iterable<Text> values, Context context) throws IOException, InterruptedException {

        int maxCount = -1;
        int maxYear = Integer.MAX_VALUE;

        for (Text val : values) {

            String[] fields = val.toString().split("_");
            int currentYear = Integer.parseInt(fields[0]);
            int numOccurrences = Integer.parseInt(fields[1]);

            // Example: values 1999_5, 2001_7 and 1995_7 leave 2001 after the second value, then
            // 1995, because the tie on 7 keeps the smaller year.
            if(maxCount < numOccurrences) {
                maxCount = numOccurrences;
                maxYear = currentYear;
            }
            else if (maxCount == numOccurrences && maxYear > currentYear) {
                maxCount = numOccurrences;
                maxYear = currentYear;
            }
        }

        context.write(new IntWritable(maxYear), new IntWritable(maxCount));
    }
}
