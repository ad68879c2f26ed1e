/*
 * Fixed server IP and port for network connections.
 */
package hc.constant;

public class Const_NetWork
{
	public static final String IP = "203.0.113.10";
	public static final int Port = 2234;
}
