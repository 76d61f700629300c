/*
 * Scans text for pairs of dollar signs and replaces each pair whose body holds a question mark
 * followed by a colon with one branch, chosen by isTrue. isTrue splits the condition on || and
 * then on &&, and compare decides a single term by numeric or string comparison. Pieces without
 * both separators are left as they are, dollar signs included.
 */
package com.ralvevan.facerrel.lib.tokens;

/**
 * Evaluates the "$condition?then:else$" parts of parsed text; the rest is kept as it is. The
 * condition joins comparisons (==, =, !=, <, >, <=, >=) with && and ||; a bare operand is true when
 * it reads "true" or is a non-zero number. Example: "$9>=12?PM:AM$" gives "AM".
 */
public class ExpressionEvaluator {

    private static final String[] COMPARATORS = {"==", "!=", "<=", ">=", "=", "<", ">"};

    /**
     * Throws NumberFormatException when an operand that must be a number is not one.
     */
    public String evaluate(String text) {
        if (text == null) {
            return null;
        }

        int start = text.indexOf('$');
        while (start >= 0) {
            int end = text.indexOf('$', start + 1);
            if (end < 0) {
                break;
            }

            String part = text.substring(start + 1, end);
            int question = part.indexOf('?');
            // The colon is searched only after the question mark. When there is no question mark
            // the search starts at 0, but the question < 0 test rejects the part anyway.
            int colon = part.indexOf(':', question + 1);
            if (question < 0 || colon < 0) {
                // Not a conditional: the text is left as it is.
                start = text.indexOf('$', end + 1);
                continue;
            }

            String result = isTrue(part.substring(0, question))
                    ? part.substring(question + 1, colon)
                    : part.substring(colon + 1);
            // Example: "Hi $0?yes:no$!" gives the part "0?yes:no", a false condition, and the text
            // "Hi no!".
            text = text.substring(0, start) + result + text.substring(end + 1);
            // Scanning continues after the inserted branch, so earlier text is never scanned
            // twice. In the example the search starts at index 5 of "Hi no!" and finds no dollar.
            start = text.indexOf('$', start + result.length());
        }

        return text;
    }

    private boolean isTrue(String condition) {
        // || binds looser than &&, so "a&&b||c" is true when both a and b hold or when c does.
        // Every term of a group is evaluated even after one fails, so a bad number in it throws
        // whatever its position. Later groups are skipped once a group is true.
        for (String either : condition.split("\\|\\|")) {
            boolean all = true;
            for (String term : either.split("&&")) {
                all &= compare(term.trim());
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    private boolean compare(String term) {
        // Two-character comparators are tried before "=", "<" and ">", so "9<=12" is not split at
        // "<". The first comparator in this order that appears anywhere in the term decides the
        // split.
        for (String comparator : COMPARATORS) {
            int index = term.indexOf(comparator);
            if (index < 0) {
                continue;
            }

            String left = term.substring(0, index).trim();
            String right = term.substring(index + comparator.length()).trim();
            if (comparator.equals("==") || comparator.equals("=") || comparator.equals("!=")) {
                boolean equal;
                try {
                    // Equality is numeric when both sides parse, so "1.0==1" holds; otherwise the
                    // trimmed strings are compared exactly, so "PM=pm" is false.
                    equal = Double.parseDouble(left) == Double.parseDouble(right);
                } catch (NumberFormatException e) {
                    equal = left.equals(right);
                }
                return comparator.equals("!=") != equal;
            }

            // Ordering comparisons need numbers on both sides; anything else throws
            // NumberFormatException to the caller of evaluate.
            double a = Double.parseDouble(left);
            double b = Double.parseDouble(right);
            switch (comparator) {
                case "<=":
                    return a <= b;
                case ">=":
                    return a >= b;
                case "<":
                    return a < b;
                default:
                    return a > b;
            }
        }

        // For a term with no comparator, "true" in any case is true and "false" is false. Anything
        // else must be a number and is true when non-zero, so "2" is true, and "abc" or an empty
        // term throws.
        return term.equalsIgnoreCase("true") || (!term.equalsIgnoreCase("false") && Double.parseDouble(term) != 0D);
    }
}
