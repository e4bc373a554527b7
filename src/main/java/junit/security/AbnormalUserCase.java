/*
 * Declares a test class that holds no test methods.
 */
package junit.security;

public class AbnormalUserCase {
}
