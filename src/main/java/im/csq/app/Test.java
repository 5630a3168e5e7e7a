/*
 * Declares an empty public class with no fields or methods.
 */
package im.csq.app;

public class Test {
}
