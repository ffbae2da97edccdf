/*
 * Finds a substring with optional case folding. contains calls indexOf and reports whether the
 * result is non-negative. When case folding is off, indexOf uses String.indexOf. When it is on,
 * indexOf tries each start position from 0 in turn and returns the first one where the needle
 * matches.
 */
package unnamed;

public abstract class StringSearchKt extends StringBase {
    /**
     * Flag value 2 leaves bit 4 clear, so ignoreCase is kept: for example, contains("Signatures do
     * not match", "signatures", true) returns true.
     */
    public static boolean contains(String str, String subString, boolean ignoreCase) {
        // Check if subString occurs in str
        return indexOf(str, subString, ignoreCase, 2) >= 0;
    }

    public static int indexOf(String str, String subString, boolean ignoreCase, int flags) {
        // If bit 2 (value 4) is set, disable ignoreCase
        boolean effectiveIgnoreCase = ignoreCase;
        if ((flags & 4) != 0) {
            effectiveIgnoreCase = false;
        }

        if (!effectiveIgnoreCase) {
            // Optimized case-sensitive search
            return str.indexOf(subString, 0);
        }

        // Validate and calculate boundaries
        int maxLength = str.length();
        int endIndex = str.length();
        // Both bounds are str.length(), so safeEndIndex is always the string's length.
        int safeEndIndex = (maxLength > endIndex) ? endIndex : maxLength;

        // Define a range representing indices 0 to the length of str
        IntRange searchRange = new IntRange(0, safeEndIndex, 1);

        // Optimization for exact String reference matching vs CharSequence matching
        if (subString instanceof String) {
            int current = 0; // first element of range
            int last = searchRange.last;    // get last element of range

            // For example, indexOf("ABC", "bc", true, 0) fails at 0 and matches at 1, returning 1.
            // regionMatches returns false when the needle would run past the end, so late start
            // positions fail without an exception. An empty needle matches at 0.
            if (current <= last) {
                while (true) {
                    int subStringLength = subString.length();

                    // Region match, ignoring case when requested
                    boolean matches = !ignoreCase
                            ? subString.regionMatches(0, str, current, subStringLength)
                            : subString.regionMatches(ignoreCase, 0, str, current, subStringLength);

                    if (matches) {
                        return current;
                    }

                    if (current == last) {
                        break;
                    }
                    current++;
                }
            }
        } else {
            // Search for CharSequence subString inside str
            int current = 0;
            int last = searchRange.last;
            String haystack = str;
            CharSequence needle = subString;

            if (current <= last) {
                while (true) {
                    int subLength = needle.length();

                    boolean regionMatches = false;

                    // Verify string bounds
                    if (current >= 0 && needle.length() - subLength >= 0 && current <= haystack.length() - subLength) {
                        boolean matchEarly = true;

                        for (int i = 0; i < subLength; i++) {
                            char needleChar = needle.charAt(i);
                            char haystackChar = haystack.charAt(current + i);

                            boolean charsEqual;
                            if (needleChar == haystackChar) {
                                charsEqual = true;
                            } else if (!ignoreCase) {
                                charsEqual = false;
                            } else {
                                // Handle case-insensitive comparison logic for upper/lower case
                                char upperNeedle = Character.toUpperCase(needleChar);
                                char upperHaystack = Character.toUpperCase(haystackChar);

                                boolean upperEqual = upperNeedle == upperHaystack;
                                // Uppercase forms are compared first; the lowercase of those
                                // uppercase forms is then compared, for characters whose uppercase
                                // forms differ but whose lowercase forms agree.
                                charsEqual = upperEqual || (Character.toLowerCase(upperNeedle) == Character.toLowerCase(upperHaystack));
                            }

                            if (!charsEqual) {
                                matchEarly = false;
                                break;
                            }
                        }

                        regionMatches = matchEarly;
                    }

                    if (regionMatches) {
                        return current;
                    }

                    if (current == last) {
                        break;
                    }
                    current++;
                }
            }
        }
        // Reached when no start position matches, for example a non-empty needle in an empty
        // string.
        return -1;
    }
}
