package it.melrotra.bigdata.spark.StreamingWordCount;

import org.apache.spark.SparkConf;
import org.apache.spark.streaming.Durations;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.apache.spark.streaming.api.java.JavaReceiverInputDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

/**
 * Counts words read from a text socket on localhost:9999 and keeps running totals across batches.
 * updateStateByKey needs the checkpoint folder set before start. The driver stops after at most
 * 120 seconds.
 */
public class SparkDriver {

	@SuppressWarnings("serial")
	public static void main(String[] args) throws InterruptedException {

		// Required first argument; without it this throws ArrayIndexOutOfBoundsException. Each
		// 10-second batch is saved to its own directory named prefix-<batch time in ms>, because
		// the suffix is empty.
		String outputPathPrefix = args[0];

		// Create a configuration object and set the name of the application
		SparkConf conf = new SparkConf().setAppName("Spark Streaming word count");

		// Create a streming context with a refresh time of 10 second
		JavaStreamingContext jssc = new JavaStreamingContext(conf, Durations.seconds(10));

		// Subscribe to localhost:9999
		JavaReceiverInputDStream<String> lines = jssc.socketTextStream("localhost", 9999);

		// Set the checkpoint folder
		jssc.checkpoint("checkpointfolder");

		// Split the lines into words
		JavaDStream<String> words = lines.flatMap(new Split());

		// Map each word to a (word, 1) pair
		JavaPairDStream<String, Integer> wordsOnes = words.mapToPair(new WordOne());

		// Sum the values of each word in a micro-batch
		JavaPairDStream<String, Integer> wordsCounts = wordsOnes.reduceByKey(new Sum());

		// Sum the values of each word in all past micro-batches
		JavaPairDStream<String, Integer> totalWordsCounts = wordsCounts.updateStateByKey(new Update());

		// print the first 10 elements of each RDD generated in this DStream to the
		// console
		totalWordsCounts.print();

		// Save the results under the output path prefix
		totalWordsCounts.dstream().saveAsTextFiles(outputPathPrefix, "");

		// Start the computation
		jssc.start();

		// Run until the application is killed (ctrl-c) or terminated after 120000
		// milliseconds
		jssc.awaitTerminationOrTimeout(120000);

		// Close the streaming context
		jssc.close();

	}
}
