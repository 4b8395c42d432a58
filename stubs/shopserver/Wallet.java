// Shop-server stand-in: the endpoints of the app's api/WalletApi.kt.
package shopserver;

final class Wallet {
    private Wallet() {
    }

    static void routes(ShopServer s) {
    }
}
