/*
 * Holds one static check that fails through JUnit when the list is null.
 */
package com.caltador.example;

public class Example {

    public static void check(java.util.List<String> names) {
        org.junit.Assert.assertNotNull(names);
    }
}
