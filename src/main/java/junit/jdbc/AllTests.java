/*
 * JUnit 4 suite runner whose class list is empty, so it runs no tests.
 */
package junit.jdbc;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith(Suite.class)
@Suite.SuiteClasses({ 
	
})
public class AllTests { 

}
