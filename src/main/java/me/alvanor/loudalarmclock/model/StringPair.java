package me.alvanor.loudalarmclock.model;

/**
 * The type String pair.
 *
 */
public class StringPair {

    /**
     * The first value.
     */
    public String first;

    /**
     * The second value.
     */
    public String second;

    /**
     * Instantiates a new String pair.
     *
     * @param first  the first value
     * @param second the second value
     */
    public StringPair(String first, String second) {
        // Both values are stored as given, including null, and can be reassigned later.
        this.first = first;
        this.second = second;
    }
}
