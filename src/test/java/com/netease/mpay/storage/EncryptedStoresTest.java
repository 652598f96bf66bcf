/*
 * Checks EncryptedFileStore's encrypt and decrypt pair. Content sealed under a key reads back
 * under that key. decrypt returns null for a wrong key, and also for inner content that was
 * changed after the outer CipherUtils layer was removed and applied again.
 */
package com.netease.mpay.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedFileReadsBackAndRejectsTampering() {
        EncryptedFileStore store = new EncryptedFileStore(context, "accounts");
        byte[] content = "uid=42;token=abc".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = store.encrypt(content, "key-1");
        assertArrayEquals(content, store.decrypt(sealed, "key-1"));
        assertNull(store.decrypt(sealed, "key-2"));
        // The digest kept with the content catches a changed byte even when AES still decrypts.
        byte[] inner = com.netease.mpay.widget.CipherUtils.decrypt(sealed, "key-1");
        // Flipping the low bit of byte 15 still gives a ciphertext that AES accepts once
        // re-encrypted, so only the kept digest can reject it.
        inner[15] ^= 1;
        assertNull(store.decrypt(com.netease.mpay.widget.CipherUtils.encrypt(inner, "key-1"), "key-1"));
    }
}
