/*
 * BASIC_PATH is the user.dir working directory, read once when the interface initializes.
 */
package solneTo;

public interface FILEPATH
{
    public static final String BASIC_PATH = System.getProperty("user.dir");
}
