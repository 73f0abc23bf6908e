/*
 * A fallback encoder that rejects every value: encode always throws an EncodingException whose
 * message names the canonical class of the object passed in. The single shared INSTANCE is the
 * only instance this class creates.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

public final class HistoryEncoder implements ObjectEncoder<Object> {
  public static final HistoryEncoder INSTANCE = new HistoryEncoder();

  /**
   * A null obj fails with NullPointerException at getClass, and a class without a canonical name
   * puts the text null into the message.
   */
  @Override
  public final void encode(Object obj, ObjectEncoderContext ctx) {
    JsonDataEncoderBuilder.TimestampEncoder encoder = JsonDataEncoderBuilder.త;
    throw new EncodingException(StringBuilderUtil.create("Couldn't find encoder for type ").append(obj.getClass().getCanonicalName())
        .toString());
  }
}
