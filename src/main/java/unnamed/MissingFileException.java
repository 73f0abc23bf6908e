/*
 * Unchecked exception whose message names the missing item, the names looked for and the names
 * actually found, with each list printed by Arrays.toString.
 */
package unnamed;

import java.util.Arrays;

public class MissingFileException extends RuntimeException {
    public MissingFileException(String message, String[] values, String[] keys) {
        super(StringUtils.concat(new StringBuilder().append("Could not find '").append(message).append("'. Looked for: ").append(
                Arrays.toString(values)).append(", but only found: "), Arrays.toString(keys), "."));
    }
}
