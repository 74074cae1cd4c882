package com.evtaren.app.commons;

import android.content.Context;

import com.evtaren.app.commons.functional.Consumer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads bundled text from res/raw and assets, as UTF-8.
 */
public class AssetsHelper {

    /**
     * Hands each line of the raw resource, without its line ending, to the consumer in file order.
     */
    public static void forEachLineInResRaw(Context context, int rawId, Consumer<String> consumer)
            throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                consumer.accept(line);
            }
        }
    }

    /**
     * Returns the whole asset as a string. A missing asset throws FileNotFoundException.
     */
    public static String assetToString(Context context, String assetName) throws IOException {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
