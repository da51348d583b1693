/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixlevia.vocabulary.tools;

public class FileUtil {
}
