package com.galrono.appleimovie.movieeditor.aremoji;

import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis the text tool offers: those of the emoticons block that the system's fonts can draw.
 */
public class EmojiManager {
    private static final List<String> emojis = new ArrayList<>();

    public static synchronized void loadEmojis(Context context) {
        if (!emojis.isEmpty()) return;
        Paint paint = new Paint();
        for (int codePoint = 0x1F600; codePoint <= 0x1F64F; codePoint++) {
            String emoji = new String(Character.toChars(codePoint));
            if (paint.hasGlyph(emoji)) {
                emojis.add(emoji);
            }
        }
    }
}
