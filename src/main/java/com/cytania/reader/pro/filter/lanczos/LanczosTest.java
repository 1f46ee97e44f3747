/*
 * Declares an empty class with no members in the filter's package.
 */
package com.cytania.reader.pro.filter.lanczos;

public class LanczosTest {
}
