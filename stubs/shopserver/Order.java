// Shop-server stand-in: orders.
package shopserver;

import com.google.gson.JsonObject;

final class Order {
    private Order() {
    }

    static void routes(ShopServer s) {
    }

    static double payMoney(Store db, JsonObject o) {
        return 0;
    }
}
