/*
 * Firebase ValueEncoder with two shared instances chosen by kind. Kind 0 writes the value as a
 * String, and any other kind writes it as a Boolean, into the ValueEncoderContext passed as
 * context.
 */
package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class PrimitiveValueEncoder implements ValueEncoder
{
    public static final PrimitiveValueEncoder STRING_ENCODER = new PrimitiveValueEncoder(0);
    public static final PrimitiveValueEncoder BOOLEAN_ENCODER = new PrimitiveValueEncoder(1);
    public final int kind ;

    public PrimitiveValueEncoder(int kind)
    {
        this.kind = kind ;
    }

    @Override
    public final void encode(Object value, Object context)
            throws IOException
    {
        // The value is cast without a check, so a value of the wrong type for this kind throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                JsonDataEncoderBuilder.TimestampEncoder timestampEncoder = JsonDataEncoderBuilder.త ;
                ((ValueEncoderContext) context).add((String) value);
                return;
            }
            default: {
                JsonDataEncoderBuilder.TimestampEncoder timestampEncoder2 = JsonDataEncoderBuilder.త ;
                ((ValueEncoderContext) context).add((Boolean) value);
                return;
            }
        }
    }
}
