package it.melrotra.bigdata.spark.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SparkDriverTest {

	@TempDir
	Path dir;

	@Test
	void writesTheHousesWithRisingTrimestersAndTheCitiesWithFewFallingHouses() throws Exception {
		Path houses = Files.write(dir.resolve("houses.txt"), List.of("H1,Turin", "H2,Turin", "H3,Milan", "H4,Milan",
				"H5,Milan", "H6,Rome", "H7,Rome", "H8,Rome"));
		Path consumption = Files.write(dir.resolve("consumption.txt"), List.of(
				// H1 rises in three trimesters of 2022, H2 in two; both use more water in 2022
				"H1,2021/01,10", "H1,2021/04,10", "H1,2021/07,10", "H1,2021/10,30",
				"H1,2022/02,20", "H1,2022/05,20", "H1,2022/09,20", "H1,2022/12,5",
				"H2,2021/01,10", "H2,2021/04,10", "H2,2021/07,10", "H2,2022/01,20", "H2,2022/04,20", "H2,2022/07,5",
				// H3, H4 and H5 fall from one year to the next, so Milan has three falling houses
				"H3,2019/01,50", "H3,2020/01,40", "H4,2021/01,40", "H4,2022/01,30", "H5,2021/03,40", "H5,2022/03,10",
				// Rome has two, H6 and H7: H8 falls only across the gap from 2019 to 2021
				"H6,2021/01,40", "H6,2022/01,30", "H7,2021/01,60", "H7,2022/01,50",
				"H8,2019/01,90", "H8,2021/01,10", "H8,2022/01,50", "H8,2022/06,50"));

		SparkDriver.main(new String[] { houses.toString(), consumption.toString(), dir.resolve("out1").toString(),
				dir.resolve("out2").toString() });

		assertEquals(List.of("(H1,Turin)"), saved(dir.resolve("out1")));
		assertEquals(List.of("Rome", "Turin"), saved(dir.resolve("out2")));
	}

	private static List<String> saved(Path output) throws Exception {
		List<String> lines = new ArrayList<>();
		try (Stream<Path> parts = Files.list(output)) {
			for (Path part : (Iterable<Path>) parts.filter(p -> p.getFileName().toString().startsWith("part-"))::iterator) {
				lines.addAll(Files.readAllLines(part));
			}
		}
		lines.sort(null);
		return lines;
	}
}
