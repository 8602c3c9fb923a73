/*
 * Finds the year with the most records with two MapReduce jobs. Job 1 counts the records per year
 * with MapperBigData and ReducerBigData; each of its reduce tasks writes its own best
 * "count<TAB>year" line to the temporary path. Job 2 reads those lines and one reducer writes the
 * year with the highest count, the earlier year on ties.
 */
package it.melrotra.bigdata.hadoop;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.KeyValueTextInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

public class DriverBigData extends Configured implements Tool {

	@Override
	public int run(String[] args) throws Exception {

		if (args.length != 4) {
			System.err.println("Usage: DriverBigData <input path> <temporary path> <output path> <num reducers job 1>");
			return -1;
		}

		// input path
		Path inputPath = new Path(args[0]);

		// temporary path for the output of Job1
		Path temporaryPath = new Path(args[1]);

		// output path of Job2
		Path outputPath = new Path(args[2]);

		// number of reducers of Job1
		int numReducersJob1 = Integer.parseInt(args[3]);

		if (numReducersJob1 < 1) {
			System.err.println("The number of reducers of Job 1 must be >= 1");
			return -1;
		}

		// define configuration
		Configuration conf = this.getConf();

		// Define a new Job
		Job job1 = Job.getInstance(conf);
		job1.setJobName("Year with the most records - Job 1");
		job1.setJarByClass(DriverBigData.class);

		job1.setInputFormatClass(TextInputFormat.class);
		job1.setOutputFormatClass(TextOutputFormat.class);

		FileInputFormat.addInputPath(job1, inputPath);
		FileOutputFormat.setOutputPath(job1, temporaryPath);

		job1.setMapperClass(MapperBigData.class);
		job1.setMapOutputKeyClass(IntWritable.class);
		job1.setMapOutputValueClass(IntWritable.class);

		// No combiner: ReducerBigData writes only its best year, in cleanup
		job1.setReducerClass(ReducerBigData.class);
		job1.setOutputKeyClass(IntWritable.class);
		job1.setOutputValueClass(IntWritable.class);

		job1.setNumReduceTasks(numReducersJob1);

		// Run the job
		if (job1.waitForCompletion(true) == false)
			// If job fails
			return 1;

		// Define a new Job2
		Job job2 = Job.getInstance(conf);
		job2.setJobName("Year with the most records - Job 2");
		job2.setJarByClass(DriverBigData.class);

		// Job 1 wrote count<TAB>year: the count is the key and the year the value
		job2.setInputFormatClass(KeyValueTextInputFormat.class);
		job2.setOutputFormatClass(TextOutputFormat.class);

		FileInputFormat.addInputPath(job2, temporaryPath);
		FileOutputFormat.setOutputPath(job2, outputPath);

		job2.setMapperClass(Mapper2BigData.class);
		job2.setMapOutputKeyClass(NullWritable.class);
		job2.setMapOutputValueClass(Text.class);

		job2.setReducerClass(Reducer2BigData.class);
		job2.setOutputKeyClass(IntWritable.class);
		job2.setOutputValueClass(IntWritable.class);

		// One reducer sees every candidate
		job2.setNumReduceTasks(1);

		// Run the job
		if (job2.waitForCompletion(true) == false)
			// If job fails
			return 1;

		// The job has been completed successfully
		return 0;
	}

	public static void main(String[] args) throws Exception {
		// Exploit the ToolRunner class to "configure" and run the job
		int exitCode = ToolRunner.run(new Configuration(), new DriverBigData(), args);
		System.exit(exitCode);
	}
}
