/*
 * Runs the driver in-process through ToolRunner on files in a temporary directory, checking that
 * it writes the categories with the most items priced above 100, and that bad arguments make it
 * return -1.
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
	void writesTheCategoriesTiedAtTheMostExpensiveItems() throws Exception {
		// Items above 100 are books i1 and i3, toys i2 and i4, and games i5; i6 at exactly 100 is
		// not above it. So books and toys tie at 2 items, ahead of games at 1.
		Path items = Files.write(dir.resolve("items.txt"), List.of("i1,books,150", "i2,toys,120", "i3,books,101",
				"i4,toys,300", "i5,games,500", "i6,food,100", "i7,food,20", "i8,food,99"));

		assertEquals(0, run(items.toString(), dir.resolve("tmp").toString(), dir.resolve("out").toString(), "2"));

		// Sorted so the check does not depend on the order in which the tied categories are
		// written.
		assertEquals(List.of("books", "toys"), Files.readAllLines(dir.resolve("out/part-r-00000")).stream().sorted().toList());
	}

	@Test
	void rejectsAWrongNumberOfArgumentsAndNoJob1Reducers() throws Exception {
		assertEquals(-1, run("items.txt", "tmp", "out"));
		// Zero job-1 reducers is rejected just like a missing fourth argument.
		assertEquals(-1, run("items.txt", "tmp", "out", "0"));
	}
}
