/*
 * Holds one label for a header row in a list of Affiliate items; isSection is always true, which
 * sets it apart from affiliate entries.
 */
package com.renviro.Util;

/**
 * A section header row of the affiliates list, e.g. the first letter of the last names below it.
 */
public class Section implements Affiliate {
    private final String section;

    public Section(String section) {
        this.section = section;
    }

    public String getSection() {
        return section;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
