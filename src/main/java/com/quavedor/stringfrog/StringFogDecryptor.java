/*
 * Exposes a static decrypt call that forwards to one shared StringFog XOR instance.
 */
package com.quavedor.stringfrog;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringFogDecryptor {

    /**
     * Created once at class load and reused by every decrypt call.
     */
    private static final StringFogImpl stringFogImpl = new StringFogImpl();

    public static String decrypt(byte[] data, byte[] key) {
        return stringFogImpl.decrypt(data, key);
    }
}
