package com.garbenex.investigation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gender-matched text: each {@code {m|f}} picks by the speaker's gender, each {@code [m|f]}
 * by the object's. Male is always the first alternative.
 */
public final class GenderText {
    /**
     * Each alternative holds no braces or bars, and there are exactly two. Anything else is left
     * as literal text.
     */
    private static final Pattern SPEAKER = Pattern.compile("\\{([^{}|]*)\\|([^{}|]*)}");
    private static final Pattern OBJECT = Pattern.compile("\\[([^\\[\\]|]*)\\|([^\\[\\]|]*)]");

    /** Resolve both pronoun kinds for speaker gender {@code speaker} and object gender {@code object}. */
    public static String apply(String text, char speaker, char object) {
        Matcher m = SPEAKER.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // Quoted so a dollar sign or backslash in the text stays literal. Any gender other
            // than 'f' picks the first alternative.
            m.appendReplacement(sb, Matcher.quoteReplacement(speaker == 'f' ? m.group(2) : m.group(1)));
        }
        m.appendTail(sb);
        // The object pass runs on the speaker pass's output, so a chosen speaker alternative
        // containing brackets is resolved too.
        Matcher o = OBJECT.matcher(sb.toString());
        StringBuilder out = new StringBuilder();
        while (o.find()) {
            o.appendReplacement(out, Matcher.quoteReplacement(object == 'f' ? o.group(2) : o.group(1)));
        }
        o.appendTail(out);
        return out.toString();
    }

    private GenderText() {
    }
}
