package it.melrotra.bigdata.spark.StreamingWordCount;

import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.spark.streaming.StreamingContext;

/**
 * Runs a streaming driver's main as the text server on localhost:9999 that it reads, and reads
 * the batches that it saves. Closing stops the driver, as ctrl-c would before its 120 seconds.
 */
public class StreamingDriverRun implements AutoCloseable {

	private final ServerSocket server = new ServerSocket(9999);
	private final Future<?> driver;
	private final Socket receiver;
	private final PrintWriter lines;

	public StreamingDriverRun(Callable<?> main) throws Exception {
		driver = Executors.newSingleThreadExecutor().submit(main);
		server.setSoTimeout(60000);
		receiver = server.accept();
		lines = new PrintWriter(receiver.getOutputStream(), true);
	}

	public void send(String text) {
		lines.println(text);
	}

	// Returns the sorted lines of the oldest saved batch under dir that matches; fails after 60 seconds
	public List<String> awaitBatch(Path dir, Predicate<List<String>> wanted) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(500)) {
			try (Stream<Path> batches = Files.list(dir)) {
				for (Path batch : (Iterable<Path>) batches.filter(b -> Files.exists(b.resolve("_SUCCESS"))).sorted()::iterator) {
					List<String> saved = new ArrayList<>();
					try (Stream<Path> parts = Files.list(batch)) {
						for (Path part : (Iterable<Path>) parts.filter(p -> p.getFileName().toString().startsWith("part-"))::iterator) {
							saved.addAll(Files.readAllLines(part));
						}
					}
					saved.sort(null);
					if (wanted.test(saved)) {
						return saved;
					}
				}
			}
		}
		throw new AssertionError("no saved batch matched within 60 seconds");
	}

	@Override
	public void close() throws Exception {
		try {
			if (StreamingContext.getActive().isDefined()) {
				StreamingContext.getActive().get().stop(true, false);
			}
		} finally {
			receiver.close();
			server.close();
		}
		driver.get(60, TimeUnit.SECONDS);
	}
}
