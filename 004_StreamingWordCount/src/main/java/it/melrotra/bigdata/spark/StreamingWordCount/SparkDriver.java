package it.melrotra.bigdata.spark.StreamingWordCount;

import org.apache.spark.SparkConf;
import org.apache.spark.streaming.Durations;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.apache.spark.streaming.api.java.JavaReceiverInputDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

/**
 * Counts words in 10-second batches read from a local socket, both per batch and as running totals
 * since the start.
 */
public class SparkDriver {

	public static void main(String[] args) throws InterruptedException {

		// The output path prefix must be passed as the first argument, or this throws before Spark
		// is set up.
		String outputPathPrefix=args[0];
		
		// Create a configuration object and set the name of the application
		SparkConf conf=new SparkConf().setAppName("Spark Streaming word count");

		// Create a Spark Streaming Context object
		JavaStreamingContext jssc = new JavaStreamingContext(conf, Durations.seconds(10));
		
		// Define a dstream associated to the stream of texts received by Spark
		// from another application
		JavaReceiverInputDStream<String> lines = jssc.socketTextStream(
				"localhost", 9999);

		// Define a checkpoint directory to manage the state on the computed results
		// in each processing interval.
		// Non mandatory if the state is not used.
		jssc.checkpoint("checkpointfolder");
		
		// MAP and REDUCE TASKS for the Spark Streaming processing

		JavaDStream<String> words = lines.flatMap(new Split());
		
		
		//MAP phase
		JavaPairDStream<String, Integer> wordsOnes = words.mapToPair(new WordOne());
		
		//REDUCE phase - computed for each batch of data
		JavaPairDStream<String, Integer> wordsCounts = wordsOnes.reduceByKey(new Sum());
		
		// updateStateByKey transformation: running total of each word over all batches
		JavaPairDStream<String, Integer> totalWordsCounts = wordsCounts.updateStateByKey(new Update());
	
		
        // Each print shows only the first elements of every batch; wordsCounts restarts at every
        // batch, while totalWordsCounts keeps growing.
        wordsCounts.print();
        totalWordsCounts.print();
        
		// Store the current content of wordsCount in a set of text files
        // The name of each directory is built as prefix-time_ms.
		wordsCounts.dstream().saveAsTextFiles(outputPathPrefix, "");
		
		// Do not forget to start the Streaming computation
		jssc.start();
		
		// Wait for the termination of the app or at most 120 seconds
		jssc.awaitTerminationOrTimeout(120000);
		
		//close streaming context
		jssc.close();
	}
}
