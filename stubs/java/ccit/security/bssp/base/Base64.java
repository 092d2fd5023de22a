// Stand-in for the MM billing SDK class ccit.security.bssp.base.Base64 (China Mobile MM), not the real SDK.
package ccit.security.bssp.base;

/** Base64 over byte arrays, backed by java.util.Base64. */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    /** Skips line breaks and other characters outside the Base64 alphabet. */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
