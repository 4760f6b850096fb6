package com.velnorel.base.widget.text.emoji;

import java.io.Serializable;

/**
 * One emoji of the picker, held as its text (one code point, possibly a surrogate pair).
 */
public class Emojiicon implements Serializable {
    private String emoji;

    private Emojiicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojiicon fromCodePoint(int codePoint) {
        return new Emojiicon(new String(Character.toChars(codePoint)));
    }

    public static Emojiicon fromChar(char ch) {
        return new Emojiicon(Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }
}
