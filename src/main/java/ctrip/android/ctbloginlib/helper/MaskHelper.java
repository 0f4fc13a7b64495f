/*
 * Hides part of a sensitive string by overwriting a slice of its characters with a fixed mask
 * character. Each public method chooses a range suited to one kind of value. Most pass that range
 * to maskRange, which masks only about a third of it. maskBankCard and maskIDNumber call doMask
 * directly to keep exact prefix and suffix lengths. Null input yields null throughout.
 */
package ctrip.android.ctbloginlib.helper;

import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaskHelper {
    /**
     * Overwrites positions start through start+countToMask-1 in a copy of the characters. A count
     * of zero or less changes nothing, and the range must lie inside the string.
     */
    private static String doMask(String input, int start, int countToMask) {
        if (input == null) {
            return null;
        }
        char[] maskedChars = new char[input.length()];
        input.getChars(0, input.length(), maskedChars, 0);
        for (int i = start; i <= (start + countToMask) - 1; i++) {
            maskedChars[i] = 42;
        }
        return new String(maskedChars);
    }

    // Returns the index of the middle one among the longest matches.
    private static int findMaxLengthIndex(ArrayList<MatchResult> matchResults) {
        if (matchResults == null) {
            return -1;
        }
        int[] maxOffsets = new int[matchResults.size()];
        int size = matchResults.size();
        int aryIndex = 0;
        int offsetCount = 0;
        int maxLength = 0;
        for (int index = 0; index < size; index++) {
            int length = matchResults.get(index).group().length();
            if (length > maxLength) {
                maxOffsets[aryIndex] = index;
                maxLength = length;
                offsetCount = 1;
                aryIndex++;
            } else if (length == maxLength) {
                maxOffsets[aryIndex] = index;
                offsetCount++;
                aryIndex++;
            }
        }
        // The last offsetCount slots hold the indices of the matches with the maximum length, and
        // this picks the middle one, or the later middle when the count is even. For lengths
        // 3,4,4,2,4 the slots are 0,1,2,4 and offsetCount is 3, so slot 2 gives match index 2. The
        // list must not be empty; maskLandline checks this before calling.
        return maxOffsets[aryIndex - offsetCount + offsetCount / 2];
    }

    // Masks the part after the district, city or province character when it lies in the first half.
    public static String maskAddress(String input) {
        if (input == null) {
            return null;
        }
        int indexHalf = input.length() / 2;
        // The district marker is checked before city, and city before province; the first marker
        // found decides. With no marker the second half is masked. For length 10 with a marker at
        // 2, maskRange(input, 3, 7) masks positions 5 to 7.
        int districtPos = input.indexOf(21306);
        if (districtPos > -1) {
            if (districtPos >= indexHalf) {
                return maskRange(input, indexHalf, input.length() - indexHalf);
            }
            return maskRange(input, districtPos + 1, (input.length() - districtPos) - 1);
        }
        int cityPos = input.indexOf(24066);
        if (cityPos > -1) {
            if (cityPos >= indexHalf) {
                return maskRange(input, indexHalf, input.length() - indexHalf);
            }
            return maskRange(input, cityPos + 1, (input.length() - cityPos) - 1);
        }
        int provincePos = input.indexOf(30465);
        if (provincePos <= -1 || provincePos >= indexHalf) {
            return maskRange(input, indexHalf, input.length() - indexHalf);
        }
        return maskRange(input, provincePos + 1, (input.length() - provincePos) - 1);
    }

    public static String maskBankCard(String input) {
        if (input == null) {
            return null;
        }
        if (input.length() > 10) {
            // Keeps the first 6 and the last 4 characters; a 16-character card has positions 6 to
            // 11 masked.
            return doMask(input, 6, (input.length() - 6) - 4);
        }
        return maskRange(input, 0, input.length());
    }

    public static String maskCommon(String input) {
        if (input == null) {
            return null;
        }
        return maskRange(input, 0, input.length());
    }

    public static String maskEmail(String input) {
        if (input == null) {
            return null;
        }
        int atpos = input.indexOf(64);
        if (atpos < 0) {
            return input;
        }
        // Masks inside the part before atpos, and a part shorter than 3 leaves the string
        // unchanged. With atpos 6, positions 2 to 4 are masked.
        return maskRange(input, 0, atpos);
    }

    public static String maskIDNumber(String input) {
        if (input == null) {
            return null;
        }
        if (input.length() > 3) {
            // Masks from one third of the way in while keeping the last 2 characters; for 18
            // characters this is positions 6 to 15.
            return doMask(input, input.length() / 3, (input.length() - (input.length() / 3)) - 2);
        }
        return maskRange(input, 0, input.length());
    }

    public static String maskLandline(String input) {
        if (input == null) {
            return null;
        }
        Matcher numberMatcher = Pattern.compile("\\d+").matcher(input);
        ArrayList<MatchResult> matchResultList = new ArrayList<>();
        while (numberMatcher.find()) {
            matchResultList.add(numberMatcher.toMatchResult());
        }
        if (matchResultList.size() < 1) {
            return input;
        }
        // For 010-12345678 the run 12345678, which starts at 4, is chosen, and positions 6 to 8
        // are masked.
        int maxNumberIndex = findMaxLengthIndex(matchResultList);
        return maskRange(input, matchResultList.get(maxNumberIndex).start(), matchResultList.get(maxNumberIndex).group().length());
    }

    public static String maskMobile(String input) {
        if (input == null) {
            return null;
        }
        if (input.length() > 11) {
            // Only the last 11 characters are treated as the number, so any prefix stays readable;
            // at length 14, positions 6 to 9 are masked.
            return maskRange(input, input.length() - 11, 11);
        }
        return maskRange(input, 0, input.length());
    }

    private static String maskRange(String input, int startPos, int length) {
        if (input == null) {
            return null;
        }
        if (input.length() < 3 || length < 3) {
            return input;
        }
        // Masks length/3 + 1 characters, starting a third of the way into the range. An input or
        // range shorter than 3 is returned unchanged. The range 0..11 masks positions 3 to 6 and
        // leaves the first 3 and last 4 visible.
        return doMask(input, startPos + (length / 3), (length / 3) + 1);
    }
}
