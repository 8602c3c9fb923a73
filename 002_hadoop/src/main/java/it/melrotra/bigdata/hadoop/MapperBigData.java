/*
 * Turns each record line into (year, 1), so the reducer can count records per year.
 */
package it.melrotra.bigdata.hadoop;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * Reads one record per line, as recordId,yyyy/mm/dd, and emits (year, 1).
 */
class MapperBigData extends Mapper<LongWritable, Text, IntWritable, IntWritable> {

    @Override
    protected void map(LongWritable key, Text value, Context context) throws IOException, InterruptedException {

        String[] fields = value.toString().split(",");
        // The year is the text before the first slash of the second field, so r1,2018/01/02 gives
        // 2018. A line with no second field or a non-numeric year throws and fails the task.
        int year = Integer.parseInt(fields[1].split("/")[0]);

        context.write(new IntWritable(year), new IntWritable(1));
    }
}
