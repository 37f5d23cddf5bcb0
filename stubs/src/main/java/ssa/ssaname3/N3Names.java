/*
 * Part of the stand-in for a native name-matching key library, which can't be had here. This is
 * the stand-in's own, deliberately simple name normalisation; it makes no claim to reproduce the
 * real library's keys or scores.
 *
 * Normalisation of a value (a name, an organisation, an address line):
 *   1. accents are removed (Unicode NFD, combining marks dropped) and letters are upper-cased;
 *   2. everything that is not a letter or a digit separates words;
 *   3. noise words of the field's kind are dropped (titles and suffixes for person names, legal
 *      forms and joining words for organisations, street types for addresses), plus any extra
 *      words the caller names; if only noise words are left, they are all kept.
 * Folding of a word (a phonetic-ish skeleton):
 *   - PH is read as F, CK as K, X as KS;
 *   - consonants are grouped: B,P to P; F,V to F; C,K,Q to K; G,J to J; S,Z to S; D,T to T;
 *     M,N to N; L and R stay; digits and letters outside A-Z stay as they are;
 *   - a leading vowel (A,E,I,O,U,Y) becomes A, a leading H or W stays; later vowels, H, W and Y
 *     are dropped; the same code twice in a row (no vowel between) is written once.
 *   So SMITH and SMYTH both fold to SNT, JOHNSON and JONSON to JNSN, PHILIP to FLP.
 * A key is a fold cut or padded with spaces to 8 characters.
 */
package ssa.ssaname3;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Normalisation, folding, keys and similarity of names for the key library stand-in.
 */
final class N3Names {

    /** Length of every key. */
    static final int KEY_LENGTH = 8;

    /** Fill character of the low end of a range; sorts before digits and letters. */
    static final char RANGE_LOW = ' ';

    /** Fill character of the high end of a range; sorts after the digits and letters of keys. */
    static final char RANGE_HIGH = 'Z';

    /** The kinds of field, each with its own noise words. */
    enum FieldKind {
        PERSON, ORGANIZATION, ADDRESS, OTHER
    }

    private static final Set<String> PERSON_NOISE = words("MR", "MRS", "MS", "MISS", "DR", "PROF", "SIR",
            "MADAM", "REV", "JR", "SR", "II", "III", "IV", "ESQ");

    private static final Set<String> ORGANIZATION_NOISE = words("THE", "AND", "OF", "INC", "INCORPORATED",
            "LTD", "LIMITED", "LLC", "LLP", "CO", "COMPANY", "CORP", "CORPORATION", "PLC", "GMBH", "AG", "SA",
            "BV", "NV");

    private static final Set<String> ADDRESS_NOISE = words("THE", "ST", "STREET", "RD", "ROAD", "AVE",
            "AVENUE", "BLVD", "BOULEVARD", "DR", "DRIVE", "LN", "LANE", "CT", "COURT", "PL", "PLACE", "SQ",
            "SQUARE", "HWY", "HIGHWAY");

    private N3Names() {
    }

    private static Set<String> words(String... words) {
        return Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(words)));
    }

    /**
     * Tells the kind of a field from its name: person, organisation, address or other.
     *
     * @param fieldName the field name of the controls, e.g. Person_Name
     * @return the kind of field
     */
    static FieldKind kindOf(String fieldName) {
        String name = fieldName == null ? "" : fieldName.toLowerCase(Locale.ROOT);
        if (name.contains("person")) {
            return FieldKind.PERSON;
        }
        if (name.contains("org") || name.contains("company")) {
            return FieldKind.ORGANIZATION;
        }
        if (name.contains("address") || name.contains("street") || name.contains("postal")) {
            return FieldKind.ADDRESS;
        }
        return FieldKind.OTHER;
    }

    private static Set<String> noiseOf(FieldKind kind) {
        switch (kind) {
        case PERSON:
            return PERSON_NOISE;
        case ORGANIZATION:
            return ORGANIZATION_NOISE;
        case ADDRESS:
            return ADDRESS_NOISE;
        default:
            return Collections.emptySet();
        }
    }

    /**
     * Normalises a value into its significant words.
     *
     * @param value the value
     * @param kind the kind of field, which names the noise words
     * @param extraNoise further words to drop, upper-case
     * @return the words, in their order in the value
     */
    static List<String> normalise(String value, FieldKind kind, Collection<String> extraNoise) {
        List<String> all = new ArrayList<String>();
        if (value == null) {
            return all;
        }
        String plain = Normalizer.normalize(value, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        plain = plain.toUpperCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{Nd}]+", " ").trim();
        if (plain.isEmpty()) {
            return all;
        }
        all.addAll(Arrays.asList(plain.split(" ")));
        Set<String> noise = noiseOf(kind);
        List<String> significant = new ArrayList<String>();
        for (String word : all) {
            if (!noise.contains(word) && !extraNoise.contains(word)) {
                significant.add(word);
            }
        }
        return significant.isEmpty() ? all : significant;
    }

    /**
     * Folds a normalised word into its skeleton.
     *
     * @param word an upper-case word
     * @return the fold, never empty for a non-empty word
     */
    static String fold(String word) {
        String w = word.replace("PH", "F").replace("CK", "K").replace("X", "KS");
        StringBuilder out = new StringBuilder(w.length());
        char previous = 0;
        for (int i = 0; i < w.length(); i++) {
            char c = w.charAt(i);
            char code = codeOf(c);
            if (i == 0) {
                if (code == 0) {
                    // leading vowels all read the same; a leading H or W is kept
                    code = (c == 'H' || c == 'W') ? c : 'A';
                }
                out.append(code);
                previous = code;
                continue;
            }
            if (code == 0) {
                // vowels part repeated consonants, H and W do not
                if (c != 'H' && c != 'W') {
                    previous = 0;
                }
                continue;
            }
            if (code != previous) {
                out.append(code);
            }
            previous = code;
        }
        return out.toString();
    }

    /**
     * The code of one character, or 0 for a vowel, H, W or Y.
     */
    private static char codeOf(char c) {
        switch (c) {
        case 'A': case 'E': case 'I': case 'O': case 'U': case 'Y': case 'H': case 'W':
            return 0;
        case 'B': case 'P':
            return 'P';
        case 'F': case 'V':
            return 'F';
        case 'C': case 'K': case 'Q':
            return 'K';
        case 'G': case 'J':
            return 'J';
        case 'S': case 'Z':
            return 'S';
        case 'D': case 'T':
            return 'T';
        case 'M': case 'N':
            return 'N';
        default:
            return c;
        }
    }

    /**
     * Makes a key of a fold: cut or padded with spaces to {@link #KEY_LENGTH}.
     *
     * @param fold a fold
     * @return the key
     */
    static String key(String fold) {
        return pad(fold.length() > KEY_LENGTH ? fold.substring(0, KEY_LENGTH) : fold, ' ');
    }

    /**
     * Makes a range of a key: every key that starts with the key's first prefixLength characters.
     *
     * @param key a key
     * @param prefixLength how many characters of the key the range keeps
     * @return the low end followed by the high end, 2 x {@link #KEY_LENGTH} characters
     */
    static String range(String key, int prefixLength) {
        String prefix = key.substring(0, Math.min(prefixLength, key.length()));
        return pad(prefix, RANGE_LOW) + pad(prefix, RANGE_HIGH);
    }

    private static String pad(String s, char fill) {
        StringBuilder sb = new StringBuilder(KEY_LENGTH);
        sb.append(s);
        while (sb.length() < KEY_LENGTH) {
            sb.append(fill);
        }
        return sb.toString();
    }

    /**
     * Scores how alike two word lists are, 0 to 100, regardless of word order: each word is scored
     * against its best partner on the other side and the two sides' averages are averaged.
     *
     * @param a the words of one value
     * @param b the words of the other value
     * @return the score, or -1 when either side has no words
     */
    static int similarity(List<String> a, List<String> b) {
        if (a.isEmpty() || b.isEmpty()) {
            return -1;
        }
        double ab = bestAverage(a, b);
        double ba = bestAverage(b, a);
        return (int) Math.round((ab + ba) / 2);
    }

    private static double bestAverage(List<String> from, List<String> to) {
        double total = 0;
        for (String word : from) {
            int best = 0;
            for (String other : to) {
                best = Math.max(best, wordScore(word, other));
            }
            total += best;
        }
        return total / from.size();
    }

    /**
     * Scores two words: 100 when equal, 90 when their folds are equal, 70 when one is the initial
     * of the other, otherwise up to 80 by edit distance.
     */
    private static int wordScore(String a, String b) {
        if (a.equals(b)) {
            return 100;
        }
        if (fold(a).equals(fold(b))) {
            return 90;
        }
        if ((a.length() == 1 && b.charAt(0) == a.charAt(0)) || (b.length() == 1 && a.charAt(0) == b.charAt(0))) {
            return 70;
        }
        int longest = Math.max(a.length(), b.length());
        double alike = 1.0 - (double) editDistance(a, b) / longest;
        return (int) Math.round(80 * Math.max(0, alike));
    }

    private static int editDistance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
