/* Stand-in for com.youth.banner's Transformer (no registry serves banner 1.x): the stand-in Banner switches images without an animation. */
package com.youth.banner;

public class Transformer {
    public static final int Default = 0;
}
