package com.briviza.bs.lnt.trace;

/**
 * Small replacement of the LnT trace generator type (trace library of another program, served by
 * no registry): its five trace levels, 1 the most important.
 */
public interface LnTTrace {

    void level1(String message);

    void level2(String message);

    void level3(String message);

    void level4(String message);

    void level5(String message);
}
