/*
 * Runs the year-counting driver through ToolRunner, as main does, on a temporary directory. It
 * checks the single winning line and the -1 return for bad arguments.
 */
package it.melrotra.bigdata.hadoop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.util.ToolRunner;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DriverBigDataTest {

	@TempDir
	Path dir;

	// Runs the driver as its main does
	private int run(String... args) throws Exception {
		return ToolRunner.run(new Configuration(), new DriverBigData(), args);
	}

	@Test
	void writesTheEarliestYearWithTheMostRecords() throws Exception {
		// With two job-1 reducers, 2016 and 2018 tie in one task and 2016 and 2017 tie in job 2
		Path records = Files.write(dir.resolve("records.txt"), List.of("r1,2018/01/02", "r2,2017/03/04",
				"r3,2016/05/06", "r4,2019/07/08", "r5,2018/02/03", "r6,2017/04/05", "r7,2016/06/07"));

		// A return of 0 means both jobs completed. Hadoop refuses an output path that already
		// exists, and the fresh temporary directory keeps tmp and out absent.
		assertEquals(0, run(records.toString(), dir.resolve("tmp").toString(), dir.resolve("out").toString(), "2"));

		// 2016, 2017 and 2018 each have 2 records. The earliest wins and is written as
		// year<TAB>count.
		assertEquals(List.of("2016\t2"), Files.readAllLines(dir.resolve("out/part-r-00000")));
	}

	@Test
	void rejectsAWrongNumberOfArgumentsAndNoJob1Reducers() throws Exception {
		assertEquals(-1, run("records.txt", "tmp", "out"));
		// The driver's own check turns away 0 reducers before any job is built.
		assertEquals(-1, run("records.txt", "tmp", "out", "0"));
	}
}
