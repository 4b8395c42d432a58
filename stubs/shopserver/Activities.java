// Shop-server stand-in: coupons.
package shopserver;

import com.google.gson.JsonObject;

final class Activities {
    private Activities() {
    }

    static void routes(ShopServer s) {
    }

    static boolean fits(Store db, JsonObject coupon, JsonObject g) {
        return true;
    }
}
