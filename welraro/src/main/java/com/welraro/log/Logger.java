package com.welraro.log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Logger.java
 * <p>Handles logging functionalities, allowing writing messages and errors to a log file.</p>
 */
@Environment(EnvType.CLIENT)
public class Logger {

    /**
     * The date pattern gives the prefix of archived log names, e.g. 2024-05-01-3.log.gz;
     * timeFormatter is not used by the code shown.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The path to the log file where logs are stored. */
    private static Path logPath = Paths.get("welraro", "wmlogs", "latest.log");

    /** The root identifier for the log. */
    private String logRoot = "";

    public Logger(String... root) {
        // Segments are joined with slashes, e.g. ("feature", "ping") yields "feature/ping"; no
        // arguments give an empty root.
        logRoot = String.join("/", root);
    }

    /**
     * Initializes the logging system by creating necessary directories and files.
     */
    public static void init() {
        try {
            // init truncates the previous session's log, so compressLogs must run before it to
            // keep that content.
            Files.createDirectories(logPath.getParent()); // Create parent directories if they don't exist
            Files.deleteIfExists(logPath); // Delete the log file if it exists
            Files.createFile(logPath); // Create a new log file
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieves the next session number for the given date's logs.
     *
     * @param date The date for which to retrieve the session number.
     * @return The next session number based on existing logs.
     */
    private static int getSessionNumber(LocalDate date) {
        Path logDir = Paths.get("welraro", "wmlogs");
        if (!Files.exists(logDir)) {
            return 1; // no log directory, so this is the first session
        }
        try (Stream<Path> files = Files.list(logDir)) {
            Optional<Integer> maxSession = files
                    .filter(path -> path.getFileName().toString().startsWith(date.format(dateFormatter)))
                    .map(path -> {
                        String fileName = path.getFileName().toString();
                        // The session number is the text between the last dash and ".log", e.g.
                        // "2024-05-01-3.log.gz" gives 3.
                        int lastDashIndex = fileName.lastIndexOf('-');
                        int dotLogIndex = fileName.indexOf(".log");
                        if (lastDashIndex != -1 && dotLogIndex != -1) {
                            String sessionPart = fileName.substring(lastDashIndex + 1, dotLogIndex);
                            try {
                                return Integer.parseInt(sessionPart);
                            } catch (NumberFormatException e) {
                                // Names whose session text is not numeric count as 0, so they
                                // never raise the next number above 1.
                                return 0;
                            }
                        }
                        return 0;
                    })
                    .max(Comparator.naturalOrder()); // find max
            // With sessions 1 and 2 present the result is 3; with no matching files it is 1.
            return maxSession.orElse(0) + 1; // returns 1 if no found sessions
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1; // returns the first session if listing failed
    }

    /**
     * Writes a message to the log file.
     *
     * @param text The message to log.
     */
    public void write(String text) {
        try {
            String logEntry = String.format("[%s] [%s]: %s%n",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), logRoot, text);
            // APPEND without CREATE makes writing fail if init has not created the file; the
            // IOException is printed and the entry is lost.
            Files.write(logPath, logEntry.getBytes(), StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an error message to the log file.
     *
     * @param text The error message to log.
     */
    public void error(String text) {
        try {
            String logEntry = String.format("[%s] [ERROR -> %s]: %s%n",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), logRoot, text);
            Files.write(logPath, logEntry.getBytes(), StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the stack trace of an exception to the log file.
     *
     * @param exception The exception to log.
     */
    public void log(Exception exception) {
        try {
            String logEntry = String.format("[%s] [ERROR -> %s]: %s%n",
                    LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), logRoot,
                    new StringWriter() {{
                        // The anonymous StringWriter collects the full stack trace, and its
                        // toString supplies the %s text.
                        exception.printStackTrace(new PrintWriter(this));
                    }});
            Files.write(logPath, logEntry.getBytes(), StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the latest log file into a GZIP file.
     */
    public static void compressLogs() {
        LocalDate today = LocalDate.now();
        Path logDir = Paths.get("welraro", "wmlogs");
        String datePrefix = today.format(dateFormatter);
        // The session number is computed before the archive is created, so the new file takes the
        // next free number.
        int sessionNumber = getSessionNumber(today);
        Path latestLog = logDir.resolve("latest.log");

        // Nothing is archived when latest.log is absent; latest.log is left in place after
        // compression.
        if (Files.exists(latestLog)) {
            // Construct the compressed file name
            String compressedFileName = String.format("%s-%d.log.gz", datePrefix, sessionNumber);
            Path compressedFilePath = logDir.resolve(compressedFileName);

            // Opening the FileOutputStream overwrites any existing archive with the same name.
            try (GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(compressedFilePath.toFile()));
                 FileInputStream fis = new FileInputStream(latestLog.toFile())) {

                byte[] buffer = new byte[1024];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    gos.write(buffer, 0, len); // Write compressed data
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
