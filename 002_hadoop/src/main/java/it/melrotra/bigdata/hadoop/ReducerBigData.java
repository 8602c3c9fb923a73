/*
 * Sums the partial counts for each year key and keeps, across all keys this reducer task sees, the
 * year with the largest total, the earlier year winning ties. The fields carry that best result
 * between reduce calls, and cleanup writes one record with the count as key and the year as value,
 * the layout Mapper2BigData reads.
 */
package it.melrotra.bigdata.hadoop;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Reducer;

class ReducerBigData extends Reducer<IntWritable, IntWritable, IntWritable, IntWritable> {

    private int maxCount;
    private int maxYear;

    @Override
    protected void setup(Context context) throws IOException, InterruptedException {

        // -1 sits below any non-negative sum, so the first year reduced takes over the best slot.
        maxCount = -1;
        maxYear = Integer.MAX_VALUE;
    }

    @Override
    protected void reduce(IntWritable key, Iterable<IntWritable> values, Context context) throws IOException, InterruptedException {

        int numOccurrences = 0;
        int currentYear = key.get();

        for (IntWritable value : values) {
            // Sum the partial counts
            numOccurrences += value.get();
        }
        if (maxCount < numOccurrences) {
            maxCount = numOccurrences;
            maxYear = currentYear;
        }
        else if (maxCount == numOccurrences) {
            if (maxYear > currentYear) {
                maxCount = numOccurrences;
                maxYear = currentYear;
            }
        }

    }

    // Emit the maximum count
    // and the year related to it
    @Override
    protected void cleanup(Context context) throws IOException, InterruptedException {

        context.write(new IntWritable(maxCount), new IntWritable(maxYear));
    }
}
