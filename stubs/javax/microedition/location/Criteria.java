/*
 * Stand-in for the JSR-179 Criteria of a phone's GPS receiver (no registry serves JSR-179). The
 * app asks for a provider with default criteria only, so it holds nothing.
 */
package javax.microedition.location;

public class Criteria {
}
