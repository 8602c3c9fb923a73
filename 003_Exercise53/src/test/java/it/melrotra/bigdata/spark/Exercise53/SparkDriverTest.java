package it.melrotra.bigdata.spark.Exercise53;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.melrotra.bigdata.spark.StreamingWordCount.StreamingDriverRun;

class SparkDriverTest {

	@TempDir
	Path dir;

	@Test
	void savesTheStocksPricedOutsideTheirHistoricalRange() throws Exception {
		// S1 ranges over 8..12, S2 over 20..25, S3 is 30
		Path historical = Files.write(dir.resolve("historical.txt"), List.of("d1,S1,10", "d2,S1,12", "d3,S1,8",
				"d1,S2,20", "d2,S2,25", "d1,S3,30"));

		try (StreamingDriverRun run = new StreamingDriverRun(() -> {
			SparkDriver.main(new String[] { historical.toString(), dir.resolve("out").toString() });
			return null;
		})) {
			// above a max, below a min, equal to a max, inside a range, no history, above a max again
			run.send("d4,S1,13\nd4,S2,19\nd5,S3,30\nd5,S2,22\nd5,S9,99\nd6,S1,14");
			assertEquals(List.of("S1", "S2"), run.awaitBatch(dir, batch -> !batch.isEmpty()));
		}
	}
}
