/*
 * Lets one list hold both section headers and affiliate entries. isSection tells them apart, and
 * AffiliatesModel always answers false.
 */
package com.renviro.Util;

/**
 * A row of the affiliates list: either a section header or an affiliate.
 */
public interface Affiliate {
    boolean isSection();
}
