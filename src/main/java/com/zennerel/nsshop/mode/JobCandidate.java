/*
 * An empty class with no fields or methods, so it holds no data.
 */
package com.zennerel.nsshop.mode;

public class JobCandidate {
}
