/*
 * Counts values per key with a first MapReduce job, then uses a second job to find the keys with
 * the largest count. Job 1 reads the input text with MapperBigData and sums its LongWritable
 * values per Text key in ReducerBigData, which also runs as the combiner. It writes
 * "key<TAB>count" lines to the temporary path. Job 2 starts only after job 1 succeeds, because it
 * reads that temporary path: mappers keep their local best keys, and one reducer merges them into
 * the global best keys, ties included.
 */
package it.melrotra.bigdata.hadoop;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.NullWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.TextInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.TextOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

public class DriverBigData extends Configured implements Tool {

	@Override
	public int run(String[] args) throws Exception {
		
		// Exactly four arguments are required; otherwise the method returns -1 without starting
		// any job.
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
		
		// Integer.parseInt above throws on a non-numeric argument. Zero or negative counts are
		// rejected here, since zero reduce tasks would make job 1 map-only and skip the per-key
		// summing.
		if(numReducersJob1<1) {
			System.err.println("The number of reducers of Job 1 must be >= 1");
			return -1;
		}
		
		// define configuration
		Configuration conf = this.getConf();
		
		// Define a new Job
		Job job1 = Job.getInstance(conf);
		
		// Assign a job name
		job1.setJobName("DBD Exam 01/09/2026 - Job 1");
		
		// Assign the driver class name 
		job1.setJarByClass(DriverBigData.class);

		// define the format of file input and output 
		job1.setInputFormatClass(TextInputFormat.class);
		// TextOutputFormat writes key, a tab, then value on each line, which is the layout
		// Mapper2BigData splits on.
		job1.setOutputFormatClass(TextOutputFormat.class);

		// input path of the job
		FileInputFormat.addInputPath(job1, inputPath);
		
		// output path of the job
		FileOutputFormat.setOutputPath(job1, temporaryPath);
		
		job1.setMapperClass(MapperBigData.class);
		
		// key and value format of map output
		job1.setMapOutputKeyClass(Text.class);
		job1.setMapOutputValueClass(LongWritable.class);
		
		// The reducer can act as combiner because summing partial sums gives the same total, and
		// its input and output types are both Text and LongWritable.
		job1.setCombinerClass(ReducerBigData.class);
		
		job1.setReducerClass(ReducerBigData.class);
		
		// key and value format of the output of the job
		job1.setOutputKeyClass(Text.class);
		job1.setOutputValueClass(LongWritable.class);

		// number of reducer
		job1.setNumReduceTasks(numReducersJob1);
		
		// Run the job
		if (job1.waitForCompletion(true) == false )
			// If job fails
			return 1;
		
		
		
		// Define a new Job2
		Job job2 = Job.getInstance(conf);
		
		// Assign a job name
		job2.setJobName("DBD Exam 01/09/2026 - Job 2");
		
		// Assign the driver class 
		job2.setJarByClass(DriverBigData.class);

		// define the format of file input and output 
		job2.setInputFormatClass(TextInputFormat.class);
		job2.setOutputFormatClass(TextOutputFormat.class);

		// input path of the job
		FileInputFormat.addInputPath(job2, temporaryPath);
		
		// output path of the job
		FileOutputFormat.setOutputPath(job2, outputPath);
		
		// mapper of Job2
		job2.setMapperClass(Mapper2BigData.class);
		
		// key and value format of the output of the map
		job2.setMapOutputKeyClass(NullWritable.class);
		job2.setMapOutputValueClass(Text.class);
		
		// Every map output shares the single NullWritable key, so one reduce call sees all local
		// candidates and can compute the true maximum.
		job2.setReducerClass(Reducer2BigData.class);
		
		// key and value format of the output of the job
		job2.setOutputKeyClass(Text.class);
		job2.setOutputValueClass(NullWritable.class);

		// A single reduce task also puts the final result in one output file.
		job2.setNumReduceTasks(1);
		
		
		// Run the job
		if (job2.waitForCompletion(true) == false )
			// If job fails
			return 1;
		
		// The job has been completed successfully 
		return 0;
	}
	
	public static void main(String[] args) throws Exception {
		// Exploit the ToolRunner class to "configure" and run the job

		int exitCode = ToolRunner.run(new Configuration(), new DriverBigData(), args);
		// The exit code is 0 on success, 1 if either job fails, and -1 for bad arguments.
		System.exit(exitCode);
	}
}
