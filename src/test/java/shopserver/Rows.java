package shopserver;

import com.google.gson.JsonObject;

/** The tests' hand in the shop server stand-in's tables, for what the shop does outside the app (its back office). */
public final class Rows {
    private Rows() {
    }

    /** The table's row with this id, as the server holds it: a change to it is the server's. */
    public static JsonObject get(ShopServer server, String table, int id) {
        // Takes the database's lock so this read does not interleave with others that take it.
        synchronized (server.db) {
            return server.db.get(table, id);
        }
    }
}
