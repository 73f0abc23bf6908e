/*
 * Parses a colon-separated server reply whose first part holds six '|'-separated fields and whose
 * second part is a message. toString prints the fields back in the same order.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.regex.Pattern;

public final class ServerResponse {
    public int status;
    public int code;
    public String message;
    public String id;
    public String value;
    public long timestamp;
    public String name;

    public static ServerResponse parse(String resp) {
        final TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(resp);
        final Iterator<String> iter = splitter.iterator();
        if (!iter.hasNext()) {
            throw new IllegalArgumentException("Blank response.");
        }
        resp = iter.next();
        // Only the second ':' segment becomes the message, and further segments are ignored.
        // "1|0|a|b|c|123:ok" yields status 1, code 0, id a, name b, value c, timestamp 123 and
        // message ok.
        String message = iter.hasNext() ? iter.next() : "";
        // The '|' is quoted because TextUtils.split takes a regex, where '|' means alternation.
        final String[] fields = TextUtils.split(resp, Pattern.quote("|"));
        if (fields.length < 6) {
            throw new IllegalArgumentException("Wrong number of fields.");
        }

        final ServerResponse result = new ServerResponse();
        result.message = message;
        result.status = Integer.parseInt(fields[0]);
        result.code = Integer.parseInt(fields[1]);
        result.id = fields[2];
        result.name = fields[3];
        result.value = fields[4];
        result.timestamp = Long.parseLong(fields[5]);
        return result;
    }

    @Override
    public String toString() {
        // message is not included, so parsing this output gives an empty message.
        return TextUtils.join("|", new Object[] {
                status,
                code,
                id,
                name,
                value,
                timestamp
        });
    }
}
