/*
 * Static helpers for the client side: text shaping (case, wrapping, stripping markup and § color
 * codes), rounding and number formatting, a blocking HTTP GET that returns parsed JSON, a parser
 * for brace-delimited key=value text, color and share arithmetic, stack inspection and a
 * reflective unwrap of a class_4597. The methods keep no state, and most stand alone.
 * formatDownDouble calls roundDown and then formatDouble. parseStringToHashMap and parseValue call
 * each other to handle nested braces. requestAPI blocks the calling thread until the whole
 * response has been read.
 */
package com.welraro.util.general;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.StringJoiner;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_4597;
import net.minecraft.class_4618;

@Environment(EnvType.CLIENT)
public class GeneralUtils {
    /**
     * Title-cases each space-separated word after lowering the whole string, so "hELLO  wORLD"
     * becomes "Hello  World". Runs of spaces survive as empty words, but trailing spaces are lost
     * because split drops trailing empty strings. Null and empty input come back unchanged.
     */
    public static String capitalize(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }

        // Lower all words first
        input = input.toLowerCase();

        String[] words = input.split(" ");
        StringJoiner joiner = new StringJoiner(" ");

        for (String word : words) {
            if (!word.isEmpty()) {
                // Empty words are passed over here, since substring(0, 1) would throw on them.
                word = word.substring(0, 1).toUpperCase() + word.substring(1);
            }
            joiner.add(word);
        }

        return joiner.toString();
    }

    /**
     * Rounds half up to the given number of decimals and narrows to float. For round(3.14159, 2),
     * the value is scaled by 100 to 314.159, rounded to 314 and divided back to 3.14.
     */
    public static float round(double value, int precision) {
        int scale = (int) Math.pow(10, precision);
        return (float) Math.round(value * scale) / scale;
    }

    /**
     * Floors at the given decimals, so negative values move away from zero: roundDown(-1.234, 1)
     * takes floor(-12.34) = -13 and gives -1.3.
     */
    public static double roundDown(double value, int precision) {
        return Math.floor(value * Math.pow(10, precision)) / Math.pow(10, precision);
    }

    /**
     * With precision 0, the int cast truncates toward zero, so 2.9 gives "2" and -2.9 gives "-2".
     * Otherwise a pattern such as "0.00" keeps exactly that many decimals, rounds with
     * DecimalFormat's default half-even mode and uses the default locale's decimal separator.
     */
    public static String formatDouble(double value, int precision) {
        if (precision == 0) {
            return String.valueOf((int) value);
        }

        DecimalFormat df = new DecimalFormat("0." + "0".repeat(precision));
        return df.format(value);
    }

    /**
     * Flooring first stops the formatter from rounding up: 1.999 at 2 decimals becomes 1.99 and
     * prints "1.99" rather than "2.00".
     */
    public static String formatDownDouble(double value, int precision) {
        return formatDouble(roundDown(value, precision), precision);
    }

    public static String stripHTML(String html) {
        html = html
                .replaceAll("\\\\u003C", "<")
                .replaceAll("\\\\u003E", ">")
                .replaceAll("\\\\/", "/")
                .replaceAll("\\\\", "");
        // The lazy match removes each tag on its own instead of everything between the first "<"
        // and the last ">". Because "." does not cross line breaks, a tag split over two lines is
        // left in place.
        String regex = "<.*?>";
        html = html.replaceAll(regex, "");
        return html;
    }

    /**
     * Greedy word wrap. Each word is measured with its "§x" codes removed and a trailing space
     * added, and a new line starts when adding the word would pass maxWidth. The appended words
     * keep their codes, so colors survive the wrap. A word wider than maxWidth is never split and
     * ends up alone on its line.
     */
    public static String lineBreak(String text, int maxWidth, class_327 textRenderer) {
        StringBuilder result = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();
        int currentWidth = 0;

        for (String word : text.split(" ")) {
            String plainWord = word.replaceAll("§.", "");
            int wordWidth = textRenderer.method_1727(plainWord + " ");

            if (currentWidth + wordWidth > maxWidth) {
                // trim removes the space that was appended after the line's last word.
                result.append(currentLine.toString().trim()).append("\n");
                currentLine.setLength(0);
                currentWidth = 0;
            }

            currentLine.append(word).append(" ");
            currentWidth += wordWidth;
        }

        result.append(currentLine.toString().trim());
        return result.toString();
    }

    /**
     * Sends a blocking GET and parses the body with Jackson. A non-200 status returns null, and so
     * does any IOException, which includes Jackson's parse errors. Body lines are joined without
     * separators, which JSON tolerates.
     */
    public static JsonNode requestAPI(String url) {
        JsonNode j_node = null;
        try {
            // The url is used as given, so percent-encoded characters are kept.
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestMethod("GET");

            int response_code = connection.getResponseCode();
            if (response_code == HttpURLConnection.HTTP_OK) {
                StringBuilder sb = new StringBuilder();
                Scanner scanner = new Scanner(connection.getInputStream());
                while (scanner.hasNext()) {
                    sb.append(scanner.nextLine());
                }
                scanner.close();

                ObjectMapper objectMapper = new ObjectMapper();
                j_node = objectMapper.readTree(sb.toString());
            }
            return j_node;
        } catch (IOException ignored) { }
        return null;
    }

    /**
     * Drops each '§' together with the character after it, so "§aHi§r" becomes "Hi". A '§' at the
     * very end is simply dropped.
     */
    public static String removeColorPrefix(String input) {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == '§') {
                i++; // Skip the next character, which is the color code
            } else {
                result.append(input.charAt(i));
            }
        }

        return result.toString();
    }

    /**
     * Parses text such as "{a=1, b={c=x}}" into a map. The outer braces are stripped and the first
     * '=' of each entry ends its key. A comma ends an entry only at brace depth 0, so "a" maps to
     * the Long 1 and "b" to the nested map {c="x"}. Later '=' signs stay in the value, and a
     * repeated key keeps its last value. A final entry with an empty key or value is dropped.
     */
    public static HashMap<String, Object> parseStringToHashMap(String input) {
        if (input.startsWith("{") && input.endsWith("}")) {
            input = input.substring(1, input.length() - 1);
        }

        HashMap<String, Object> map = new HashMap<>();
        int length = input.length();
        int braceCount = 0;
        StringBuilder key = new StringBuilder();
        StringBuilder value = new StringBuilder();
        boolean readingKey = true;

        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            if (c == '=' && readingKey) {
                readingKey = false;
            } else if (c == ',' && braceCount == 0) {
                map.put(key.toString().trim(), parseValue(value.toString().trim()));
                key.setLength(0);
                value.setLength(0);
                readingKey = true;
            } else {
                // Braces are counted whether they fall in the key or the value, and they stay in
                // the text so parseValue can still see the nested map.
                if (c == '{') braceCount++;
                if (c == '}') braceCount--;
                if (readingKey) {
                    key.append(c);
                } else {
                    value.append(c);
                }
            }
        }
        if (key.length() > 0 && value.length() > 0) {
            map.put(key.toString().trim(), parseValue(value.toString().trim()));
        }
        return map;
    }

    /**
     * Brace-wrapped text becomes a nested map. A run of plain digits becomes a Long, or a
     * BigInteger once it passes Long.MAX_VALUE. Anything else, including "-5" and "1.5", stays a
     * String.
     */
    public static Object parseValue(String value) {
        if (value.startsWith("{") && value.endsWith("}")) {
            return parseStringToHashMap(value.substring(1, value.length() - 1));
        }
        if (value.matches("\\d+")) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                return new BigInteger(value);
            }
        }
        return value;
    }

    /**
     * Reads the decimal digits as three-digit groups: 255128000 splits into 255, 128 and 0, giving
     * 0xFF8000. Negative input, input above the bound, or any group above 255 (such as the 999 in
     * 100999000) returns 0xFFFFFF.
     */
    public static int convertToRGBInt(int nineDigitRGB) {
        // Validate and ensure input is a 9-digit number
        if (nineDigitRGB < 0 || nineDigitRGB > 255_255_254) {
            return 0xFFFFFF;
        }

        // Pad the number with leading zeros to ensure it's 9 digits
        String nineDigitString = String.format("%09d", nineDigitRGB);

        // Extract RGB components
        int red = Integer.parseInt(nineDigitString.substring(0, 3));
        int green = Integer.parseInt(nineDigitString.substring(3, 6));
        int blue = Integer.parseInt(nineDigitString.substring(6, 9));

        // Validate each color component is within the range [0, 255]
        if (red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
            return 0xFFFFFF;
        }

        // Combine the RGB components into a single integer
        return (red << 16) | (green << 8) | blue;
    }

    /**
     * Splits camel case into words. "XMLHttpRequest" becomes "XMLHttp Request" after the first
     * pass and "XML Http Request" after the second, which separates an acronym from the
     * capitalized word that follows it.
     */
    public static String splitObjectIdentifier(String identifier) {
        // Add space between a lowercase letter followed by an uppercase letter
        // Add space between two uppercase letters followed by a lowercase letter
        return identifier.replaceAll("([a-z])([A-Z])", "$1 $2")
                .replaceAll("([A-Z])([A-Z][a-z])", "$1 $2");
    }

    /**
     * Inserts "_" only at a lowercase-to-uppercase boundary before lowering, so "playerName" gives
     * "player_name" but "HTTPServer" gives "httpserver".
     */
    public static String toSnakeCase(String input) {
        return input.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * Splits components into whole units in proportion to each number's share of the total, then
     * corrects rounding so the parts add up to components. For [1, 1, 1] and 10, each share rounds
     * to 3; the sum of 9 is one short, so the first entry rises, giving [4, 3, 3].
     */
    public static List<Integer> getPercentageDistribution(List<Integer> numbers, int components) {
        int total = numbers.stream().mapToInt(Integer::intValue).sum();
        List<Integer> distribution = new ArrayList<>();

        // If total is 0, distribute components equally among all numbers
        if (total == 0) {
            // With all zeros, the same call gives 10 / 3 = 3 with remainder 1, so only the first
            // entry gets an extra unit.
            int baseValue = components / numbers.size();
            int remainder = components % numbers.size();

            for (int i = 0; i < numbers.size(); i++) {
                distribution.add(baseValue + (i < remainder ? 1 : 0));
            }
            return distribution;
        }

        // Calculate initial distribution based on percentage of total
        int sum = 0;
        for (int number : numbers) {
            double percentage = (double) number / total * 100;
            // Dividing by 100 / components turns the percentage into a share of components: 50 %
            // with 4 components gives 50 / 25 = 2.
            int closest = (int) Math.round(percentage / (100.0 / components));
            distribution.add(closest);
            sum += closest;
        }

        // Distribute any remaining components to match the total number of components
        while (sum < components) {
            for (int i = 0; i < distribution.size() && sum < components; i++) {
                distribution.set(i, distribution.get(i) + 1);
                sum++;
            }
        }

        // If too many components are distributed, reduce them
        while (sum > components) {
            for (int i = 0; i < distribution.size() && sum > components; i++) {
                if (distribution.get(i) > 0) {
                    distribution.set(i, distribution.get(i) - 1);
                    sum--;
                }
            }
        }

        return distribution;
    }

    /**
     * Checks every frame of the current thread's stack against a fully qualified class name. When
     * targetMethod is null, any method of that class matches. The stack includes this method's own
     * frame, so asking about GeneralUtils with a null targetMethod always returns true.
     */
    public static boolean isCalledFrom(String targetClass, String targetMethod){
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (element.getClassName().equals(targetClass) && (targetMethod == null || element.getMethodName().equals(targetMethod))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prints to standard output; the first lines are the frames of getStackTrace and printStack
     * themselves.
     */
    public static void printStack(){
        StringBuilder builder = new StringBuilder();
        builder.append("Stack:").append("\n");
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            builder.append("Class: ").append(element.getClassName())
                    .append(", Method: ").append(element.getMethodName())
                    .append(", Line: ").append(element.getLineNumber())
                    .append("\n");
        }
        System.out.println(builder.toString());
    }

    /**
     * Returns the provider itself when it is already a class_4597.class_4598. For a class_4618, it
     * returns the value of the first field declared directly on its runtime class whose type fits
     * class_4597 and whose value is a class_4597.class_4598. Any other provider, no matching
     * field, or any reflection failure gives null.
     */
    public static class_4597.class_4598 unwrapImmediate(class_4597 provider) {
        if (provider instanceof class_4597.class_4598) {
            return (class_4597.class_4598) provider;
        } else if (provider instanceof class_4618) {
            class_4618 outlineProvider = (class_4618) provider;
            try {
                // Use reflection to access the private field that holds the actual provider
                for (Field field : outlineProvider.getClass().getDeclaredFields()) {
                    if (class_4597.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        Object inner = field.get(outlineProvider);
                        if (inner instanceof class_4597.class_4598) {
                            return (class_4597.class_4598) inner;
                        }
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3. Values beyond int range clamp
     * to Integer.MIN_VALUE or Integer.MAX_VALUE, "NaN" gives 0, and surrounding whitespace is
     * accepted. Null or unparsable text returns defaultValue.
     */
    public static int parseIntSafe(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            // Parse as double first to handle decimal numbers, then convert to int
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
