package it.melrotra.bigdata.spark.example;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;

import scala.Tuple2;
import scala.Tuple3;

public class SparkDriver {

	public static void main(String[] args) {

		Logger.getLogger("org").setLevel(Level.OFF);
		Logger.getLogger("akka").setLevel(Level.OFF);

		// Input and output paths
		String housePath = args[0];
		String consumptionPath = args[1];
		String outputPath1 = args[2];
		String outputPath2 = args[3];

        // Create a configuration object and set the name of the application
        SparkConf conf=new SparkConf().setAppName("Exam20220215 Spark");

        // Create a Spark Context object
        JavaSparkContext sc = new JavaSparkContext(conf);

		//Create RDD of strings from house file
        // each element is a house

		JavaRDD<String> houseRDD = sc.textFile(housePath);

		JavaRDD<String> consumptionRDD=sc.textFile(consumptionPath);

        // Filter the data related only to 2021 and 2022
        JavaRDD<String> filteredCons=consumptionRDD.filter((Function<String, Boolean> & Serializable) line ->{
            String[] fields = line.split(",");
            String month=fields[1];
            // This is a prefix check on the year/month text, so the year must come first in the
            // second field.
            if(!month.startsWith("2021") && !month.startsWith("2022"))
                return false;
             else
                 return true;
        });

        //calculate the water consumption, per house, within each trimester
        JavaPairRDD<Tuple3<String, Integer, Integer>, Double> waterConsPerTrim = filteredCons.mapToPair(
                (line)->{
                    String[] fields=line.split(",");
                    String hid=fields[0];
                    String yearMonth=fields[1];
                    Double consumption=Double.parseDouble(fields[2]);
                    //extract year and trimester (1..4)
                    String[] f = yearMonth.split("/");
                    Integer year = Integer.parseInt(f[0]);
                    // Maps month 1..12 to trimester 1..4, e.g. "2021/11" gives (11-1)/3+1 = 4 and
                    // month 3 gives (2)/3+1 = 1. The month must follow the "/" in the second
                    // field.
                    int trimester = (Integer.parseInt(f[1]) - 1) / 3 + 1;
                    return new Tuple2<>(new Tuple3<>(hid, trimester, year), consumption);
                }

        ).reduceByKey((v1, v2) -> v1 + v2 );

        //transform the waterConsPerTrim
        //in case the trimester belongs to 2021 => insert the W_consumption as first member of tuple
        //in case the trimester belongs to 2022 => insert the W_consumption as second member of the tuple
        JavaPairRDD<Tuple2<String, Integer>, Tuple2<Double, Double>> houseConsPerTrim = waterConsPerTrim.mapToPair( (t)-> {
            String hid = t._1()._1();
            int trim = t._1()._2();
            int year = t._1()._3();
            double m3 = t._2();
            // Only 2021 and 2022 survive the earlier filter, so every other year lands in the 2022
            // slot. The reduce merges both slots. A year missing from a trimester stays 0.0, so
            // 2022-only data counts as increasing when above zero.
            if(year == 2021){
                return new Tuple2<>(new Tuple2<>(hid, trim), new Tuple2<>(m3, 0.0));
            }else{
                return new Tuple2<>(new Tuple2<>(hid, trim), new Tuple2<>(0.0, m3));
            }
        }).reduceByKey((v1, v2) -> new Tuple2<>(v1._1 + v2._1, v1._2 + v2._2));

        // keep the trimesters whose 2022 consumption is greater than the 2021 one,
        // count them for each house and select the houses with at least 3 such trimesters
        JavaPairRDD<String, Integer> housesWithIncreasingCons = houseConsPerTrim.filter(t -> t._2._2 > t._2._1)
                .mapToPair((t)->new Tuple2<>(t._1._1, 1))
                .reduceByKey((v1,v2)->v1+v2)
                .filter((t)->t._2>=3);

        //transform the RDD houseRDD in order to have the an RDD of <hid, city>
        JavaPairRDD<String, String> houseCity = houseRDD.mapToPair( (line) ->{
            String[] fields=line.split(",");
            String hid=fields[0];
            String city=fields[1];
            return new Tuple2<>(hid, city);
        });

        //JOIN
        JavaPairRDD<String, String> res1 = houseCity.join(housesWithIncreasingCons).mapToPair(
                (t)-> new Tuple2<>(t._1, t._2._1) );

        //save the result
        res1.saveAsTextFile(outputPath1);

        // Analysis 2
        //calculate the water consumption for each year, and for each house
        JavaPairRDD<Tuple2<String, Integer>, Double> waterConsPerYearAndHouse = consumptionRDD.mapToPair(
                (line)->{
                    // This reads the unfiltered consumption data, so every year present in it
                    // takes part in analysis 2.
                    String[] fields=line.split(",");
                    String hid=fields[0];
                    String yearMonth=fields[1];
                    Double consumption=Double.parseDouble(fields[2]);

                    //extract the year
                    String[] f = yearMonth.split("/");
                    Integer year = Integer.parseInt(f[0]);
                    return new Tuple2<>(new Tuple2<>(hid, year), consumption);
                }
        ).reduceByKey((v1,v2)-> v1+v2);

        // each annual consumption is emitted positively for its year and negatively for the next one,
        // so the sum for a year is the difference with the previous year
        JavaPairRDD<Tuple2<String, Integer>, Tuple2<Double, Integer>> elementsWindows = waterConsPerYearAndHouse.flatMapToPair((p)->{
            ArrayList<Tuple2<Tuple2<String, Integer>, Tuple2<Double, Integer>>> pairs = new ArrayList<>();

            String hid = p._1._1;
            Integer year = p._1._2;
            Double annualCons = p._2;
            pairs.add( new Tuple2<>( new Tuple2<>(hid, year), new Tuple2<>(annualCons, 1) ));
            // Also emits the negated total under the next year. Summing a key then gives that year
            // minus the previous one, e.g. 2021=100 and 2022=80 give 80-100 = -20 under 2022.
            pairs.add( new Tuple2<>( new Tuple2<>(hid, year+1), new Tuple2<>(-annualCons, 1) ));
            return pairs.iterator();
        });

        // A count of 1 means only one side of the window exists: either the house's first year, or
        // the year after its last. Such windows are excluded by the filter below.
        JavaPairRDD<Tuple2<String, Integer>, Tuple2<Double, Integer>> windowsElementsAndSumCons =
                elementsWindows.reduceByKey((p1,p2) -> new Tuple2<>( p1._1+p2._1, p1._2+p2._2) );

        // complete windows (both years present) with a decrease
        JavaPairRDD<Tuple2<String, Integer>, Tuple2<Double, Integer>> selectedWindows =
                windowsElementsAndSumCons.filter(p-> p._2._2==2 && p._2._1<0 );

        // distinct keeps each house once even with several decreasing windows, so the city count
        // below counts houses, not windows.
        JavaPairRDD<String, Integer> houseAtLeastOneDecrease = selectedWindows.mapToPair( p->{
            String hid=p._1._1;
            return new Tuple2<>(hid,1);
        }
        ).distinct();

        //search the Cities having more than 2 decrement houses
        JavaPairRDD<String, Integer> cityHouseConsDecr =
                houseAtLeastOneDecrease.join(houseCity)
                        .mapToPair((t)->new Tuple2<>(t._2._2, 1))
                        .reduceByKey((v1,v2)->v1+v2);

        // The threshold is strictly more than 2 houses.
        JavaRDD<String> citiesToDiscard = cityHouseConsDecr.filter((t)->t._2>2).keys();

        // Cities come from the house file, so a city with no decreasing house is kept.
        JavaRDD<String> res2 = houseCity.map(p->p._2).distinct().subtract(citiesToDiscard);

        res2.saveAsTextFile(outputPath2);

		// Close the spark context
		sc.close();
	}
}
