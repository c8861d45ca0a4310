/*
 * Event object that carries no data and is passed to listeners.
 */
package rs.lib.g;

public class b_2 {
}
