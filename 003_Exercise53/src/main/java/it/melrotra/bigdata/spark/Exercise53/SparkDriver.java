package it.melrotra.bigdata.spark.Exercise53;

import java.io.Serializable;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.streaming.Durations;
import org.apache.spark.streaming.api.java.JavaDStream;
import org.apache.spark.streaming.api.java.JavaPairDStream;
import org.apache.spark.streaming.api.java.JavaReceiverInputDStream;
import org.apache.spark.streaming.api.java.JavaStreamingContext;

import scala.Tuple2;

// Spark Streaming version
// Select the unique ids of the stocks about which an investment action is suggested
// All the suggestions are based only on the max and min prices of a stock.
public class SparkDriver {

	@SuppressWarnings("resource")
	public static void main(String[] args) throws InterruptedException {

        // NOT CHECKPOINT
		String historicalInputFile;
		String outputPathPrefix;
		
		// Fewer than two arguments throws ArrayIndexOutOfBoundsException before any Spark work
		// starts.
		historicalInputFile = args[0];
		outputPathPrefix = args[1];

		// Create a configuration object and set the name of the application
		SparkConf conf = new SparkConf().setAppName("Spark Streaming - Exercise #52");

		// Create a Spark Streaming Context object
		// in order to create the input stream of data, batch size = 10 seconds
		JavaStreamingContext jssc = new JavaStreamingContext(conf, Durations.seconds(10));
		
		// Create a Spark Context object
		JavaSparkContext sc = jssc.sparkContext();
		//Use the jssc since the batch size is crucial

		
		// Read the content of the historical file
		JavaRDD<String> historicalData = sc.textFile(historicalInputFile);
		
		
		// Create a pair RDD < stockId , MaxMin(max, min) >
		// where the maximum and minimum value is the same 
		// In other words, we transform the price in a
		//MaxMin class with max and min being the same number
		JavaPairRDD<String,MaxMin> historicalStockIdPrice=
				historicalData.mapToPair((PairFunction<String, String, MaxMin> & 
										  Serializable)
										 record ->{ // lambda expression, record is String
											 // The line is split on commas, with field 1 as the
											 // stock id and field 2 as the price. A line with
											 // fewer than three fields, or a price that is not a
											 // number, throws and fails the job.
											 String[] fields = record.split(",");
											 String stockId = fields[1];
											 double price = Double.parseDouble(fields[2]);
											 // Seeds both max and min with the one price, so a
											 // stock with a single historical record keeps max =
											 // min = that price.
											 return new Tuple2(stockId, new MaxMin (price, price)); //We create a tuple in which we put stock id and a maxmin object 
										 });

		
		// Merges all records of a stock into one MaxMin. Taking the larger max and the smaller min
		// gives the same result in any merge order, as reduceByKey requires. For example, prices
		// 10, 12 and 8 give max 12 and min 8.
		JavaPairRDD<String,MaxMin> historicalStockIdMaxMin=
				historicalStockIdPrice.reduceByKey((Function2<MaxMin, MaxMin, MaxMin>  & //required types for this function
								  				 Serializable)
												 (v1, v2)-> {
													 double max;
													 double min;
													 
													 if (v1.getMaxPrice() > v2.getMaxPrice()) max=v1.getMaxPrice();
													 else max=v2.getMaxPrice();
													 
													 if (v1.getMinPrice() < v2.getMinPrice())  min=v1.getMinPrice();
													 else  min=v2.getMinPrice();
													 
													 return new MaxMin(max, min);
												});
		// Read the content of a data stream
		// a server is needed, like Netcat
		JavaReceiverInputDStream<String> prices = jssc.socketTextStream("localhost", 9999);

		
		
		// Create a pair dstream <stockId, price>
		JavaPairDStream<String, Double> stockIdPrice = prices.mapToPair((PairFunction<String,  //We create the pair
																	   String, //given value
																	   Double> & //output value
																	   Serializable)																			
																	   
																	   (element)->{ 
																		   // Stream lines must use the same layout as the
																		   // historical file, or parsing throws and the batch
																		   // fails.
																		   String[] fields = element.split(",");
																		   String stockId=fields[1];
																		   Double price=Double.parseDouble(fields[2]);
																		   return new Tuple2(stockId,price);
																	   });
		
		
		
		
		// add max and min information to each stock id element
		// new DStream of pair: (key = stockId , value=(todaysPrice , MaxMin(max,min)))
		// We need to associate each stockId with its maxmin to get the values
		//every time we have a new stock id
		//Using stockId-price pairs and using variable to access to it 
		
		JavaPairDStream<String,Tuple2<Double,MaxMin>> stockIdPriceMaxMin=

				stockIdPrice.transformToPair((Function<JavaPairRDD<String,Double>,  //value of the batch of the stream
															   		JavaPairRDD<String,Tuple2<Double,MaxMin>>> &//output
															   		Serializable)
				
													(contentStreamRdd)-> {
																
																//select the stocks current prices and the historical max  and min values and join them
																//input pairs
																JavaPairRDD<String,Tuple2<Double,MaxMin>> joinStockIdPriceMaxMin=
																		contentStreamRdd.join(historicalStockIdMaxMin);
																
																	// The join is an inner join, so streamed stocks with
																	// no historical record are dropped from the batch.
																	return joinStockIdPriceMaxMin;
										});

		// select only the prices
		// lower than the min or grater than the max
		//we pass the function to the filter and we check the values
		JavaPairDStream<String,Tuple2<Double,MaxMin>> selectedStockPrices=
				stockIdPriceMaxMin.filter((Function<Tuple2<String, Tuple2<Double, MaxMin>>, // first param is keystock, second one the pair
												  Boolean
												  >
												  & Serializable)//If we pass a function to filter, it will deliver a boolean
												  
												  (record) -> { //Only one parameter
													  double currentPrice=record._2()._1();
													  
													  MaxMin stockHistoricalMaxMin=record._2()._2();
													  
													  // The comparisons are strict, so a price equal to
													  // the historical max or min is not selected. With
													  // max 12 and min 8, a price of 12 is dropped and
													  // 12.5 is kept.
													  if(currentPrice>stockHistoricalMaxMin.getMaxPrice()
															  || 
															  currentPrice<stockHistoricalMaxMin.getMinPrice()
															  ){
														  return true;
													  }
													  
													  return false; //Otherwise we have not case to recommend
												  });
		//get ids of selected stocks
		// we transform in a stream of JavaPair and use function on this stream
		JavaDStream<String> selectStockIds=selectedStockPrices.transform(
																//We associate the inout stream of JavaPair and the output
																//so Java stream value, a JavaPairRDD of string and a String
																(Function<JavaPairRDD<String, Tuple2<Double, MaxMin>>, // batch of the stream
																		 JavaRDD<String> //output the unique and distinct ids
																		 > & //MUST 
																		 Serializable) 
																	(contentStreamRdd) -> { 
											// distinct removes duplicates only within one
											// 10-second batch, so a stock can still appear in the
											// output of several batches.
											return contentStreamRdd.keys().distinct(); 
																});
		   
				//Using distinct to delete duplicates
		
		// print in the stdout the content of each batch of selectStockIds
		selectStockIds.print();
		
		// Store all the selectStockIds in the output path
		// selectStockIds is a JavaDStream
		// transformation of any RDD in the stream in a text files 
		//We could use the transform to iterate it, but in this case we have already an output function associated with the stream
		selectStockIds.dstream().saveAsTextFiles(outputPathPrefix, "");

		// Start the application and wait for termination or a 120 seconds timeout
		
		jssc.start();
		// 120000 ms is 120 seconds, which is at most 12 batches of 10 seconds each.
		jssc.awaitTerminationOrTimeout(120000);
		// Stops the streaming context, even if the timeout was what ended the wait.
		jssc.close();
	}
	
}
