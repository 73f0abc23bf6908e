/*
 * appendAll appends three parts to the caller's builder and returns all its content; concatWithInt
 * joins a prefix, a decimal int and a suffix.
 */
package unnamed;

public final class TextBuilderUtil
{
    public static String appendAll(StringBuilder builder, String first, String delim, String last)
    {
        builder.append(first) ;
        builder.append(delim) ;
        builder.append(last) ;
        return builder.toString() ;
    }

    public static String concatWithInt(String prefix, int num, String suffix)
    {
        return prefix + num + suffix ;
    }
}
