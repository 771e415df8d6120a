package leap;

/**
 * Stands in for the LEAP server's services: one area of RPC methods (login, menus, contacts...).
 * register() loads the area's data (LeapServer.data) into memory and adds its methods by name
 * (LeapServer.method); LeapServer.areas() lists the areas.
 */
public interface RpcArea
{
	void register(LeapServer server);

	/** One RPC method. args are the call's arguments: String, null, or Map/List for JSON text. */
	interface Method
	{
		/**
		 * Returns the reply value: String, Integer, Long, Boolean, Float/Double, BigDecimal, or
		 * Map/List (sent as JSON text), or null.
		 */
		Object call(LeapServer.Session session, Object[] args) throws Exception;
	}
}
