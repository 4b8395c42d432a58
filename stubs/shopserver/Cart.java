// Shop-server stand-in: the endpoints of the app's api/CartApi.kt.
package shopserver;

final class Cart {
    private Cart() {
    }

    static void routes(ShopServer s) {
    }
}
