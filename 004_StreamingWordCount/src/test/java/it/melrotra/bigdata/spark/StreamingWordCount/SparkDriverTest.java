/*
 * Drives the streaming word count through StreamingDriverRun. It checks that each saved batch
 * holds only the counts of the text sent in that batch.
 */
package it.melrotra.bigdata.spark.StreamingWordCount;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SparkDriverTest {

	@TempDir
	Path dir;

	@Test
	void savesTheWordCountsOfEachBatch() throws Exception {
		try (StreamingDriverRun run = new StreamingDriverRun(() -> {
			SparkDriver.main(new String[] { dir.resolve("out").toString() });
			return null;
		})) {
			run.send("a b a");
			// The predicate skips empty saved batches. "a b a" gives (a,2) and (b,1).
			assertEquals(List.of("(a,2)", "(b,1)"), run.awaitBatch(dir, batch -> !batch.isEmpty()));

			run.send("a c");
			// The first batch would also pass a non-empty check, so this waits for the batch
			// holding (c,1). Here a's count starts again at 1.
			assertEquals(List.of("(a,1)", "(c,1)"), run.awaitBatch(dir, batch -> batch.contains("(c,1)")));
		}
	}
}
