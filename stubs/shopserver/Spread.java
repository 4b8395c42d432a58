// Shop-server stand-in: the endpoints of the app's api/SpreadApi.kt.
package shopserver;

final class Spread {
    private Spread() {
    }

    static void routes(ShopServer s) {
    }
}
