package com.ixtador.femsaci.classes;

import android.graphics.Paint;

/**
 * Line breaking for CustomTextView's justified drawing.
 */
public class CustomTextViewUtils {

    /**
     * Takes from the start of block the words that fit in maxWidth. Returns the line (a prefix of
     * block) and the width left over to spread between its words, or Float.MIN_VALUE when the
     * line is the rest of the block (a last line is not justified). A first word wider than
     * maxWidth is a line by itself.
     */
    public static Object[] createWrappedLine(String block, Paint paint, float spaceOffset, float maxWidth) {
        if (paint.measureText(block) <= maxWidth) {
            return new Object[]{block, Float.MIN_VALUE};
        }
        int end = block.indexOf(' ');
        if (end < 0) {
            return new Object[]{block, Float.MIN_VALUE};
        }
        int next = block.indexOf(' ', end + 1);
        while (next > 0 && paint.measureText(block, 0, next) <= maxWidth) {
            end = next;
            next = block.indexOf(' ', end + 1);
        }
        // The space it breaks at stays on the line: CustomTextView cuts the drawn line off the block
        // by this length.
        String line = block.substring(0, end + 1);
        // Measured as CustomTextView draws it: each word, then spaceOffset between words.
        String[] words = line.split(" ");
        float used = (words.length - 1) * spaceOffset;
        for (String word : words) {
            used += paint.measureText(word);
        }
        return new Object[]{line, maxWidth - used};
    }
}
